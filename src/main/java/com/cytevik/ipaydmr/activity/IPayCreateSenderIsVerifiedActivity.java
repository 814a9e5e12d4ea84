/*
 * Collects a sender's details and a typed OTP, checks each field, and submits the OTP with the
 * session's mobile and remitter id to the remitter validation endpoint through RemitterManager.
 * The activity is its own response listener, so the server's reply comes back to onResult, which
 * picks a dialog from the result code and the stored verified flag. With the flag at "1", a
 * success reply clears the form and opens IPayTabsActivity; with the flag at "0", the reply is
 * shown and the screen closes. Text watchers re-check fields while typing, and the submit button
 * checks them all in order before sending.
 */
package com.cytevik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import listener.ResponseListener;
import app.remit.RemitterManager;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the add button and as the ResponseListener passed to
 * RemitterManager, so both the submit and its network result are handled here.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = "IPayCreateSenderIsVerifiedActivity";

    static {
        // Runs once, when the class is loaded, before any instance inflates its layout, so vector
        // drawables can be loaded from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    /**
     * Built from the application context in onCreate; supplies the API token, customer mobile,
     * remitter id, name, pincode and the verified flag used to choose onResult's branch.
     */
    public SessionStore session;
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    /**
     * Set to this activity in onCreate and handed to RemitterManager, so the request's reply
     * arrives in onResult.
     */
    public ResponseListener responseListener;
    /**
     * Made non-cancelable in onCreate, so the user cannot dismiss it while a request is in flight;
     * onResult dismisses it through hideProgress.
     */
    public ProgressDialog progressDialog;
    public String gender = "MALE";
    /**
     * The first four fields get an InputWatcher; otpEdit has none and is checked only when the add
     * button is pressed.
     */
    public EditText usernameEdit, firstNameEdit, surnameEdit, addressEdit, otpEdit;

    public TextView usernameError;

    public TextView firstNameError;

    public TextView surnameError;

    public TextView addressError;

    public TextView otpError;

    /**
     * These static helpers forward to the activity's private validators and fields; InputWatcher
     * and the validators reach the views and error labels through them.
     */
    public static boolean validateUsernameOf(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.validateUsername();
    }

    public static boolean validateFirstNameOf(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.validateFirstName();
    }

    public static boolean validateSurnameOf(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.validateSurname();
    }

    public static boolean validateAddressOf(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.validateAddress();
    }

    public static EditText getUsernameEdit(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.usernameEdit;
    }

    public static EditText getFirstnameEdit(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.firstNameEdit;
    }

    public static EditText getSurnameEdit(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.surnameEdit;
    }

    public static EditText getAddressEdit(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.addressEdit;
    }

    public static TextView getUserNameError(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.usernameError;
    }

    public static TextView getFirstNameError(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.firstNameError;
    }

    public static TextView getSurNameError(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.surnameError;
    }

    public static TextView getAddressError(IPayCreateSenderIsVerifiedActivity activity) {
        return activity.addressError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the soft keyboard hidden; focusView switches the mode to always visible once
        // a failed check moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_ipay_remitter);
        // A second SessionStore, bound to the activity rather than the application context, is
        // used only to apply window insets to the decor view.
        SessionStore sessionStore = new SessionStore(IPayCreateSenderIsVerifiedActivity.this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = IPayCreateSenderIsVerifiedActivity.this;

        responseListener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        session = new SessionStore(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        usernameEdit = (EditText) findViewById(R.id.input_username);
        // Prefills the mobile from the stored customer for every flag value; the block below sets
        // it again when the flag is "0".
        usernameEdit.setText(session.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameEdit = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        surnameEdit = (EditText) findViewById(R.id.input_surname);
        surnameError = (TextView) findViewById(R.id.errorinputSurname);
        addressEdit = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        otpEdit= (EditText) findViewById(R.id.input_otp);
        otpError= (TextView) findViewById(R.id.errorinputotp);
        // The flag is compared as a string. For "0", the name and pincode come from the session
        // and the surname is left blank for the user to type. Any other value leaves those fields
        // empty.
        if (session.getIpayIsVerified().equals("0")) {
            usernameEdit.setText(session.getIpayCustomer());
            firstNameEdit.setText(session.getIpayName());
            surnameEdit.setText("");
            // The address field holds the stored pincode, and validateAddress reports a pincode
            // message when it is empty.
            addressEdit.setText(session.getIpayPincode());

        }
        // The send-OTP button is hidden and only the add button is wired, so the OTP must already
        // be known when the user submits.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setOnClickListener(IPayCreateSenderIsVerifiedActivity.this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        // Each watcher stores its own field, so afterTextChanged can tell by view id which check
        // to run.
        usernameEdit.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(usernameEdit));
        firstNameEdit.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(firstNameEdit));
        surnameEdit.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(surnameEdit));
        addressEdit.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(addressEdit));


    }


    /**
     * Only the OTP comes from the form. Mobile, remitter id and token come from the session, so
     * edits to the visible username are not part of this request. The progress dialog is shown
     * before sending, and onResult hides it.
     */
    private void submitRemitterOtp (String otp) {
        try {
            // Offline, a warning dialog is shown and no request is made, so the progress dialog is
            // never opened.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put("remitter_id", session.getIpayId());
                params.put("otp", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RemitterManager.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterValidateUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops)).
                        setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Failures are logged to Crashlytics under TAG and swallowed, so no result is
            // delivered to onResult for this attempt.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void hideProgress() {
        // Dismisses only a showing dialog, so calling it twice, or before any request, does
        // nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void focusView(View v) {
        // The keyboard mode changes only if the view actually takes focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Trims before measuring, so a field of only spaces, e.g. "   " trimmed to length 0, counts as
     * empty and shows the pincode error. Returns false if anything throws.
     */
    private boolean validateAddress(){
        try{
            if (getAddressEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().length() < 1) {
                getAddressError(IPayCreateSenderIsVerifiedActivity.this).setText(getString(R.string.err_msg_pincode));
                getAddressError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.VISIBLE);
                focusView(getAddressEdit(IPayCreateSenderIsVerifiedActivity.this));
                return false;
            } else {
                getAddressError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same pattern as validateAddress: any non-blank text passes, blank text shows the name error
     * and takes focus.
     */
    private boolean validateFirstName() {
        try{
            if (getFirstnameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().length() < 1) {
                getFirstNameError(IPayCreateSenderIsVerifiedActivity.this).setText(getString(R.string.err_msg_remitter_name));
                getFirstNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.VISIBLE);
                focusView(getFirstnameEdit(IPayCreateSenderIsVerifiedActivity.this));
                return false;
            } else {
                getFirstNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only checks that the trimmed OTP is non-empty; there is no length or digit check here.
     */
    private boolean validateOtp() {
        try{
            if (otpEdit.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpEdit);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Blank surname shows its error and takes focus; this is the one field left blank by the flag
     * "0" prefill.
     */
    private boolean validateSurname() {
        try{
            if (getSurnameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().length() < 1) {
                getSurNameError(IPayCreateSenderIsVerifiedActivity.this).setText(getString(R.string.err_msg_remitter_surname));
                getSurNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.VISIBLE);
                focusView(getSurnameEdit(IPayCreateSenderIsVerifiedActivity.this));
                return false;
            } else {
                getSurNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Two checks on the trimmed text: empty gives one message, a length of 1 to 9 gives another,
     * and 10 or more passes. For example, "987654321" (9 chars) fails with the length message,
     * while "9876543210" (10 chars) passes.
     */
    private boolean validateUsername() {
        try{
            if (getUsernameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().length() < 1) {
                getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setText(getString(R.string.err_msg_usernamep));
                getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.VISIBLE);
                focusView(getUsernameEdit(IPayCreateSenderIsVerifiedActivity.this));
                return false;
            } else if (getUsernameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().length() <= 9){
                getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setText(getString(R.string.err_v_msg_usernamep));
                getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.VISIBLE);
                focusView(getUsernameEdit(IPayCreateSenderIsVerifiedActivity.this));
                return false;
            }
            else {
                getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Hides progress first, then branches. "TXN0" with flag "0" shows the message as a warning and
     * closes on OK. "TXN0" with flag "1" counts as success. Any other result shows a warning but
     * keeps the screen open, so the user can correct the OTP and resubmit.
     */
    @Override
    public void onResult(String result, String msg) {
        try {
            hideProgress();
            // Both "TXN0" branches read the flag from the session at reply time, not at submit
            // time.
            if (result.equals("TXN0") && session.getIpayIsVerified().equals("0")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(context.getResources().getString(R.string.oops)).
                        setContentText(msg).
                        setConfirmText(context.getResources().getString(R.string.ok)).
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        }).show();
            } else if (result.equals("TXN0") && session.getIpayIsVerified().equals("1")) {
                // Clearing these fields fires their watchers, but empty text makes the watchers
                // hide the errors, not show them. otpEdit has no watcher.
                firstNameEdit.setText("");
                surnameEdit.setText("");
                addressEdit.setText("");
                otpEdit.setText("");

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).
                        setTitleText(context.getResources().getString(R.string.success)).
                        setContentText(msg).
                        setConfirmText(context.getResources().getString(R.string.ok)).
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The next screen is started before this one finishes, with a
                                // custom transition applied between them.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        }).show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(context.getResources().getString(R.string.oops)).
                        setContentText(msg).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The catch blocks keep a failure in a validator or in submitting from ending the click with
     * an exception.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && short-circuits, so checks run in screen order and stop at the
                        // first failure. Only that field shows its error and takes focus. For
                        // example, with a blank surname, the username and first name pass, the
                        // surname fails, and the address and OTP are not checked.
                        if (validateUsername() && validateFirstName() &&
                                validateSurname() && validateAddress() && validateOtp())
                            submitRemitterOtp(otpEdit.getText().toString().trim());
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
     * Inner class, so it calls the outer activity's static helpers with the enclosing instance;
     * one is attached to each of the four detail fields.
     */
    public class InputWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; its id selects the case in afterTextChanged.
         */
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        /**
         * Required by TextWatcher; all checking happens after the text has changed.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        /**
         * Non-empty text is re-checked at once, so a partly typed mobile shows the length message
         * until it reaches 10 characters. Empty text only hides the error, so the empty-field
         * message appears just from the submit button.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // An id not listed, such as the OTP field, matches no case and does nothing.
                switch (view.getId()) {

                    case R.id.input_username:
                        if (!getUsernameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().isEmpty())
                            validateUsernameOf(IPayCreateSenderIsVerifiedActivity.this);
                        else
                            getUserNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!getFirstnameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().isEmpty())
                            validateFirstNameOf(IPayCreateSenderIsVerifiedActivity.this);
                        else
                            getFirstNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
                        break;
                    case R.id.input_surname:
                        if (!getSurnameEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().isEmpty())
                            validateSurnameOf(IPayCreateSenderIsVerifiedActivity.this);
                        else
                            getSurNameError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
                        break;
                    case R.id.input_address:
                        if (!getAddressEdit(IPayCreateSenderIsVerifiedActivity.this).getText().toString().trim().isEmpty())
                            validateAddressOf(IPayCreateSenderIsVerifiedActivity.this);
                        else
                            getAddressError(IPayCreateSenderIsVerifiedActivity.this).setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                // Errors here are logged to Crashlytics and swallowed so that typing is never
                // interrupted.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
