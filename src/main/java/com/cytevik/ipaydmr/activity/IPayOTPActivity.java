/*
 * Runs the one-time-code step for a beneficiary of the current remitter, with the remitter's name
 * and limits shown above the entry field. The intent extras supply the beneficiary id, a code
 * reference and a flag. With flag "false" a code is requested as the screen opens, and submitting
 * sends it to the registration-validate endpoint through StatusManager. With flag "true"
 * submitting sends the code and the stored reference to the removal-validate endpoint through
 * TransactionManager. Every response returns through onResult with a task tag. Leaving by the back
 * label, the back key or a confirmed success always starts IPayTabsActivity and finishes this
 * screen.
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

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import base.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.remit.OtpReferenceManager;
import app.remit.StatusManager;
import app.remit.TransactionManager;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

public class IPayOTPActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputOtp;
    public TextView errorInputOtp, senderName, limit, back, resendView;
    public SessionStore session;
    public ProgressDialog progressDialog;
    /**
     * Holds this activity, and is handed to each request manager so that its responses arrive in
     * onResult.
     */
    public ResponseListener listener;
    /**
     * These three defaults remain in place when the intent carries no extras, so the screen then
     * acts as a "false"-flag request for beneficiary "0".
     */
    public String beneficiaryId = "0";
    public String otpReference = "0";
    public String otpFlag = "false";

    static {
        // Runs once per process when the class loads, so that vector drawables can be used from
        // resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden until a failed validation calls requestFocus, which switches
        // the mode to always visible.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activity_ipay_otp);
        // This activity-context store is used only to apply window insets; the application-context
        // store assigned to session below serves all data reads.
        SessionStore sessionStoreHelper = new SessionStore(IPayOTPActivity.this);
        sessionStoreHelper.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = IPayOTPActivity.this;
        listener = IPayOTPActivity.this;
        session = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until onResult calls hideDialog.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts a new tabs screen instead of returning to an earlier one, matching
                // onBackPressed.
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderName = findViewById(R.id.sendername);
        limit = findViewById(R.id.limit);
        inputOtp = findViewById(R.id.input_otp);
        errorInputOtp = findViewById(R.id.errorinputOTP);
        resendView = findViewById(R.id.re_otc);
        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.get returns null for a missing key, so an absent extra replaces the
                // default with null.
                beneficiaryId = (String) bundle.get("beneficiary_id");
                otpReference = (String) bundle.get("otpReference");
                // The flag is read from the extra stored under the key "false". If it is null, the
                // equals call below throws into the catch, which also skips filling both labels.
                otpFlag = (String) bundle.get("false");
            }

            // An id of "0" has length 1 and passes this check, so the code request is sent
            // whenever the flag is "false".
            if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                requestOtp();
            }

            senderName.setText(session.getIpayName() + " ( " + AppConstants.rupeeSymbol + session.getIpayConsumedLimit() + " )");

            // A remaining limit of "2500" is parsed to a Double and shown as "2500.0". A
            // non-numeric value throws into the catch and leaves this label unset.
            limit.setText("Available Monthly Limit ₹ " + String.valueOf(Double.valueOf(session.getIpayRemainingLimit())));

        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

        // The watcher rechecks the field after each edit, so the error line clears once text is
        // typed.
        inputOtp.addTextChangedListener(new IPayOTPActivity.OtpTextWatcher(inputOtp));
    }

    /**
     * Trims the text and accepts any length of one or more; blank input shows the error, focuses
     * the field and raises the keyboard. An exception is logged and counts as invalid.
     */
    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                errorInputOtp.setText(getString(R.string.err_msg_rbl_otp));
                errorInputOtp.setVisibility(View.VISIBLE);
                requestFocus(inputOtp);
                return false;
            } else {
                errorInputOtp.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * The keyboard mode changes only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing checks in this helper and hideDialog make repeated show or hide calls
     * harmless.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {

            int id = view.getId();
            // The submit path is chosen by flag. "false" validates a registration, and "true"
            // validates with the reference only if it is non-empty. Any other flag value sends
            // nothing.
            if (id == R.id.btn_otc) {
                if (validateOtp()) {
                    if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                        validateBeneficiary(inputOtp.getText().toString().trim());
                    } else if (beneficiaryId.length() > 0 && otpFlag.equals("true")) {
                        if (otpReference.length() > 0) {
                            validateWithReference(inputOtp.getText().toString().trim());
                        }
                    }
                }
            } else if (id == R.id.re_otc) {
                requestOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The stored otpReference is sent under the "beneficiary_id" key, not beneficiaryId. When
     * offline, no spinner is shown and only a warning appears.
     */
    public final void validateWithReference(String otp) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.otpVerifyingMessage);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("beneficiary_id", otpReference);
                params.put("otp", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                TransactionManager.getInstance(getApplicationContext())
                        .sendRequest(
                                listener,
                                AppConstants.ipayBeneficiaryRemoveValidateUrl,
                                params
                        );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Sends the trimmed code with beneficiaryId and the session's remitter id. Its reply arrives
     * in onResult like the others.
     */
    public final void validateBeneficiary(String otp) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.otpVerifyingMessage);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("beneficiary_id", beneficiaryId);
                params.put("otp", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                StatusManager.getInstance(getApplicationContext())
                        .sendRequest(
                                listener,
                                AppConstants.ipayBeneficiaryRegisterValidateUrl,
                                params
                        );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Unlike the two validate calls, this shows no progress dialog, so the hideDialog call in
     * onResult has nothing to dismiss for its reply.
     */
    public final void requestOtp() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("beneficiary_id", beneficiaryId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The response comes back with tag "SEND", and its body becomes the new
                // otpReference. A removal ("true") asks its code again; a new beneficiary asks
                // for its registration code.
                OtpReferenceManager.getInstance(getApplicationContext())
                        .sendRequest(
                                listener,
                                otpFlag.equals("true") ? AppConstants.ipayBeneficiaryRemoveUrl : AppConstants.ipayBeneficiaryResendOtpUrl,
                                params
                        );
            } else {
                new MessageDialog(getApplicationContext(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String taskTag, String resultJson) {
        try {
            // The dialog is dismissed first, so a reply with any tag clears the spinner.
            this.hideDialog();
            if (taskTag.equals("TXN")) {
                // On "TXN", resultJson is shown as the success text. Only confirming the dialog
                // navigates back to the tabs screen.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(resultJson)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialogInterface) {
                                dialogInterface.dismiss();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();
                // The field is cleared while the dialog is still on screen, so a reused screen
                // starts empty.
                inputOtp.setText("");
            } else if (taskTag.equals("SEND")) {
                // The new reference replaces the old one and is used by the next
                // validateWithReference call.
                otpReference = resultJson;
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(context.getResources().getString(R.string.otp_send)).show();
            } else {
                // Any unrecognised tag is treated as a failure, with the raw response shown as the
                // message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(resultJson).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Only afterTextChanged does any work. It matches on the watched view's id, so the watcher
     * acts only when attached to input_otp.
     */
    public class OtpTextWatcher implements TextWatcher {

        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // Emptying the field hides the error rather than showing it, so the
                        // empty-field message appears only on submit.
                        if (!inputOtp.getText().toString().trim().isEmpty())
                            validateOtp();
                        else {
                            errorInputOtp.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().recordException(e);
            }

        }
    }
}
