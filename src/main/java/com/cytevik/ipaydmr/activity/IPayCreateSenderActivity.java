/*
 * Registers a remitter in two steps on an Android screen. Send OTP validates the form and posts
 * name, surname and pincode, along with the session's mobile number, to the remitter endpoint.
 * When the server answers with status TXN11, the detail fields are locked and the OTP field and
 * add button appear. Add posts the OTP with the session's remitter id to the validate endpoint.
 * Both requests report back to onResult on this activity, which branches on the status code and
 * the session's verified flag to reset the form, finish, or open IPayTabsActivity, while a text
 * watcher reruns the field validators as the user types.
 */
package com.cytevik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remit.RemitterIdHandler;
import app.remit.RemitterManager;
import app.session.SessionStore;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

public class IPayCreateSenderActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Written to the logger just before the exception in both request methods, so the log shows
     * which screen failed.
     */
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    /**
     * The username field is prefilled from the session, but both requests send the session's
     * stored customer value as mobile, not this field's text, so edits to it only affect
     * validation.
     */
    public EditText usernameInput,
            firstNameInput, surnameInput, addressInput,
            otpInput;
    public Toolbar toolbar;
    public SessionStore userSession;
    public ProgressDialog progressDialog;
    public TextView usernameError, firstNameError,
            surnameError, addressError, otpError;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this in onCreate and passed to both request handlers, so every server reply arrives
     * in onResult.
     */
    public ResponseListener responseListener;
    public Context context;
    public LinearLayout otpLayout;
    public String gender = "MALE";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches the mode to always visible only when a
        // validator moves focus to a failing field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;

        progressDialog = new ProgressDialog(context);
        // Back cannot dismiss the dialog, so it stays up until onResult calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Uses the application context, so the session object does not hold this activity; the
        // instance above is created only to apply window insets.
        userSession = new SessionStore(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameInput.setText(userSession.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);

        surnameInput = (EditText) findViewById(R.id.input_surname);
        surnameError = (TextView) findViewById(R.id.errorinputSurname);

        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);

        otpLayout = (LinearLayout) findViewById(R.id.otp);
        // The OTP row stays hidden until the server returns TXN11.
        otpLayout.setVisibility(View.GONE);
        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        // Refills the form only when the verified flag is exactly "0". Surname is cleared and the
        // address field receives the stored pincode. onCreate has no catch, so a null flag would
        // throw here and abort the screen.
        if (userSession.getIpayIsVerified().equals("0")) {
            usernameInput.setText(userSession.getIpayCustomer());
            firstNameInput.setText(userSession.getIpayName());
            surnameInput.setText("");
            addressInput.setText(userSession.getIpayPincode());
        }

        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        // The screen starts at step one: send OTP is shown and add is hidden, and onResult swaps
        // the two on TXN11.
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Only the four detail fields get watchers, so the OTP error is refreshed only when add is
        // clicked.
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));
    }

    /**
     * Without a connection, it shows a warning dialog and never starts the progress dialog. With
     * one, it shows progress and sends the request through RemitterIdHandler, and the reply comes
     * back through responseListener.
     */
    private void requestOtp(String name, String surname, String address) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put("name", name);
                // The address field's text is sent under the pincode key, matching the pincode
                // prefill in onCreate.
                params.put("pincode", address);
                params.put("surname", surname);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                RemitterIdHandler.getInstance(context).sendRequest(responseListener,
                        AppConstants.ipayRemitterUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when showing, so repeated replies or a reply with no pending request do
     * nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Raises the keyboard only if the view actually accepted focus, for example not while a field
     * is disabled.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The guard prevents a second show call when a request is already waiting.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Only checks that the trimmed text is non-empty; the pincode format is left to the server.
     * Any exception counts as invalid, which blocks submission.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * A name of only spaces trims to length 0 and fails, and the error shown on failure is hidden
     * again once the field passes.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Runs only from the add button, after the four detail checks pass, because onClick
     * short-circuits.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Same pattern as the other validators: it shows the error and focuses the field on failure,
     * and hides the error on success.
     */
    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Needs a trimmed length of at least 10. An empty field shows the first message, "987654321"
     * (9 chars) shows the second, and "9876543210" passes.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Dismisses the progress dialog first and then chooses a branch from the status and the
     * verified flag as read now, so the same status can lead to different screens.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if (status.equals("TXN11")) {
                // OTP step: lock the entered details and show the OTP field
                otpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                // The username field is not locked here, so it stays editable during the OTP step.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);
                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                // The confirm button only closes the dialog, leaving the user on the screen to
                // type the OTP.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismissDialog();
                            }
                        })
                        .show();
            } else if (status.equals("TXN0") && userSession.getIpayIsVerified().equals("0")) {
                // With status TXN0 and a flag of "0", the form goes back to step one and is
                // cleared, then confirming the warning closes the activity.
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismissDialog();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (status.equals("TXN0") && userSession.getIpayIsVerified().equals("1")) {
                // With status TXN0 and a flag of "1", the fields are cleared, and confirming the
                // success dialog opens IPayTabsActivity with a slide transition and finishes this
                // screen.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismissDialog();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                // Covers every other status, and also TXN0 when the flag is neither "0" nor "1".
                // It shows the server message without a confirm listener and leaves the form and
                // button state as they were.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }


    /**
     * Sends the OTP with the session's mobile and remitter id through RemitterManager to the
     * validate endpoint; the reply also lands in onResult. The progress text comes from a string
     * resource rather than the constant used in requestOtp.
     */
    public final void addRemitter(String otp) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put("remitter_id", userSession.getIpayId());
                params.put("otp", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                RemitterManager.getInstance(context).sendRequest(responseListener,
                        AppConstants.ipayRemitterValidateUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The validators are chained with &&, so evaluation stops at the first failure. For example,
     * with both first name and surname empty, only the first-name error is shown and focused.
     * Inner catches only print, while the outer catch also logs.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The locked detail fields are checked again here, so their values from
                        // step one must still pass before the OTP is sent.
                        if (validateUsername() && validateFirstName() &&
                                validateSurname() && validateAddress() && validateOtp()) {
                            addRemitter(otpInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_sendotp:
                    try {
                        if (validateUsername() && validateFirstName() &&
                                validateSurname() && validateAddress())
                            requestOtp(firstNameInput.getText().toString().trim(),
                                    surnameInput.getText().toString().trim(),
                                    addressInput.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }


    /**
     * Holds the field it watches and uses that field's id in afterTextChanged to pick which
     * validator to rerun.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        /**
         * Nothing needs to happen before the text changes.
         */
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Per-keystroke work is left to afterTextChanged.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Reruns the field's validator while it has content and hides its error when it becomes
         * empty. Clearing a field therefore never shows an error on its own; only the button
         * checks catch empty fields.
         */
        public void afterTextChanged(Editable editable) {

            try {
                // An id that matches no case does nothing.
                switch (view.getId()) {
                    case R.id.input_username:
                        // A failing check here also calls focusView, which brings up the keyboard
                        // for the field being edited.
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty())
                            validateFirstName();
                        else
                            firstNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty())
                            validateSurname();
                        else
                            surnameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty())
                            validateAddress();
                        else
                            addressError.setVisibility(View.GONE);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            }
        }
    }
}
