/*
 * Lets a signed-in sender move money to one beneficiary account whose bank details arrive as
 * intent extras, checking the amount as it is typed against a configured minimum and maximum and
 * against the sender's monthly limit. On creation it fills the beneficiary views, shows the sender
 * name and limit from the session store, and sends a session keep-alive request, while the radio
 * group switches between IMPS and NEFT. The transfer button validates, asks for confirmation, then
 * sendTransfer posts the payment behind a progress dialog that onRechargeResult closes. Requests
 * sent with responseListener report back to onResult, which either redisplays sender details on
 * "QR0" or notifies up to three shared listeners. A successful or pending transfer triggers a
 * balance refresh and a token check.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ItemActionListener;
import app.listener.RechargeCallback;
import listener.ResponseListener;
import app.network.CustomerInquiryService;
import app.network.RechargeHandler;
import app.network.SessionResponseHandler;
import app.session.SessionStore;
import app.state2.SharedData;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click, response and recharge callback, so every network reply lands in one of
 * the two result methods below on this instance.
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RechargeCallback {

    public static final String TAG = RBLTransferActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public TextView backView, senderNameView, limitView, bankNameView, accountHolderView, accountNumberView, ifscView, amountErrorView;
    public EditText amountInput;
    public ImageView avatarView;
    public Context context;
    public ResponseListener responseListener;
    public RechargeCallback resultListener;
    public ProgressDialog progressDialog;
    public SessionStore userSession;
    public RadioGroup radioGroup;
    /**
     * Filled only from intent extras in onCreate; beneficiaryId and accountCode stay null without
     * extras, and the transfer button then never opens its confirmation dialog.
     */
    public String beneficiaryId, accountCode, bankName, accountHolderName, accountNumber, ifscCode;
    /**
     * transferMode stays "IMPS" until the radio group reports a change. remark is rebuilt on each
     * confirmed transfer.
     */
    public String transferMode = "IMPS", femaleGenderValue = "FEMALE", remark = "";
    /**
     * Copied from static AppConstants fields at creation, so they may be null, and later changes
     * to those fields are not seen here.
     */
    public ItemActionListener firstCallback, secondCallback, thirdCallback;

    static {
        // Runs once when the class loads and turns on AppCompat's loading of vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard open on entry, since the amount field is the only input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        // Window insets are applied through a separate SessionStore built on the activity;
        // userSession below uses the application context.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;
        resultListener = this;
        // The same three listeners are called in onResult, in the order third, first, second.
        firstCallback = AppConstants.apiListenerB;
        secondCallback = AppConstants.apiListenerC;
        thirdCallback = AppConstants.apiListenerD;
        userSession = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a transfer request is in flight;
        // only hideProgress closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from this screen always returns to the tabs screen and finishes this one,
                // the same as onBackPressed.
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        amountInput = findViewById(R.id.input_amt);
        amountErrorView = findViewById(R.id.errorinputAmt);
        bankNameView = findViewById(R.id.bankname);
        accountHolderView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);
        avatarView = findViewById(R.id.gender);
        // Any exception in this block, for example from a null gender, skips the remaining display
        // steps and the keep-alive request, but the radio group and listeners set up after the
        // catch are still wired.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                this.beneficiaryId = (String) bundle.get(AppConstants.benCodeKey);
                this.accountCode = (String) bundle.get(AppConstants.orgAckNoKey);
                this.bankName = (String) bundle.get(AppConstants.bankKey);
                this.accountHolderName = (String) bundle.get(AppConstants.acNameKey);
                this.accountNumber = (String) bundle.get(AppConstants.acNoKey);
                this.ifscCode = (String) bundle.get(AppConstants.ifscKey);
                bankNameView.setText(bankName);
                accountHolderView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            // The avatar changes only for an exact "FEMALE" match; otherwise the layout's default
            // drawable stays.
            if (userSession.getGender().equals(femaleGenderValue)) {
                avatarView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(userSession.getSenderName());
            // Passing the stored limit through Double adds a decimal part, so "25000" is shown as
            // "25000.0"; a non-numeric limit throws and is caught below.
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(userSession.getSenderLimit()).toString());
            fetchSenderProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });
        // Installed after the views are bound, because the watcher reads amountInput and
        // amountErrorView directly.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Sends the RBL session keep-alive with the API token and stored session ID; the reply goes to
     * onResult. Without a connection it only shows a warning dialog.
     */
    private void fetchSenderProfile() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SessionResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblKeepAliveUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-queries the RBL customer registration using the stored session and customer mobile, so
     * the sender details and limit can be redisplayed; the reply reaches onResult.
     */
    private void refreshBalance() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("SessionID", userSession.getRblSession());
                params.put("Mobile", userSession.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                CustomerInquiryService.getInstance(context).sendRequest(responseListener, AppConstants.rblQueryRegistrationUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }

    /**
     * Checks the bound view's ID so the watcher acts only when attached to the amount field.
     */
    public class AmountTextWatcher implements TextWatcher {
        public View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone "0" is wiped, which fires this callback again with empty text and
                        // so hides the error. Input such as "05" is not wiped and is validated as
                        // 5.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            // The boolean result is ignored here; validation only updates the
                            // error view while typing.
                            validateAmount();
                        }
                    } else {
                        amountErrorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Returns true only when every check passes, and shows the first failing message. With minimum
     * 100, maximum 5000 and limit 3000, entering 4000 passes the first three checks and fails the
     * monthly limit, while 50 fails the minimum. Every value is parsed as an int, so a limit like
     * "2500.50" makes parseInt throw and the catch returns false.
     */
    private boolean validateAmount() {
        try {
            // Empty text is parsed as "0" so parsing cannot fail here; the length check below then
            // reports the field as required.
            int enteredAmount = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            int monthlyLimit = Integer.parseInt(userSession.getSenderLimit());
            int minimumAmount = Integer.parseInt(SharedData.settingsStore.getMinamt());
            int maximumAmount = Integer.parseInt(SharedData.settingsStore.getMaxamt());
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else if (enteredAmount < minimumAmount) {
                amountErrorView.setText(SharedData.settingsStore.getDisplaymessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else if (enteredAmount > maximumAmount) {
                amountErrorView.setText(SharedData.settingsStore.getValidationmessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else if (enteredAmount > monthlyLimit) {
                amountErrorView.setText("Available Monthly Limit \u20B9 " + userSession.getSenderLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Forces the keyboard visible only when the field actually took focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    // The dialog opens only after validation passes and both beneficiary codes
                    // came in the extras; otherwise nothing happens beyond the error text
                    // validation shows.
                    if (validateAmount() && beneficiaryId != null && accountCode != null) {
                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(accountNumber).setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConstants.lineBreakHtml + " Amount " + AppConstants.rupeeSymbol + amountInput.getText().toString().trim()).setCancelText(context.getString(R.string.cancel)).setConfirmText(context.getString(R.string.confirm)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                                // Cancelling clears the amount, so the user must type it again.
                                amountInput.setText("");
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                                // Built from the two beneficiary codes, for example "B12" and
                                // "A34" give "B12_A34", and sent as the first custom field.
                                remark = beneficiaryId + "_" + accountCode;
                                // The amount is read from the field again at confirm time, after
                                // validation passed on click.
                                sendTransfer(amountInput.getText().toString().trim(), remark, transferMode);
                                View currentFocus = amountInput;
                                if (currentFocus != null) {
                                    // Hides the keyboard after confirmation so the progress dialog
                                    // and result dialog are not covered.
                                    InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                                }
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }

    /**
     * Shows the progress dialog before posting, and onRechargeResult closes it. The operator
     * parameter is always "89", the amount goes unchanged as text, and the remark and transfer
     * mode go in the two custom fields. Without a connection no progress dialog appears, only a
     * warning.
     */
    private void sendTransfer(String amount, String remark, String transactionType) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.mobileParam, userSession.getRblCustomer());
                params.put(AppConstants.operatorParam, "89");
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, remark);
                params.put(AppConstants.customField2, transactionType);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RechargeHandler.getInstance(context).sendRequest(resultListener, AppConstants.rblRechargeUrl, params);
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
     * Receives replies from the keep-alive, registration query and token check requests.
     * hideProgress is guarded, so calling it when no dialog is showing does nothing.
     */
    @Override
    public void onResult(String responseStatus, String message) {
        try {
            hideProgress();
            // Any status other than "QR0", including "SUCCESS", notifies the same three listeners
            // with identical arguments.
            if (responseStatus.equals("SUCCESS")) {
                ItemActionListener itemActionListener = this.thirdCallback;
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(this.userSession, null, "1", "2");
                }
                ItemActionListener itemActionListener2 = this.firstCallback;
                if (itemActionListener2 != null) {
                    itemActionListener2.onItemAction(this.userSession, null, "1", "2");
                }
                ItemActionListener itemActionListener3 = this.secondCallback;
                if (itemActionListener3 != null) {
                    itemActionListener3.onItemAction(this.userSession, null, "1", "2");
                    return;
                }
                return;
            } else if (responseStatus.equals("QR0")) {
                // Re-reads the sender name and limit from the session store and redisplays them
                // with the same formatting as onCreate.
                this.senderNameView.setText(this.userSession.getSenderName());
                this.limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(this.userSession.getSenderLimit()).toString());
                return;
            } else {
                ItemActionListener itemActionListener4 = this.thirdCallback;
                if (itemActionListener4 != null) {
                    itemActionListener4.onItemAction(this.userSession, null, "1", "2");
                }
                ItemActionListener itemActionListener5 = this.firstCallback;
                if (itemActionListener5 != null) {
                    itemActionListener5.onItemAction(this.userSession, null, "1", "2");
                }
                ItemActionListener itemActionListener6 = this.secondCallback;
                if (itemActionListener6 != null) {
                    itemActionListener6.onItemAction(this.userSession, null, "1", "2");
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the transfer reply only when the status is "TRANSFER" and a bean is present.
     * Otherwise the server message is shown in a warning dialog.
     */
    @Override
    public void onRechargeResult(String responseStatus, String message, RechargeBean bean) {
        try {
            hideProgress();
            if (responseStatus.equals("TRANSFER") && bean != null) {
                // "SUCCESS" and "PENDING" are handled the same way: both refresh the balance, run
                // the token check, set the shared zero counter to 1, show a success-style dialog
                // and clear the amount.
                if (bean.getStatus().equals("SUCCESS")) {
                    refreshBalance();
                    fetchMonthlyLimit();
                    AppConstants.zeroCount = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();
                    amountInput.setText("");
                } else if (bean.getStatus().equals("PENDING")) {
                    refreshBalance();
                    fetchMonthlyLimit();
                    AppConstants.zeroCount = 1;
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();
                    amountInput.setText("");
                } else if (bean.getStatus().equals("FAILED")) {
                    // Failed and unknown statuses show the bean's remark in an error dialog and
                    // keep the amount so the user can retry.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();
                }
            } else if (responseStatus.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the token verification request for the stored user name with an empty parameter map;
     * its reply also reaches onResult.
     */
    private void fetchMonthlyLimit() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                HashMap<String, String> params = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, userSession.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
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
     * The check avoids calling show on a dialog that is already showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
