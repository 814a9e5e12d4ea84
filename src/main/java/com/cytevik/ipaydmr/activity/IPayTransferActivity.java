/*
 * Collects an amount and a transfer mode for one beneficiary, whose details arrive as intent
 * extras, checks the amount against limits, asks for confirmation and then posts a transfer
 * request. onCreate fills the beneficiary fields and the sender and limit labels from
 * SessionStore. AmountTextWatcher re-runs the amount check on every keystroke. The transfer button
 * runs the same check, then opens a confirm dialog whose confirm handler calls
 * sendTransferRequest. Every network reply, from the transfer, remitter-detail and balance
 * requests, comes back through onResult, which routes on the status string.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import app.remit.GenericResponseHandler;
import app.remit.RemitterHandler;

import app.api.SessionManager;

import app.session.SessionStore;

import app.holder.BeneficiaryHolder;

import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResponseListener so that this same instance can be handed to each request handler as
 * the callback. The static accessors near the end of the class let the anonymous dialog listeners
 * and the inner watcher reach its fields and methods.
 */
public class IPayTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "IPayTransferActivity";

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables from resources for this screen's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * These are copied from static AppConstants fields in onCreate. Any of them can be null, so
     * onResult checks each one before calling it.
     */
    public ItemActionListener primaryListener, secondaryListener, balanceListener;
    public SessionStore userSession;
    public ResponseListener callback;
    public ProgressDialog progressDialog;

    public CoordinatorLayout coordinatorLayout;
    public TextView senderNameView, limitView, errorView, backButton, bankNameView, accountNameView, accountNumberView, ifscView;
    public EditText amountInput;
    public Context context;

    public RadioGroup radioGroup;
    /**
     * transferMode starts as "IMPS", so a transfer can be sent without touching the radio group.
     * payeeRef stays empty until the confirm handler copies beneficiaryId into it.
     */
    public String transferMode = "IMPS", payeeRef = "", beneficiaryId, bankName, ifsc, accountName, accountNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);

        // Builds a separate SessionStore on the activity context only to apply window insets.
        // userSession below is built on the application context instead.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        // Kept as a field so every request method passes the same listener, and all replies land
        // in onResult.
        callback = this;

        primaryListener = AppConstants.apiListenerB;
        secondaryListener = AppConstants.apiListenerC;
        balanceListener = AppConstants.apiListenerG;

        userSession = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(IPayTransferActivity.this);
        // With setCancelable(false), back or an outside touch cannot dismiss the dialog. Only
        // hideProgress closes it, when onResult runs.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        backButton = findViewById(R.id.back);
        // Does the same as onBackPressed: opens IPayTabsActivity and finishes this screen instead
        // of returning through the back stack.
        backButton.setOnClickListener(v -> {
            startActivity(new Intent(context, IPayTabsActivity.class));
            ((Activity) context).finish();
        });

        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        amountInput = findViewById(R.id.input_amt);
        errorView = findViewById(R.id.errorinputAmt);

        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        // If there are no extras, the beneficiary fields stay null, and onClick then shows no
        // dialog because beneficiaryId is null. A failed cast or a non-numeric limit is printed
        // here and setup carries on after the catch.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Each extra is read with get and cast to String. A value of another type throws
                // ClassCastException into the catch below, which skips the remaining labels.
                beneficiaryId = (String) bundle.get(AppConstants.benCodeField);
                bankName = (String) bundle.get(AppConstants.bankField);
                accountName = (String) bundle.get(AppConstants.acNameField);
                accountNumber = (String) bundle.get(AppConstants.acNoField);
                ifsc = (String) bundle.get(AppConstants.ifscField);

                bankNameView.setText(bankName);
                accountNameView.setText(accountName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifsc);
            }

            // Shows the sender name followed by the consumed amount in brackets, with the rupee
            // symbol from AppConstants in front of the amount.
            senderNameView.setText(userSession.getIpayName() + " ( " + AppConstants.rupeeSymbol + userSession.getIpayConsumedLimit() + " )");
            // Parsing through Double.valueOf normalises the display, so a stored "5000" is shown
            // as "5000.0". A non-numeric value throws into the catch.
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(userSession.getIpayRemainingLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = findViewById(R.id.radiogroup);
        // Any checked id other than imps or neft leaves transferMode unchanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.imps) {
                transferMode = "IMPS";
            } else if (checkedId == R.id.neft) {
                transferMode = "NEFT";
            }
        });

        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        try {
            // Only the transfer button is handled. The listener is registered on that one view
            // only.
            if (view.getId() == R.id.btn_transfer) {
                try {
                    // A KYC status of exactly "1" uses the fixed 49999 upper bound from
                    // validateCappedAmount. Any other value uses the beneficiary maximum in
                    // validateAmount.
                    if (userSession.getIpayKycStatus().equals("1")) {
                        if (validateCappedAmount()) {
                            // Without a beneficiary id the click does nothing and shows no
                            // message.
                            if (beneficiaryId != null && beneficiaryId.length() > 0) {
                                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE);
                                messageDialog.setTitleText(accountNumber);
                                // AppConstants.lineBreakHtml separates the name and account number
                                // from the amount line. The amount shown is the trimmed input as
                                // typed.
                                messageDialog.setContentText(accountName + " ( " + accountNumber + " ) " + AppConstants.lineBreakHtml + " Amount " + AppConstants.rupeeSymbol + amountInput.getText().toString().trim());
                                messageDialog.setCancelText(context.getString(R.string.cancel));
                                messageDialog.setConfirmText(context.getString(R.string.confirm));
                                messageDialog.showCancelButton(true);
                                messageDialog.setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();
                                        // Clearing the input fires AmountTextWatcher with empty
                                        // text, which hides the error view.
                                        getAmountInput(IPayTransferActivity.this).setText("");
                                    }
                                });
                                messageDialog.setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();
                                        // payeeRef is set just before sending. sendTransferRequest
                                        // puts it in customField1, and transferMode goes in
                                        // customField2.
                                        setPayeeRef(IPayTransferActivity.this, getBeneficiaryId(IPayTransferActivity.this));
                                        submitTransfer(IPayTransferActivity.this, getAmountInput(IPayTransferActivity.this).getText().toString().trim(), getPayeeRef(IPayTransferActivity.this), getTransferMode(IPayTransferActivity.this));
                                        View view = getAmountInput(IPayTransferActivity.this);
                                        // Hides the keyboard that onCreate forced visible, once
                                        // the request has been sent.
                                        if (view != null) {
                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    }
                                });
                                messageDialog.show();
                            }
                        }
                    } else {
                        // For any KYC status other than "1", the same confirm flow runs, but the
                        // upper bound comes from BeneficiaryHolder.limitInfo's maximum.
                        if (validateAmount()) {
                            if (beneficiaryId != null && beneficiaryId.length() > 0) {
                                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE);
                                messageDialog.setTitleText(accountNumber);
                                messageDialog.setContentText(accountName + " ( " + accountNumber + " ) " + AppConstants.lineBreakHtml + " Amount " + AppConstants.rupeeSymbol + amountInput.getText().toString().trim());
                                messageDialog.setCancelText(context.getString(R.string.cancel));
                                messageDialog.setConfirmText(context.getString(R.string.confirm));
                                messageDialog.showCancelButton(true);
                                messageDialog.setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();
                                        getAmountInput(IPayTransferActivity.this).setText("");
                                    }
                                });
                                messageDialog.setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();
                                        setPayeeRef(IPayTransferActivity.this, getBeneficiaryId(IPayTransferActivity.this));
                                        submitTransfer(IPayTransferActivity.this, getAmountInput(IPayTransferActivity.this).getText().toString().trim(), getPayeeRef(IPayTransferActivity.this), getTransferMode(IPayTransferActivity.this));
                                        View view = getAmountInput(IPayTransferActivity.this);
                                        if (view != null) {
                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    }
                                });
                                messageDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Asks for remitter details for the session customer's mobile number. onResult calls it after
     * every final transfer outcome, and its reply comes back through onResult too.
     */
    private void requestStatusUpdate() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                RemitterHandler.getInstance(context).sendRequest(callback, AppConstants.ipayRemitterDetailsUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    private void focusInputView(View view) {
        // requestFocus returns true only when the view actually takes focus. Only then is the
        // keyboard forced visible.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void hideProgress() {
        // The isShowing guard makes repeated calls harmless, because onResult calls this for every
        // reply.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // The guard keeps a second transfer from re-showing a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The checks run in order and the first one that fails wins: empty, below the minimum, above
     * the beneficiary maximum, above the remaining monthly limit. For example, with min "100", max
     * "25000" and remaining "10000": "50" shows the display message, "30000" shows the validation
     * message, "12000" shows the limit text, and "5000" passes.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BeneficiaryHolder.limitInfo.getMinamt())) {
                errorView.setText(BeneficiaryHolder.limitInfo.getDisplaymessage());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(BeneficiaryHolder.limitInfo.getMaxamt())) {
                errorView.setText(BeneficiaryHolder.limitInfo.getValidationmessage());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(userSession.getIpayRemainingLimit())) {
                errorView.setText("Available Monthly Limit \u20b9 " + userSession.getIpayRemainingLimit());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            }
            // Reached only when every check passes. The error view is hidden so that an earlier
            // message does not stay on screen.
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Runs for every reply, so the progress dialog shown by sendTransferRequest is closed
            // whatever the status is.
            hideProgress();
            if (status.equals("SUCCESS")) {
                if (balanceListener != null) {
                    balanceListener.onItemAction(userSession, null, "1", "2");
                }
                if (primaryListener != null) {
                    primaryListener.onItemAction(userSession, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onItemAction(userSession, null, "1", "2");
                }
            } else if (status.equals("TXN")) {
                // Reads the same session fields as onCreate, so the labels show whatever values
                // userSession holds by this time.
                senderNameView.setText(userSession.getIpayName() + " ( " + AppConstants.rupeeSymbol + userSession.getIpayConsumedLimit() + " )");
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(userSession.getIpayRemainingLimit()).toString());

                if (balanceListener != null) {
                    balanceListener.onItemAction(userSession, null, "1", "2");
                }
                if (primaryListener != null) {
                    primaryListener.onItemAction(userSession, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onItemAction(userSession, null, "1", "2");
                }
            } else if (status.equals("SIPAY")) {
                requestStatusUpdate();
                refreshBalance();
                // Set to 1 in each of the three branches that handle a final transfer outcome.
                AppConstants.zeroCount = 1;
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                messageDialog.setTitleText("SUCCESS");
                messageDialog.setContentText(message);
                messageDialog.show();
                // The amount is cleared for SIPAY and PIPAY. The fallback branch below leaves it
                // in place.
                amountInput.setText("");
            } else if (status.equals("PIPAY")) {
                requestStatusUpdate();
                refreshBalance();
                AppConstants.zeroCount = 1;
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                messageDialog.setTitleText("PENDING");
                messageDialog.setContentText(message);
                messageDialog.show();
                amountInput.setText("");
            } else {
                requestStatusUpdate();
                refreshBalance();
                AppConstants.zeroCount = 1;
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                // For an unrecognised status, the raw status string is the title and the server
                // message is the body.
                messageDialog.setTitleText(status);
                messageDialog.setContentText(message);
                messageDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Sends the transfer only when a network connection exists. Otherwise it shows a warning and
     * sends nothing. The request id joins the API token and the current time in milliseconds with
     * "_", giving a form such as token_1234567890123.
     */
    public final void sendTransferRequest(String amount, String payeeRef, String transferMode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before the request is sent. hideProgress in onResult closes it.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.mobileParam, userSession.getIpayCustomer());
                // The operator value is fixed for every transfer from this screen.
                params.put(AppConstants.operatorParam, "503");
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, payeeRef);
                params.put(AppConstants.customField2, transferMode);
                params.put(AppConstants.requestIdKey, userSession.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The transfer goes through GenericResponseHandler, with this activity as the
                // callback.
                GenericResponseHandler.getInstance(context).sendRequest(callback, AppConstants.ipayRechargeIpayUrl, params);

            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    // Same checks as validateAmount, but the upper bound is a fixed 49999 instead of the beneficiary maximum
    public final boolean validateCappedAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BeneficiaryHolder.limitInfo.getMinamt())) {
                errorView.setText(BeneficiaryHolder.limitInfo.getDisplaymessage());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.0")) {
                errorView.setText(BeneficiaryHolder.limitInfo.getValidationmessage());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(userSession.getIpayRemainingLimit())) {
                errorView.setText("Available Monthly Limit \u20b9 " + userSession.getIpayRemainingLimit());
                errorView.setVisibility(View.VISIBLE);
                focusInputView(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Sends the session user name, "1" and true, with an empty parameter map, to verifyTokenUrl
     * through SessionManager. The reply is routed to onResult.
     */
    private void refreshBalance() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                HashMap<String, String> params = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(callback, userSession.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens IPayTabsActivity and finishes this activity instead of using the
        // default back behaviour.
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Each static accessor takes the activity instance explicitly. The anonymous dialog listeners
     * and AmountTextWatcher call them with IPayTransferActivity.this.
     */
    public static TextView getErrorView(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.errorView;
    }

    public static EditText getAmountInput(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.amountInput;
    }

    public static String getBeneficiaryId(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.beneficiaryId;
    }

    public static String getPayeeRef(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.payeeRef;
    }

    public static String getTransferMode(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.transferMode;
    }

    /**
     * The confirm handler calls this with the beneficiary id just before submitTransfer reads it
     * back.
     */
    public static void setPayeeRef(IPayTransferActivity iPayTransferActivity, String payeeRef) {
        iPayTransferActivity.payeeRef = payeeRef;
    }

    public static void setTransferMode(IPayTransferActivity iPayTransferActivity, String transferMode) {
        iPayTransferActivity.transferMode = transferMode;
    }

    public static SessionStore getUserSession(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.userSession;
    }

    /**
     * Forwards to sendTransferRequest on the given instance. The network check and progress
     * handling happen there.
     */
    public static void submitTransfer(IPayTransferActivity iPayTransferActivity, String amount, String payeeRef, String transferMode) {
        iPayTransferActivity.sendTransferRequest(amount, payeeRef, transferMode);
    }

    /**
     * These forward to the two validators, which set the error view as a side effect.
     * AmountTextWatcher ignores the boolean they return.
     */
    public static boolean checkAmountValid(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.validateAmount();
    }

    public static boolean checkAmountCapped(IPayTransferActivity iPayTransferActivity) {
        return iPayTransferActivity.validateCappedAmount();
    }

    /**
     * An inner, non-static class, so its methods can use IPayTransferActivity.this. Only
     * onTextChanged does any work.
     */
    public class AmountTextWatcher implements TextWatcher {
        public View view;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable e) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Acts only when the watched view is the amount input. onCreate attaches it to that
            // view alone.
            if (view.getId() == R.id.input_amt) {
                try {
                    if (!getAmountInput(IPayTransferActivity.this).getText().toString().trim().isEmpty()) {

                        // Only the exact text "0" is cleared, so values such as "05" or "0.5" go
                        // on to validation. setText re-enters this method with empty text, which
                        // takes the branch that hides the error.
                        if (getAmountInput(IPayTransferActivity.this).getText().toString().trim().equals("0")) {
                            getAmountInput(IPayTransferActivity.this).setText("");
                        } else {
                            // Chooses the validator on the KYC status, as onClick does. The error
                            // message therefore updates on each keystroke, before the button is
                            // pressed.
                            if (getUserSession(IPayTransferActivity.this).getIpayKycStatus().equals("1")) {
                                checkAmountCapped(IPayTransferActivity.this);
                            } else {
                                checkAmountValid(IPayTransferActivity.this);
                            }
                        }
                    } else {
                        // Empty input hides the error instead of showing the empty-amount message
                        // that the validators would set.
                        getErrorView(IPayTransferActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }
        }

        public AmountTextWatcher(View view) {
            this.view = view;
        }
    }


}
