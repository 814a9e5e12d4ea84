/*
 * Collects an eight-field shop registration form, checks it and posts it to the registration
 * endpoint. onCreate binds each input to its error label, attaches an InputWatcher to every input
 * and routes the register button to onClick. onClick runs the field validators in a short-circuit
 * chain, so submitRegistration runs only when every field passes. submitRegistration sends the
 * trimmed values through StatusCodeHandler with this activity as the listener. The reply arrives
 * in onResult, which closes the progress dialog and shows a result dialog; on success, confirming
 * that dialog moves to LoginActivity.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import app.api.StatusCodeHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Button taps and network replies both arrive on this one instance, because it is its own click
 * listener and its own ResponseListener.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String LOG_TAG = RegisterActivity.class.getSimpleName();
    /**
     * Each label pairs with the input of the same name in the next line. A validator hides its
     * label with GONE when the field passes, and sets a message and makes it VISIBLE when the
     * field fails.
     */
    public TextView errorShopName, errorNumber, errorEmail, errorName, errorAddress, errorTaluk, errorDistrict, errorPincode;
    public EditText shopNameInput, numberInput, emailInput, nameInput, addressInput, talukInput, districtInput, pincodeInput;
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Set to this activity in onCreate and handed to StatusCodeHandler, so replies come back to
     * onResult.
     */
    public ResponseListener responseListener;
    public SessionStore themeHelper;
    public CoordinatorLayout coordinatorLayout;
    public ImageView logoImage;
    public TextView logoText;

    /**
     * Runs the private validator on the given activity and returns its verdict. The label update
     * is a side effect. InputWatcher calls this and ignores the result.
     */
    public static boolean isNumberValid(RegisterActivity mobileregActivity) {
        return mobileregActivity.validateNumber();
    }

    public static boolean isEmailValid(RegisterActivity mobileregActivity) {
        return mobileregActivity.validateEmail();
    }

    public static boolean isNameValid(RegisterActivity mobileregActivity) {
        return mobileregActivity.validateName();
    }

    /**
     * Returns the given activity's label or input. InputWatcher reads fields through these
     * getters.
     */
    public static TextView getErrorNumber(RegisterActivity mobileregActivity) {
        return mobileregActivity.errorNumber;
    }

    public static TextView getErrorEmail(RegisterActivity mobileregActivity) {
        return mobileregActivity.errorEmail;
    }

    public static TextView getErrorName(RegisterActivity mobileregActivity) {
        return mobileregActivity.errorName;
    }

    public static EditText getNumberInput(RegisterActivity mobileregActivity) {
        return mobileregActivity.numberInput;
    }

    public static EditText getEmailInput(RegisterActivity mobileregActivity) {
        return mobileregActivity.emailInput;
    }

    public static EditText getNameInput(RegisterActivity mobileregActivity) {
        return mobileregActivity.nameInput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_register);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        // onResult and the success dialog cast context back to Activity. That cast holds because
        // context is this activity.
        context = this;
        responseListener = this;

        themeHelper = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Without cancel the user cannot close the spinner while a request is running. In this
        // class it closes only through hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);

        shopNameInput = (EditText) findViewById(R.id.input_shopname);
        nameInput = (EditText) findViewById(R.id.input_name);
        numberInput = (EditText) findViewById(R.id.input_number);
        emailInput = (EditText) findViewById(R.id.input_email);
        addressInput = (EditText) findViewById(R.id.input_address);
        talukInput = (EditText) findViewById(R.id.input_taluk);
        districtInput = (EditText) findViewById(R.id.input_district);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);

        errorShopName = (TextView) findViewById(R.id.error_shopname);
        errorNumber = (TextView) findViewById(R.id.error_usernumber);
        errorEmail = (TextView) findViewById(R.id.error_useremail);
        errorName = (TextView) findViewById(R.id.error_username);
        errorAddress = (TextView) findViewById(R.id.error_address);
        errorTaluk = (TextView) findViewById(R.id.error_taluk);
        errorDistrict = (TextView) findViewById(R.id.error_district);
        errorPincode = (TextView) findViewById(R.id.error_pincode);

        // Each watcher keeps its own view, so afterTextChanged can switch on the view id. Only the
        // email, name and number cases act on the text; edits to the other five fields do nothing.
        shopNameInput.addTextChangedListener(new InputWatcher(shopNameInput));
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));
        talukInput.addTextChangedListener(new InputWatcher(talukInput));
        districtInput.addTextChangedListener(new InputWatcher(districtInput));
        pincodeInput.addTextChangedListener(new InputWatcher(pincodeInput));

        logoImage = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);

        // Only the register button uses this activity as its click listener, so onClick handles
        // just that id.
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    /**
     * Dismisses only a showing dialog, so onResult can call this on every reply even if the dialog
     * is already closed.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Skips show when the dialog is already up, so repeated submits do not stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The text is trimmed before the length check, so "   " counts as empty and fails. An
     * exception is logged and returns false, which also blocks submission.
     */
    private boolean validateAddress() {
        try {
            String address = addressInput.getText().toString().trim();

            if (address.length() < 1) {
                errorAddress.setText(getString(R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                return false;
            }
            errorAddress.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG + " VA");
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Same empty-after-trim rule as the others, but with no try/catch. An exception here goes up
     * to onClick's catch, which logs it, and the form is not sent.
     */
    private boolean validateShopName() {
        if (shopNameInput.getText().toString().trim().length() < 1) {
            errorShopName.setText(getString(R.string.error_outlet));
            errorShopName.setVisibility(View.VISIBLE);
            return false;
        }
        errorShopName.setVisibility(View.GONE);
        return true;
    }

    /**
     * Fails when the trimmed text is empty. An exception is logged and treated as a failure.
     */
    private boolean validateDistrict() {
        try {
            String district = districtInput.getText().toString().trim();

            if (district.length() < 1) {
                errorDistrict.setText(getString(R.string.err_msg_district));
                errorDistrict.setVisibility(View.VISIBLE);
                return false;
            }
            errorDistrict.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG + " VA");
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                return false;
            }
            errorEmail.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Fails only when the trimmed name is empty. Any non-blank text passes.
     */
    private boolean validateName() {
        try {
            String name = nameInput.getText().toString().trim();

            if (name.length() < 1) {
                errorName.setText(getString(R.string.err_msg_username));
                errorName.setVisibility(View.VISIBLE);
                return false;
            }
            errorName.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * The trimmed length is checked in two steps. Empty input shows err_msg_number. A length from
     * 1 to 9 shows err_v_msg_number, so "98765" fails with the second message. A length of 10 or
     * more passes, as "9876543210" does. This method does not check for digits or a maximum
     * length.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            }

            errorNumber.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Fewer than five trimmed characters fail: "1234" fails and "12345" passes. This method sets
     * no upper limit and checks no characters.
     */
    private boolean validatePincode() {
        try {
            String pincode = pincodeInput.getText().toString().trim();

            if (pincode.length() < 5) {
                errorPincode.setText(getString(R.string.err_msg_pin));
                errorPincode.setVisibility(View.VISIBLE);
                return false;
            }
            errorPincode.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG + " VPIN");
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Called by StatusCodeHandler with a status string and a server message. The spinner is closed
     * first, so the result dialog replaces it. "SUCCESS" gets a success dialog with an OK action
     * and "FAILED" gets an error dialog. "ERROR" and any other code get a warning dialog. Every
     * branch shows the server's message.
     */
    @Override
    public void onResult(String statusCode, String message) {
        try {
            hideProgress();
            if (statusCode.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.success)).setMessage(message)
                        .setPositiveButtonText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // The dialog is dismissed before leaving. CLEAR_TOP clears any
                                // activities above an existing LoginActivity, and finish removes
                                // this form from the back stack, so Back does not return to it.
                                dialog.dismissWithAnimation();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        }).show();
            } else if (statusCode.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (statusCode.equals("ERROR")) {
                // The "ERROR" branch and the final else show the same warning dialog.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity first. When offline it shows a warning dialog, sends nothing and shows
     * no spinner. When online, every value goes in the map trimmed, the same way the validators
     * read it. The pincode entry uses a literal key, and the map also asks for the JSON format.
     */
    public final void submitRegistration() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.outletNameKey, shopNameInput.getText().toString().trim());
                params.put(AppConstants.mobileKey, numberInput.getText().toString().trim());
                params.put(AppConstants.emailKey, emailInput.getText().toString().trim());
                params.put(AppConstants.nameKey, nameInput.getText().toString().trim());
                params.put(AppConstants.addressKey, addressInput.getText().toString().trim());
                params.put(AppConstants.talukKey, talukInput.getText().toString().trim());
                params.put(AppConstants.districtKey, districtInput.getText().toString().trim());
                params.put("pincode", pincodeInput.getText().toString().trim());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply comes back through onResult on this activity.
                StatusCodeHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.registerUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same rule as the other required fields: the trimmed taluk must be non-empty. Unlike the
     * other validators it is public final, but onClick uses it the same way.
     */
    public final boolean validateTaluk() {
        try {
            String taluk = talukInput.getText().toString().trim();

            if (taluk.length() < 1) {
                errorTaluk.setText(getString(R.string.err_msg_taluk));
                errorTaluk.setVisibility(View.VISIBLE);
                return false;
            }
            errorTaluk.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage(LOG_TAG + " VA");
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Back closes this screen directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The && chain runs the checks in form order: shop, name, email, number, address, taluk,
     * district, pincode. It stops at the first failure, so only that field's label changes and
     * later labels keep their previous state. For example, a blank name together with a bad email
     * shows only the name error.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    if (validateShopName() && validateName() && validateEmail() && validateNumber() && validateAddress() && validateTaluk() && validateDistrict() && validatePincode()) {
                        submitRegistration();
                    }
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Live checking while the user types, bound to one input view.
     */
    public class InputWatcher implements TextWatcher {

        public View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * If the trimmed text is non-empty, the matching validator runs to refresh the label. If
         * the field was cleared, its label is hidden so a blank field is not flagged mid-edit. The
         * submit chain still flags blank fields. Errors here are only logged, so typing is never
         * interrupted.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_email:

                        if (!getEmailInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.isEmailValid(RegisterActivity.this);
                        } else {
                            getErrorEmail(RegisterActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:

                        if (!getNameInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.isNameValid(RegisterActivity.this);
                        } else {
                            getErrorName(RegisterActivity.this).setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:

                        if (!getNumberInput(RegisterActivity.this).getText().toString().trim().isEmpty()) {
                            RegisterActivity.isNumberValid(RegisterActivity.this);
                        } else {
                            getErrorNumber(RegisterActivity.this).setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            }
        }
    }
}
