/*
 * Every setter here returns MessageDialog, so screens can chain calls without falling back to the
 * base type. Most methods are aliases that forward to one of five overridden setters (title,
 * content, confirm text, cancel text, cancel visibility) or to the two listener setters. toSweet
 * adapts each button listener so it receives this MessageDialog. The close methods all end in the
 * base dialog's dismiss or dismissWithAnimation.
 */
package dialog;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's alert dialog: a SweetAlertDialog (type 1 error, 2 success, 3 warning) whose setters
 * return this type, under the names the screens call.
 */
public class MessageDialog extends SweetAlertDialog {

    /**
     * Listener the screens pass for a button; it is given the MessageDialog itself, so a handler
     * can call the aliases below, such as dismissAnimated, without a cast.
     */
    public interface DialogButtonListener {
        void onClick(MessageDialog dialog);
    }

    /**
     * alertType goes straight to SweetAlertDialog, which picks the dialog's icon and style from
     * it.
     */
    public MessageDialog(Context context, int alertType) {
        super(context, alertType);
    }

    /**
     * Covariant override that calls the base setter for its effect and then returns this; setTitle
     * and title funnel into it, so a change in title handling belongs here only.
     */
    @Override
    public MessageDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    /**
     * With a String argument, Java picks this overload over the inherited setTitle(CharSequence),
     * so the text reaches setTitleText.
     */
    public MessageDialog setTitle(String text) {
        return setTitleText(text);
    }

    public MessageDialog title(String text) {
        return setTitleText(text);
    }

    @Override
    public MessageDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    public MessageDialog setMessage(String text) {
        return setContentText(text);
    }

    public MessageDialog message(String text) {
        return setContentText(text);
    }

    /**
     * The five positive-button aliases below all end here.
     */
    @Override
    public MessageDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public MessageDialog setPositiveButton(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setPositiveText(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setPositiveLabel(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setPositiveButtonText(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setButtonText(String text) {
        return setConfirmText(text);
    }

    /**
     * setNegativeButton and setNegativeText end here.
     */
    @Override
    public MessageDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    public MessageDialog setNegativeButton(String text) {
        return setCancelText(text);
    }

    public MessageDialog setNegativeText(String text) {
        return setCancelText(text);
    }

    /**
     * Only toggles the cancel button's visibility; its text and listener are set separately.
     */
    @Override
    public MessageDialog showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    public MessageDialog setCancelVisible(boolean show) {
        return showCancelButton(show);
    }

    /**
     * The listener is wrapped by toSweet before it is handed to the base dialog.
     */
    public MessageDialog setConfirmClickListener(DialogButtonListener listener) {
        super.setConfirmClickListener(toSweet(listener));
        return this;
    }

    public MessageDialog setPositiveListener(DialogButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    public MessageDialog setButtonListener(DialogButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    public MessageDialog setCancelClickListener(DialogButtonListener listener) {
        super.setCancelClickListener(toSweet(listener));
        return this;
    }

    /** The SweetAlertDialog listener that hands this dialog to the given one. */
    private OnSweetClickListener toSweet(final DialogButtonListener listener) {
        // A null listener stays null instead of being wrapped, so clearing a listener still works.
        return listener == null ? null : new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                // The SweetAlertDialog argument is the same object; passing MessageDialog.this
                // gives the callback the subtype.
                listener.onClick(MessageDialog.this);
            }
        };
    }

    public MessageDialog setNegativeListener(DialogButtonListener listener) {
        return setCancelClickListener(listener);
    }

    /**
     * closeDialog, dismissDialog and close all dismiss at once; only dismissAnimated plays the
     * library's closing animation.
     */
    public void closeDialog() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void dismissAnimated() {
        dismissWithAnimation();
    }
}
