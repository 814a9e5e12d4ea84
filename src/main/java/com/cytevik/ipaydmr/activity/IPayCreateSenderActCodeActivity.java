/*
 * A screen that collects a remitter's mobile number, name, surname and pincode, prefilled from the
 * session, and submits them as a remitter registration. Pressing the send button validates the
 * fields in order and, if all of them pass, posts them through RemitterIdHandler. The activity is
 * its own ResponseListener, so every server reply arrives in onResult. onResult dismisses the
 * progress dialog and routes by the returned code: one code starts a remitter-details request
 * through sendOtp, whose reply also comes back to onResult, and the others open another screen,
 * reopen this one or show the server's message.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import app.remit.RemitterHandler;
import app.remit.RemitterIdHandler;

import listener.ResponseListener;

public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * TAG is written as a Crashlytics log line before the request methods record an exception.
     */
    public static final String TAG = IPayCreateSenderActCodeActivity.class.getSimpleName();
    public TextView usernameError;
    public TextView firstNameError;
    public TextView surnameError;
    public TextView addressError;
    public TextView otpError;
    public EditText usernameInput;
    public EditText firstNameInput;
    public EditText surnameInput;
    public EditText addressInput;
    public EditText otpInput;
    public String gender = "MALE";
    /**
     * The dialog is made non-cancelable in onCreate, so it stays up from the moment a request
     * starts until onResult dismisses it.
     */
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this activity in onCreate, which is why onResult can cast it to Activity to finish
     * and animate this screen.
     */
    public Context context;
    public SessionStore userSession;
    public Toolbar toolbar;

    static {
        // Runs once when the class loads and lets AppCompat load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Initialization of Views
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible once a field with an
        // error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        // Both request handlers receive this listener, so every reply from a registration or
        // detail request comes back to onResult here.
        responseListener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        // The mobile field starts with the stored customer number, but registerRemitter sends the
        // session value as the mobile parameter, not the text typed here.
        usernameInput.setText(userSession.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(userSession.getIpayFirstName());
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        surnameInput = (EditText) findViewById(R.id.input_surname);
        surnameInput.setText(userSession.getIpayLastName());
        surnameError = (TextView) findViewById(R.id.errorinputSurname);
        addressInput = (EditText) findViewById(R.id.input_address);
        // This field holds the pincode: it is filled from the stored pincode, checked by
        // validatePincode and sent as the pincode parameter.
        addressInput.setText(userSession.getIpayPincode());
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        // The OTP section is hidden on this screen.
        findViewById(R.id.otp).setVisibility(View.GONE);
        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);
        if(userSession.getIpayIsVerified().equals("0")) {
            usernameInput.setText(userSession.getIpayCustomer());
            firstNameInput.setText(userSession.getIpayFirstName());
            surnameInput.setText(userSession.getIpayLastName());
            addressInput.setText(userSession.getIpayPincode());
        }
        // Only the send button is shown, since the add button is hidden and onClick acts only on
        // btn_sendotp.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        // Each watcher re-checks its own field after every edit, as handled in FieldTextWatcher.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldTextWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
    }

    /**
     * Validating user inputs filled
     */
    @Override
    public void onClick(View v) {
        try {
            // Validation runs in the order username, first name, surname, pincode and stops at the
            // first failure, so only that field shows its error and takes focus. When all four
            // pass, the trimmed name, surname and pincode are submitted.
            if (v.getId() == R.id.btn_sendotp) {
                try {
                    if (validateUsername()) {
                        if (validateFirstName()) {
                            if (validateSurname()) {
                                if (validatePincode()) {
                                    registerRemitter(firstNameInput.getText().toString().trim(), surnameInput.getText().toString().trim(), addressInput.getText().toString().trim());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the remitter's details for the given mobile number through RemitterHandler.
     * onResult calls it when registration returns TXN11, and its reply re-enters onResult. When
     * the device is offline, only a warning dialog appears and no progress dialog is shown.
     */
    public final void sendOtp(String customerId) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", customerId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RemitterHandler.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterDetailsUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A trimmed length of 0 shows the empty-field message, 1 to 9 shows the length message, and 10
     * or more passes. For example, "98765" has 5 characters and fails with the length message. Any
     * exception is recorded and counts as a failure.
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
            }
            usernameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Fails only when the trimmed surname is empty, and hides the error again once the field
     * passes.
     */
    public final boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            }
            surnameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the pincode field is not blank; no length or digit rule is applied.
     */
    private boolean validatePincode() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            }
            addressError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same shape as validateSurname: a blank first name shows its message and takes focus,
     * otherwise the error is hidden.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }
            firstNameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Posts the registration with the API token, the session's customer number as mobile, the
     * given name, surname and pincode, and the JSON format flag. The progress dialog is shown
     * before the request and closed in onResult.
     */
    public final void registerRemitter(String firstname, String lastname, String pincode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put("name", firstname);
                params.put("pincode", pincode);
                params.put("surname", lastname);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RemitterIdHandler.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second show call from acting on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The keyboard mode changes only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-validates the watched field after each edit, choosing the check by the view's id. A field
     * cleared to blank only hides its error, so the empty-field messages appear only when the send
     * button is pressed. While a mobile number is being typed, the length message stays visible
     * until it reaches 10 characters.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Checking isShowing first makes this a no-op when no request put the dialog up.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The progress dialog is dismissed first, so it is closed whichever branch runs, including the
     * error path.
     */
    @Override
    public void onResult(String tcode, String message) {
        try {
            dismissProgress();
            // TXN11 chains a remitter-details request for the session customer, and that request
            // puts the progress dialog up again.
            if (tcode.equals("TXN11")) {
                sendOtp(userSession.getIpayCustomer());
            } else if (tcode.equals("TXN")) {
                // TXN moves on to the verification screen when the session's verified flag is "0",
                // otherwise to the tabs screen. Either way this activity is finished, so going
                // back does not return to the form.
                if(userSession.getIpayIsVerified().equals("0")) {
                    Intent intent = new Intent(context, IPayCreateSenderIsVerifiedActivity.class);
                    startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    Intent intent = new Intent(context, IPayTabsActivity.class);
                    startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (tcode.equals("IRN")) {
                // IRN shows a dialog whose confirm button opens a fresh copy of this screen and
                // closes this one, so the form is refilled from the session.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(tcode)
                        .setContentText("Remitter not registered correctly. Please submit registration data again.")
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog messageDialog) {
                                messageDialog.dismissWithAnimation();
                                Intent intent = new Intent(context, IPayCreateSenderActCodeActivity.class);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        });
                messageDialog.show();
            } else if (tcode.equals("RNF")) {
                // RNF sends the user to the sender-creation screen and closes this one.
                Intent intent = new Intent(context, IPayCreateSenderActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                // Any other code shows the server's message in a warning dialog and leaves the
                // user on the form.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            // A null tcode throws inside the try and is only recorded; the dialog is already
            // dismissed and the form stays open.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
