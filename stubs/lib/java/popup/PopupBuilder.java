// Stand-in for the FancyAlertDialog library (not served): an alert with a coloured header, an icon,
// a title, a message and up to two buttons, built in code. The setters carry the several names the
// app calls them by.
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupBuilder {

    public static class PopupBuilderConfig {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int headerColor = Color.DKGRAY;
        private int titleColor = Color.WHITE;
        private int positiveColor = Color.DKGRAY;
        private int negativeColor = Color.GRAY;
        private boolean cancelable = true;
        private Drawable icon;
        private PopupIconVisibility iconVisibility = PopupIconVisibility.Gone;
        private PopupAction positiveAction;
        private PopupAction negativeAction;

        public PopupBuilderConfig(Context context) {
            this.context = context;
        }

        public PopupBuilderConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupBuilderConfig setMessage(String message) {
            this.message = message;
            return this;
        }

        public PopupBuilderConfig setDescription(String message) {
            return setMessage(message);
        }

        public PopupBuilderConfig setContentText(String message) {
            return setMessage(message);
        }

        public PopupBuilderConfig setBackgroundColor(int color) {
            this.headerColor = color;
            return this;
        }

        public PopupBuilderConfig setHeaderColor(int color) {
            return setBackgroundColor(color);
        }

        public PopupBuilderConfig setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public PopupBuilderConfig setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public PopupBuilderConfig setPositiveBtnText(String text) {
            return setPositiveText(text);
        }

        public PopupBuilderConfig setConfirmText(String text) {
            return setPositiveText(text);
        }

        public PopupBuilderConfig setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public PopupBuilderConfig setNegativeBtnText(String text) {
            return setNegativeText(text);
        }

        public PopupBuilderConfig setCancelText(String text) {
            return setNegativeText(text);
        }

        public PopupBuilderConfig setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public PopupBuilderConfig setPositiveBtnBackground(int color) {
            return setPositiveColor(color);
        }

        public PopupBuilderConfig setConfirmColor(int color) {
            return setPositiveColor(color);
        }

        public PopupBuilderConfig setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public PopupBuilderConfig setNegativeBtnBackground(int color) {
            return setNegativeColor(color);
        }

        public PopupBuilderConfig setCancelColor(int color) {
            return setNegativeColor(color);
        }

        public PopupBuilderConfig setPositiveAction(PopupAction action) {
            this.positiveAction = action;
            return this;
        }

        public PopupBuilderConfig onPositiveClicked(PopupAction action) {
            return setPositiveAction(action);
        }

        public PopupBuilderConfig setConfirmAction(PopupAction action) {
            return setPositiveAction(action);
        }

        public PopupBuilderConfig setAction(PopupAction action) {
            return setPositiveAction(action);
        }

        public PopupBuilderConfig setButtonListener(PopupAction action) {
            return setPositiveAction(action);
        }

        public PopupBuilderConfig setNegativeAction(PopupAction action) {
            this.negativeAction = action;
            return this;
        }

        public PopupBuilderConfig onNegativeClicked(PopupAction action) {
            return setNegativeAction(action);
        }

        public PopupBuilderConfig setCancelAction(PopupAction action) {
            return setNegativeAction(action);
        }

        /**
         * The style is ignored here, so the popup opens without the library's entry animation.
         */
        public PopupBuilderConfig setStyle(PopupStyle style) {
            return this;
        }

        public PopupBuilderConfig setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupBuilderConfig setIcon(Drawable icon, PopupIconVisibility visibility) {
            this.icon = icon;
            this.iconVisibility = visibility;
            return this;
        }

        /** Builds the popup and shows it. */
        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            header.setPadding(24, 24, 24, 24);
            header.setBackgroundColor(headerColor);
            if (icon != null && iconVisibility == PopupIconVisibility.Visible) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                header.addView(iconView);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(18);
            header.addView(titleView);
            root.addView(header);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(32, 24, 32, 24);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            addButton(dialog, buttons, negativeText, negativeColor, negativeAction);
            addButton(dialog, buttons, positiveText, positiveColor, positiveAction);
            root.addView(buttons);

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        public Dialog show() {
            return build();
        }

        private void addButton(final Dialog dialog, LinearLayout parent, String text, int color, final PopupAction action) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (action != null) {
                        action.onAction();
                    }
                }
            });
            parent.addView(button);
        }
    }
}
