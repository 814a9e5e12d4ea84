/*
 * Keeps the original transaction's reference in transactionId and sends it as
 * OriginalTransactionRefNo with both requests. This ties the OTP request from onCreate or the
 * resend link, and the OTP check, to one transfer. The other extras are shown on screen for the
 * user to confirm. All replies come back to onResult through the same listener, which closes the
 * progress dialog and then acts on the code. A confirmed success and the back key both replace
 * this screen with a new dashboard via openTabs.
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
import app.network.ResponseTextHandler;
import app.network.VrtResponseHandler;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

/**
 * Refunds a failed transfer to the sender. Opened from a history row (RblHistoryAdapter) with the
 * transaction's details; on open it asks RefundTransaction to send the refund OTP (reply
 * "RT0"/"RT1", also the resend link), and the entered OTP goes to ValidateRefundTransaction
 * (reply "VRT0"/"VRT1"). Success, and back, return to RBLTabsActivity.
 */
public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = RBLRefundActivity.class.getSimpleName();
    public Context context;
    public TextView backView, senderNameView, limitView, bankNameView, accountNumberView, ifscView, amountView, transferTypeView, transactionIdView, otpErrorView;
    public EditText otpInput;
    public SessionStore userSession;
    public ProgressDialog progressDialog;
    /**
     * This activity, handed to both request handlers so their replies reach onResult.
     */
    public ResponseListener responseListener;
    /**
     * transactionId starts empty and keeps that value if its extra is missing; the other strings
     * stay null until onCreate fills them.
     */
    public String transactionId = "", orgAckNo, beneficiaryCode, amount, transferType, accountNumber, bankName, ifscCode;

    static {
        // Class-load switch that lets AppCompat use vector drawables referenced from resources on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; validateOtp opens it when it focuses an empty OTP field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_refund);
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
        bankNameView = findViewById(R.id.bankname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);
        amountView = findViewById(R.id.amt);
        transferTypeView = findViewById(R.id.transfertype);
        transactionIdView = findViewById(R.id.tranid);
        otpInput = findViewById(R.id.input_otp);
        otpErrorView = findViewById(R.id.errorinputOTP);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Only the transaction id is null-checked, so a missing id is sent as an empty
                // OriginalTransactionRefNo; the other extras are taken as they come.
                if (bundle.getString(AppConstants.tranIdKey) != null) {
                    transactionId = bundle.getString(AppConstants.tranIdKey);
                }
                orgAckNo = bundle.getString(AppConstants.orgAckNoKey);
                beneficiaryCode = bundle.getString(AppConstants.benCodeKey);
                amount = bundle.getString(AppConstants.amountFieldKey);
                transferType = bundle.getString(AppConstants.transferTypeKey);
                accountNumber = bundle.getString(AppConstants.acNoKey);
                bankName = bundle.getString(AppConstants.bankKey);
                ifscCode = bundle.getString(AppConstants.ifscKey);
            }
            // TextView shows a null text as empty, so a missing extra leaves its row blank.
            bankNameView.setText(bankName);
            accountNumberView.setText(accountNumber);
            ifscView.setText(ifscCode);
            amountView.setText(AppConstants.rupeeSymbol + amount);
            transferTypeView.setText(transferType);
            transactionIdView.setText(transactionId);
            senderNameView.setText(userSession.getSenderName());
            // Double.valueOf(...).toString() always adds a decimal part, so a limit of 2500 reads
            // "2500.0". An exception here is only printed, and the listeners set after this try
            // are still attached.
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(userSession.getSenderLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        otpInput.addTextChangedListener(new OtpTextWatcher());
        // Both the refund button and the resend link go to onClick, which tells them apart by view
        // id.
        findViewById(R.id.btn_refund).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        // The refund OTP is asked for as soon as the screen opens.
        requestRefundOtp();
    }

    private boolean validateOtp() {
        try {
            // Only an empty or blank field is rejected; whether the code is valid is left to
            // ValidateRefundTransaction.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpErrorView.setText(getString(R.string.err_msg_rbl_otp));
                otpErrorView.setVisibility(View.VISIBLE);
                // The keyboard is forced visible only when the field actually took focus.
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
            // Returning false on any failure keeps onClick from sending the refund request.
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_refund) {
                if (validateOtp()) {
                    validateRefund(otpInput.getText().toString().trim());
                }
            } else if (view.getId() == R.id.re_otc) {
                // The resend link repeats the same RefundTransaction call that onCreate makes.
                requestRefundOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server to start the refund of the original transaction and send its OTP.
     */
    private void requestRefundOtp() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Called from onCreate as well as from the link; the guard in showProgress keeps a
                // second call from showing the dialog twice.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put("RemitterCode", userSession.getRblCustomer());
                // The same reference that validateRefund sends, which ties the OTP to this
                // transaction.
                params.put("OriginalTransactionRefNo", transactionId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                ResponseTextHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblRefundTransactionUrl, params);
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
     * Sends the refund OTP for the original transaction.
     */
    private void validateRefund(String otp) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // When offline, no request is sent and no dialog is shown; the warning appears
                // instead and the typed OTP stays in the field.
                progressDialog.setMessage(AppConstants.otpVerifyingMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put("RemitterCode", userSession.getRblCustomer());
                params.put("OriginalTransactionRefNo", transactionId);
                // The OTP is trimmed by onClick before it gets here.
                params.put("OTP", otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                VrtResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblValidateRefundTransactionUrl, params);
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
            // Dismissed before any alert so each reply code clears the waiting state.
            hideProgress();
            if (code.equals("VRT0")) {
                // Cleared on success so the same OTP is not resent; the dashboard opens only after
                // the user confirms.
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
            } else if (code.equals("RT0")) {
                // RT0 answers both the request made in onCreate and the resend link, and shows the
                // server's own message.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else {
                // Every other code, such as RT1 or VRT1, shows the server message and keeps the
                // user on this screen to retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void openTabs() {
        // Starts a new dashboard and finishes this activity; context holds this activity, so the
        // cast targets itself.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    @Override
    public void onBackPressed() {
        // Overrides back without calling super, so leaving always goes through openTabs to a fresh
        // dashboard.
        openTabs();
    }

    private void showProgress() {
        // Avoids showing an already visible dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Lets onResult close the dialog without knowing which request opened it.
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
            // Checks the field itself rather than s, though both hold the same text. It can only
            // hide the error, never show it.
            if (!otpInput.getText().toString().trim().isEmpty()) {
                otpErrorView.setVisibility(View.GONE);
            }
        }
    }
}
