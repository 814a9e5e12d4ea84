/*
 * Reads two extras once in onCreate and lets isDelete, driven by transactionRefNo, choose the
 * endpoint for both the OTP check and the resend. Every request carries the API token, the RBL
 * SessionID and the remitter code from the session store. Every reply comes back to onResult
 * through the same listener, which closes the progress dialog first and then acts on the code.
 * Success and the back key both go through openTabs, which replaces this screen with a new
 * dashboard.
 */
package com.cytevik.rbldmr.activity;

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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.ResultStatusHandler;
import app.network.SessionUpdateService;
import app.network.VbrResponseHandler;
import app.network.VdbResponseHandler;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

/**
 * Confirms a beneficiary change with the OTP the sender received. It is opened by the add form
 * (CreateBeneficiaryFragment) and by the beneficiary list (activate and delete), with the extras
 * "TransactionRefNo" and "BeneficiaryCode". A TransactionRefNo of "0" marks a delete: the OTP then
 * validates the deactivation; any other value validates the registration (add or activate).
 * Success, and back, return to RBLTabsActivity.
 */
public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the Crashlytics log line written before each recorded exception.
     */
    public static final String TAG = RBLOTPActivity.class.getSimpleName();
    public Context context;
    public TextView backView, senderNameView, limitView, otpErrorView, resendView;
    public EditText otpInput;
    public SessionStore userSession;
    public ProgressDialog progressDialog;
    /**
     * Holds this activity; it is passed to every request handler so replies arrive in onResult.
     */
    public ResponseListener responseListener;
    /**
     * "0" for a delete; the registration reference for an add or activation.
     */
    public String transactionRefNo = "0";
    /**
     * Left empty when the extra is absent, and then sent as an empty BeneficiaryCode.
     */
    public String beneficiaryCode = "";

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables referenced
        // from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on open; validateOtp switches it to always visible when it
        // moves focus to the empty OTP field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;
        userSession = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        otpInput = findViewById(R.id.input_otp);
        otpErrorView = findViewById(R.id.errorinputOTP);
        resendView = findViewById(R.id.re_otc);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra replaces its default only when present, so an intent without
                // TransactionRefNo falls back to "0" and is handled as a delete.
                if (bundle.getString("TransactionRefNo") != null) {
                    transactionRefNo = bundle.getString("TransactionRefNo");
                }
                if (bundle.getString("BeneficiaryCode") != null) {
                    beneficiaryCode = bundle.getString("BeneficiaryCode");
                }
            }
            senderNameView.setText(userSession.getSenderName());
            // Double.valueOf(...).toString() always prints a decimal part, so a limit of 5000 is
            // shown as "5000.0". Any exception here is only printed; the listeners below are
            // attached after the try, so the screen stays usable.
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(userSession.getSenderLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        otpInput.addTextChangedListener(new OtpTextWatcher());
        findViewById(R.id.btn_otc).setOnClickListener(this);
        resendView.setOnClickListener(this);
    }

    private boolean isDelete() {
        // Exact string match: only "0" selects the delete path, and a value such as "00" is
        // treated as a registration reference.
        return transactionRefNo.equals("0");
    }

    private boolean validateOtp() {
        try {
            // Only emptiness after trimming is checked; the length and digits of the OTP are left
            // to the server.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpErrorView.setText(getString(R.string.err_msg_rbl_otp));
                otpErrorView.setVisibility(View.VISIBLE);
                // The keyboard is forced open only if focus actually moved to the field.
                if (otpInput.requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return false;
            }
            otpErrorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure here returns false, so onClick sends no request.
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The submit button and the resend link share this listener. The view id picks the
            // action, and the OTP is trimmed before it is sent.
            if (view.getId() == R.id.btn_otc) {
                if (validateOtp()) {
                    validateOtpRequest(otpInput.getText().toString().trim());
                }
            } else if (view.getId() == R.id.re_otc) {
                resendOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the OTP: to ValidateDeactivateBeneficiary for a delete (reply "VDB0"/"VDB1"), else to
     * ValidateBeneficiaryRegistration with the registration reference (reply "VBR0"/"VBR1").
     */
    private void validateOtpRequest(String otp) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.otpVerifyingMessage);
                // Shown before the request and closed at the top of onResult; when offline the
                // dialog is never shown, only the network warning.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put("RemitterCode", userSession.getRblCustomer());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("OTP", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                if (isDelete()) {
                    VdbResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblValidateDeactivateBeneficiaryUrl, params);
                } else {
                    // Added only for a registration; the delete request carries just the
                    // beneficiary code and the OTP.
                    params.put("TransactionRefNo", transactionRefNo);
                    VbrResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblValidateBeneficiaryUrl, params);
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A delete asks DeactivateBeneficiary again, which sends a new OTP (reply "DB0"); an add or
     * activation asks ReSendBeneficiaryRegistrationOTP (reply "RSBR0").
     */
    private void resendOtp() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                // Built fresh as in validateOtpRequest but without an OTP, since only a new code
                // is requested.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", userSession.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                if (isDelete()) {
                    SessionUpdateService.getInstance(context).sendRequest(responseListener, AppConstants.rblDeactivateBeneficiaryUrl, params);
                } else {
                    params.put("TransactionRefNo", transactionRefNo);
                    ResultStatusHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblResendBeneficiaryOtpUrl, params);
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            // Closed first so every reply, success or not, clears the dialog before any alert
            // appears.
            hideProgress();
            if (code.equals("VBR0") || code.equals("VDB0")) {
                // The field is cleared on success so the used OTP is not sent again; the dashboard
                // opens only when the user confirms the alert.
                otpInput.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                openTabs();
                            }
                        }).show();
            } else if (code.equals("RSBR0") || code.equals("DB0")) {
                // A resend reply shows the fixed otp_send text rather than the server's message,
                // and the user stays here to enter the new code.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(getString(R.string.otp_send)).show();
            } else {
                // Any other code, such as VBR1, VDB1 or a failed resend, shows the server message
                // and leaves the field as typed for another try.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void openTabs() {
        // A new dashboard is started and this screen finished; context is this activity, so the
        // cast is to itself.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
        // Called after startActivity so the slide animation applies to this switch.
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this screen; it always opens a fresh
        // dashboard the same way success does.
        openTabs();
    }

    private void showProgress() {
        // The guard avoids a second show when a request starts while the dialog is already
        // visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Lets onResult close the dialog without checking whether the request path showed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the error as soon as the field holds text again.
     */
    public class OtpTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, which holds the same text. It only hides the error;
            // showing it again is left to validateOtp.
            if (!otpInput.getText().toString().trim().isEmpty()) {
                otpErrorView.setVisibility(View.GONE);
            }
        }
    }
}
