/*
 * Shows a confirm-style dialog built from a ConfirmDialogBuilder, using one shared fragment.
 * Callers chain setters on the builder and call its show(), which hands the builder to the shared
 * instance and shows it through the activity's support fragment manager; the activity must be a
 * BaseActivity. onCreate restores the builder from saved state when none is set, onCreateDialog
 * makes the window transparent and title-less and applies the cancelable flag, and onViewCreated
 * binds the views and applies each builder setting, hiding parts that have no value. Button taps
 * run the builder's callback and then dismiss the shared instance. Only the text, colour, timeout,
 * icon-resource and flag fields are parcelled; listeners, drawable, typefaces, gravities and
 * context do not survive saved state.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.cytevik.R;

import base.BaseActivity;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

/**
 * A DialogFragment reused as one static instance. show() stores the builder on it and adds it
 * under TAG only when isAdded() is false.
 */
public class DialogKit extends DialogFragment
{
    public static final String TAG = "a";
    /**
     * Created when the class loads; getInstance, builder.show() and both button handlers all use
     * this one object.
     */
    public static DialogKit instance = new DialogKit();
    public AppCompatImageView iconView;
    public TextView titleView, subTitleView, bodyView;
    public Button positiveButton, negativeButton;
    /**
     * Replaced on every show call. The views are filled only in onViewCreated, so a builder passed
     * while the dialog is already added is stored but not drawn until a new view is created.
     */
    public ConfirmDialogBuilder options;
    public CardView cardView;
    public LinearLayout buttonsPanel;

    public static DialogKit getInstance()
    {
        return instance;
    }

    /**
     * Saves the builder under its simple class name, the key onCreate reads back; fields that
     * writeToParcel skips are lost.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (options != null)
            outState.putParcelable(ConfirmDialogBuilder.class.getSimpleName(), options);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Must run before any view field below is used, because the fields are filled only here.
        bindViews(view);

        if (options != null)
        {
            // A null title hides the view; an empty string still shows it.
            if (options.getTitle() != null)
                titleView.setText(options.getTitle());
            else
                titleView.setVisibility(View.GONE);

            // A colour of 0 means unset and keeps the layout's colour; any other value goes
            // through ContextCompat.getColor. The same rule applies to every colour below.
            if (options.getTitleTextColor() != 0)
                titleView.setTextColor(ContextCompat.getColor(getActivity(), options.getTitleTextColor()));

            if (options.getSubTitle() != null)
                subTitleView.setText(options.getSubTitle());
            else
                subTitleView.setVisibility(View.GONE);

            if (options.getSubTitleTextColor() != 0)
                subTitleView.setTextColor(ContextCompat.getColor(getActivity(), options.getSubTitleTextColor()));

            // The same null-hides rule applies to the body. The setText after it runs in both
            // cases; when the body is null the view is already gone.
            if (options.getBody() != null)
                bodyView.setText(options.getBody());
            else
                bodyView.setVisibility(View.GONE);

            bodyView.setText(options.getBody());
            if (options.getBodyTextColor() != 0)
                bodyView.setTextColor(ContextCompat
                        .getColor(getActivity(), options.getBodyTextColor()));

            // The button is shown only when it has text. Text with no listener shows a button that
            // this code gives no click handler.
            if (options.getPositiveText() != null)
            {
                positiveButton.setText(options.getPositiveText());

                if (options.getPositiveTextColor() != 0)
                    positiveButton.setTextColor(ContextCompat
                            .getColor(getActivity(), options.getPositiveTextColor()));

                if (options.getPositiveListener() != null)
                    positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The callback gets the tapped view and the current dialog and runs
                            // before the shared instance is dismissed, so it can still use that
                            // dialog.
                            options.getPositiveListener().onClick3(view, requireDialog());
                            DialogKit.getInstance().dismiss();
                        }
                    });
            } else
                positiveButton.setVisibility(View.GONE);

            if (options.getNegativeText() != null)
            {
                negativeButton.setText(options.getNegativeText());
                if (options.getNegativeTextColor() != 0)
                    negativeButton.setTextColor(ContextCompat
                            .getColor(getActivity(), options.getNegativeTextColor()));
                if (options.getNegativeListener() != null)
                    negativeButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Same order as the positive button: the callback first, then
                            // dismissal of the shared instance.
                            options.getNegativeListener().onClick2(view, requireDialog());
                            DialogKit.getInstance().dismiss();
                        }
                    });
            } else
                negativeButton.setVisibility(View.GONE);

            // A non-zero resource id wins over a drawable; with neither set the icon is hidden.
            // For example, if both are set, the resource is drawn.
            if (options.getIconRes() != 0)
            {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), options.getIconRes(), getActivity().getTheme());
                iconView.setImageDrawable(drawable);
            }
            else if (options.getIcon() != null)
                iconView.setImageDrawable(options.getIcon());
            else
                iconView.setVisibility(View.GONE);

            if (options.getCardColor() != 0)
                cardView.setCardBackgroundColor(ContextCompat
                        .getColor(getActivity(), options.getCardColor()));

            if (options.isAutoDismiss())
            {
                // The default is 10000 ms, used when the timeout is 0. A timeout of 3000 closes
                // the dialog after 3 seconds.
                int timeout = 10000;
                if (options.getTimeout() != 0)
                    timeout = options.getTimeout();

                // The Handler is created on the thread running onViewCreated, so the dismissal
                // runs on that thread's looper.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Checked again when the task fires, because by then the dialog may
                        // already have been closed, detached or shown again with a new view.
                        if (DialogKit.this.isAdded() && getActivity() != null && getView() == view)
                            DialogKit.this.dismiss();
                    }
                }, timeout);
            }

            // The per-view typefaces are applied first and the common typeface after, so when both
            // are set the common one wins; for example, a title typeface plus a common typeface
            // leaves the title in the common one.
            if (options.getTitleTypeface() != null)
                titleView.setTypeface(options.getTitleTypeface());

            if (options.getSubTitleTypeface() != null)
                subTitleView.setTypeface(options.getSubTitleTypeface());

            if (options.getBodyTypeface() != null)
                bodyView.setTypeface(options.getBodyTypeface());

            if (options.getPositiveTypeface() != null)
                positiveButton.setTypeface(options.getPositiveTypeface());

            if (options.getNegativeTypeface() != null)
                negativeButton.setTypeface(options.getNegativeTypeface());

            if (options.getCommonTypeface() != null)
            {
                titleView.setTypeface(options.getCommonTypeface());
                subTitleView.setTypeface(options.getCommonTypeface());
                bodyView.setTypeface(options.getCommonTypeface());
                positiveButton.setTypeface(options.getCommonTypeface());
                negativeButton.setTypeface(options.getCommonTypeface());
            }

            // The buttons panel gets new WRAP_CONTENT parameters whose gravity follows the chosen
            // enum. The null check covers a layout without that panel.
            if (options.getPanelGravity() != null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                switch (options.getPanelGravity())
                {
                    case LEFT:
                        params.gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        params.gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        params.gravity = Gravity.CENTER;
                        break;
                }
                if (buttonsPanel != null)
                    buttonsPanel.setLayoutParams(params);
            }

            if (options.getTitleGravity() != null)
            {
                // Only LEFT and RIGHT change text gravity; CENTER has no case here or in the two
                // switches below, so it keeps the layout's gravity.
                switch (options.getTitleGravity())
                {
                    case LEFT:
                        titleView.setGravity(Gravity.LEFT);
                        break;
                    case RIGHT:
                        titleView.setGravity(Gravity.RIGHT);
                        break;
                }
            }

            if (options.getSubTitleGravity() != null)
            {
                switch (options.getSubTitleGravity())
                {
                    case LEFT:
                        subTitleView.setGravity(Gravity.LEFT);
                        break;
                    case RIGHT:
                        subTitleView.setGravity(Gravity.RIGHT);
                        break;
                }
            }

            if (options.getBodyGravity() != null)
            {
                switch (options.getBodyGravity())
                {
                    case LEFT:
                        bodyView.setGravity(Gravity.LEFT);
                        break;
                    case RIGHT:
                        bodyView.setGravity(Gravity.RIGHT);
                        break;
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));

        // The no-title feature is requested here, before the fragment sets the dialog's content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Cancelability is applied only when options exist; otherwise the value set in onCreate stays.
        if (options != null)
        {
            dialog.setCancelable(options.isCancelable());
            // When the dialog is shown through the shared instance, this is the same object as
            // this fragment, so the flag is set on both the dialog and the fragment.
            getInstance().setCancelable(options.isCancelable());
        }

        return dialog;
    }

    /**
     * Looks up the views by id in dialog_alert. buttonsPanel may come back null, which the gravity
     * code checks.
     */
    public final void bindViews(View view)
    {
        cardView = view.findViewById(R.id.card_view);
        iconView = view.findViewById(R.id.image);
        cardView = view.findViewById(R.id.card_view);
        titleView = view.findViewById(R.id.title);
        subTitleView = view.findViewById(R.id.sub_title);
        bodyView = view.findViewById(R.id.body);
        positiveButton = view.findViewById(R.id.position);
        negativeButton = view.findViewById(R.id.negative);
        buttonsPanel = view.findViewById(R.id.buttons_panel);
    }

    /**
     * The activity is cast to BaseActivity, so any other Activity type throws here. showNow
     * commits at once, so getDialog returns the new dialog; if the fragment is already added, the
     * current dialog is returned.
     */
    public final Dialog show(Activity activity, ConfirmDialogBuilder probalertBuilder)
    {
        this.options = probalertBuilder;

        if (!isAdded())
            showNow(((BaseActivity) activity)
                    .getSupportFragmentManager(), TAG);

        return getDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState)
    {
        // The dialog's content comes from dialog_alert, whose ids bindViews expects.
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before options are known; onCreateDialog may later replace it with the builder's cancelable
        // flag.
        setCancelable(true);

        // The bundle key is the builder's simple class name, the same key onSaveInstanceState writes.
        if (savedInstanceState != null && options == null)
            options = savedInstanceState.getParcelable(ConfirmDialogBuilder.class
                    .getSimpleName());

        // Keeps this fragment object across configuration changes, so options usually survives
        // without the saved bundle.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called with the tapped view and the dialog when the positive button is pressed.
     */
    public interface ConfirmListener
    {
        void onClick3(View view, Dialog dialog);
    }

    public interface CancelListener
    {
        /**
         * Called with the tapped view and the dialog when the negative button is pressed.
         */
        void onClick2(View view, Dialog dialog);
    }

    public enum TextGravity
    {
        LEFT, RIGHT, CENTER
    }

    public enum PanelGravity
    {
        LEFT, RIGHT, CENTER
    }

    /**
     * A mutable options holder whose setters return this for chaining. autoDismiss, timeout,
     * iconRes, cardColor, gravities and typefaces have no setter here and are set through the
     * public fields.
     */
    public static class ConfirmDialogBuilder implements Parcelable
    {
        /**
         * Must be the activity to show on; show() casts it to Activity and then to BaseActivity.
         */
        public Context context;
        public boolean autoDismiss, cancelable;
        public int timeout;
        public Drawable icon;
        public int iconRes;
        public int cardColor;
        public TextGravity titleGravity;
        public TextGravity subTitleGravity;
        public TextGravity bodyGravity;
        public PanelGravity panelGravity;
        public String title, subTitle, body;
        public int titleTextColor, subTitleTextColor, bodyTextColor, positiveTextColor;
        public String positiveText, negativeText;
        public int negativeTextColor;
        public ConfirmListener positiveListener;
        public CancelListener negativeListener;
        public Typeface titleTypeface;
        public Typeface subTitleTypeface;
        public Typeface bodyTypeface;
        public Typeface positiveTypeface;
        public Typeface negativeTypeface;
        public Typeface commonTypeface;

        public ConfirmDialogBuilder(Context context)
        {
            this.context = context;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Context, listeners,
         * drawable, typefaces and gravities keep their defaults.
         */
        public ConfirmDialogBuilder(Parcel in)
        {
            positiveText = in.readString();
            negativeText = in.readString();

            title = in.readString();
            subTitle = in.readString();
            body = in.readString();

            // Booleans travel as one byte; any non-zero value reads back as true.
            autoDismiss = in.readByte() != 0;
            timeout = in.readInt();

            positiveTextColor = in.readInt();
            cardColor = in.readInt();
            negativeTextColor = in.readInt();

            titleTextColor = in.readInt();
            subTitleTextColor = in.readInt();
            bodyTextColor = in.readInt();

            iconRes = in.readInt();
            cancelable = in.readByte() != 0;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setSubTitle(String subTitle)
        {
            this.subTitle = subTitle;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setTitleTextColor(int titleTextColor)
        {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public ConfirmDialogBuilder setSubTitleTextColor(int subTitleTextColor)
        {
            this.subTitleTextColor = subTitleTextColor;
            return this;
        }

        public ConfirmDialogBuilder setBodyTextColor(int bodyTextColor)
        {
            this.bodyTextColor = bodyTextColor;
            return this;
        }

        public ConfirmDialogBuilder setPositiveTextColor(int color)
        {
            this.positiveTextColor = color;
            return this;
        }

        public ConfirmDialogBuilder setNegativeTextColor(int color)
        {
            this.negativeTextColor = color;
            return this;
        }

        public ConfirmDialogBuilder setBody(String body)
        {
            this.body = body;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String positiveText)
        {
            this.positiveText = positiveText;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String negativeText)
        {
            this.negativeText = negativeText;
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(ConfirmListener listener)
        {
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(CancelListener listener)
        {
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setIcon(Drawable drawable)
        {
            icon = drawable;
            return this;
        }

        public Drawable getIcon()
        {
            return icon;
        }

        public int getIconRes()
        {
            return iconRes;
        }

        public int getCardColor()
        {
            return cardColor;
        }

        public TextGravity getTitleGravity() {
            return titleGravity;
        }

        public TextGravity getSubTitleGravity() {
            return subTitleGravity;
        }

        public TextGravity getBodyGravity() {
            return bodyGravity;
        }

        public PanelGravity getPanelGravity() {
            return panelGravity;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public int getSubTitleTextColor() {
            return subTitleTextColor;
        }

        public int getBodyTextColor() {
            return bodyTextColor;
        }

        public int getTitleTextColor() {
            return titleTextColor;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public CancelListener getNegativeListener() {
            return negativeListener;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public ConfirmListener getPositiveListener() {
            return positiveListener;
        }

        public int getPositiveTextColor() {
            return positiveTextColor;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public int getNegativeTextColor() {
            return negativeTextColor;
        }

        public int getTimeout()
        {
            return timeout;
        }

        public Typeface getBodyTypeface() {
            return bodyTypeface;
        }

        public Typeface getNegativeTypeface() {
            return negativeTypeface;
        }

        public Typeface getPositiveTypeface() {
            return positiveTypeface;
        }

        public Typeface getSubTitleTypeface() {
            return subTitleTypeface;
        }

        public Typeface getTitleTypeface() {
            return titleTypeface;
        }

        public Typeface getCommonTypeface() {
            return commonTypeface;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        /**
         * Returns the same object, without copying or checking anything.
         */
        public ConfirmDialogBuilder build()
        {
            return this;
        }

        /**
         * Hands this builder to the shared DialogKit; the returned dialog comes from
         * DialogKit.show.
         */
        public Dialog show()
        {
            return DialogKit.getInstance()
                    .show((Activity) context, this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is five strings, the autoDismiss byte, timeout, six colour ints, iconRes
            // and the cancelable byte. A new field has to be added at the same position in the
            // Parcel constructor.
            dest.writeString(positiveText);
            dest.writeString(negativeText);

            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeString(body);

            dest.writeByte((byte) (autoDismiss ? 1 : 0));
            dest.writeInt(timeout);

            dest.writeInt(positiveTextColor);
            dest.writeInt(cardColor);
            dest.writeInt(negativeTextColor);

            dest.writeInt(titleTextColor);
            dest.writeInt(subTitleTextColor);
            dest.writeInt(bodyTextColor);

            dest.writeInt(iconRes);
            dest.writeByte((byte) (cancelable ? 1 : 0));
        }

        /**
         * Used by Bundle.getParcelable in onCreate to rebuild the builder through the Parcel
         * constructor.
         */
        public static final Creator<ConfirmDialogBuilder> CREATOR = new Creator<ConfirmDialogBuilder>()
        {
            @Override
            public ConfirmDialogBuilder createFromParcel(Parcel in)
            {
                return new ConfirmDialogBuilder(in);
            }

            @Override
            public ConfirmDialogBuilder[] newArray(int size)
            {
                return new ConfirmDialogBuilder[size];
            }
        };
    }
}
