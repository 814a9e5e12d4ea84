/*
 * Lets the user send an amount from their wallet to a recipient whose outlet, name and id come
 * from a JSON string extra, and keeps the shown balance current. onCreate fills the recipient and
 * balance views and wires the pay button and an amount watcher that keeps the button label in step
 * with the typed amount. A pay tap checks id, amount and note, then opens a confirmation popup
 * whose Send action calls sendTransfer, which shows a blocking progress dialog and posts the
 * transfer. Every reply returns to onResult keyed by a type string: a W2W reply starts
 * fetchBalance and clears the form, while a SUCCESS reply rereads the stored balance and notifies
 * the shared callback. Static accessors let the inner watcher and popup actions reach fields
 * through an explicit activity instance.
 */
package com.cytevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.R;

import base.BaseActivity;

import app.api.SessionManager;
import app.api.W2WRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import popup.PopupBuilder;
import popup.PopupAction;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Screen for sending a wallet amount to the user described by a JSON extra; it answers its own
 * requests through ResponseListener, so every server reply arrives in onResult.
 */
public class QRScannerActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Set to this activity in onCreate and used for dialogs, toasts and network checks, so methods
     * that use it need onCreate to have run.
     */
    public Context context;
    /**
     * Session store read for the balance, user name and API token; it is built in onCreate, before
     * any request can be sent.
     */
    public SessionStore walletManager;

    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    public TextView outletView, nameView, userIdView, balanceView;
    public Button payButton;
    public EditText amountInput, infoInput;
    public TextView amountError, infoError;
    public ImageView imageView;

    /**
     * Raw extras read in onCreate; only userJson is parsed, to fill the recipient views.
     */
    public String sourceData, userJson;
    /**
     * Taken from AppConstants at creation and may be null, which onResult checks before notifying
     * it on a SUCCESS reply.
     */
    public ItemActionListener callback;
    /**
     * Always this activity; passed to both request senders so that their replies reach onResult.
     */
    public ResponseListener resultListener;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        resultListener = this;
        callback = AppConstants.apiListenerC;
        walletManager = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until a server reply reaches onResult and
        // dismisses it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceView = (TextView)findViewById(R.id.balance);
        // The stored balance goes through Double.valueOf, so a whole balance such as 150 is shown
        // as 150.0 after the rupee symbol.
        balanceView.setText(AppConstants.rupeeSymbol+Double.valueOf(walletManager.getUserBalance()).toString());
        imageView = findViewById(R.id.image);
        outletView = (TextView) findViewById(R.id.outlet);
        nameView = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        payButton = (Button) findViewById(R.id.btn_pay);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);
        // A bad extra, either a non-String value or invalid JSON, lands in the catch below and
        // leaves the recipient views with their layout text, while the listener setup after the
        // catch still runs.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                userJson = (String) extras.get(AppConstants.opcodeKey);
                sourceData = (String) extras.get(AppConstants.typeKey);
                // Each missing key leaves its part empty, so with neither name present the full
                // name shown is a single space.
                if(userJson != null){
                    JSONObject obj = new JSONObject(userJson);
                    String firstName = "";
                    String lastName = "";
                    String username = "";
                    String outLet = "";
                    if (obj.has("firstname"))
                        firstName = obj.getString("firstname");
                    if (obj.has("lastname"))
                        lastName = obj.getString("lastname");
                    if (obj.has("username"))
                        username = obj.getString("username");
                    if (obj.has("outletname"))
                        outLet = obj.getString("outletname");

                    String fullName = firstName+" "+lastName;
                    outletView.setText(outLet);
                    nameView.setText(fullName);
                    userIdView.setText(username);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
        // btn_pay is the same view as payButton; its clicks go to onClick in this activity.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }


    /**
     * Watches the amount field only, checking the id of the view it was built with, and keeps the
     * error view and pay button label consistent with the current text.
     */
    @SuppressLint("SetTextI18n")
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // A non-empty amount passes validateAmountField, so this call mainly hides
                        // an error left over from an earlier empty submit.
                        if (!getAmountInput(QRScannerActivity.this).getText().toString().trim().isEmpty()) {
                            checkAmount(QRScannerActivity.this);
                            // Only the exact text 0 is cleared, while input such as 00 or 0.5 is
                            // kept. The setText call re-enters afterTextChanged, and that nested
                            // pass takes the empty branch, hiding the error and resetting the
                            // label.
                            if (getAmountInput(QRScannerActivity.this).getText().toString().trim().equals("0")) {
                                getAmountInput(QRScannerActivity.this).setText("");
                            } else {
                                // For an amount of 250 the label becomes the pay text, two spaces,
                                // the rupee symbol and 250.
                                getPayButton(QRScannerActivity.this).setText(getString(R.string.pay) + "  " + AppConstants.rupeeSymbol + getAmountInput(QRScannerActivity.this).getText().toString().trim());
                            }
                        } else {
                            // An empty field hides any error and restores the plain pay label.
                            getAmountError(QRScannerActivity.this).setVisibility(View.GONE);
                            getPayButton(QRScannerActivity.this).setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    /**
     * Guarded so that a reply arriving with no dialog showing is harmless.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Guarded so that a second transfer call does not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Asks SessionManager to call the verify-token endpoint for the current user name with an
     * empty parameter map, and its reply goes to onResult. When offline it only shows a warning
     * dialog and sends nothing.
     */
    private void fetchBalance() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(resultListener, walletManager.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Switches the soft-input mode to always visible only when the view actually took focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fails only when the amount is empty or all spaces, showing the error and moving focus back
     * to the field. An exception counts as valid, and so does any non-blank text, including text
     * that is not a number.
     */
    private boolean validateAmountField() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            }else{
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
        return true;
    }

    /**
     * Same rule as the amount check, applied to the payment info field with its own error text; an
     * exception also counts as valid here.
     */
    private boolean validateInfoField() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(infoInput);
                return false;
            }else{
                infoError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
        return true;
    }

    /**
     * Checks only the length of the displayed recipient id: nine characters or fewer fails with a
     * toast, ten or more passes. Unlike the field checks, an exception here counts as a failure.
     */
    private boolean validateUserId() {
        try {
            if (userIdView.getText().toString().trim().length() <= 9) {
                Toast.makeText(context, getString(R.string.err_v_msg_usernamep),
                        Toast.LENGTH_SHORT).show();
                return false;
            }else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Dismisses the progress dialog first for every reply type, then branches on the type string.
     * A null type throws and is only logged, and ERROR and any unknown type show the same warning
     * dialog.
     */
    @Override
    public void onResult(String type, String msg) {
        try {
            dismissProgress();
            if (type.equals("SUCCESS")) {
                // Rereads the balance from the session store rather than from msg, then passes the
                // store to the callback with the codes 1 and 2.
                balanceView.setText(AppConstants.rupeeSymbol+Double.valueOf(walletManager.getUserBalance()).toString());
                if(callback != null)
                    callback.onItemAction(walletManager,null,"1","2");
            }else if (type.equals("W2W")) {
                // Starts a balance refresh, shows the server message as a success, and clears both
                // fields. Clearing the amount also resets the pay button label through the
                // watcher.
                fetchBalance();
                final MessageDialog dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success)).setContentText(msg).show();
                amountInput.setText("");
                infoInput.setText("");
            } else if (type.equals("FAILED")) {
                final MessageDialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else if (type.equals("ERROR")) {
                final MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
            else {
                final MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * The parameter keys and values come from AppConstants. The reply goes to onResult,
     * which also dismisses the progress dialog.
     */
    public final void sendTransfer(String userId, String amount, String info) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // The progress dialog goes up before the request and stays until onResult
                // dismisses it, since it cannot be cancelled.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, walletManager.getUserApiToken());
                params.put(AppConstants.uidKey, userId);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.paymentInfo, info);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The amount and info are sent as the trimmed text of the fields, with no numeric
                // conversion in this class.
                W2WRequest.getInstance(context).sendRequest(resultListener, AppConstants.addBalanceQrCodeUrl, params);
            } else {
                final MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_pay:
                    try {
                        // The checks short-circuit in the order id, amount, info, so only the
                        // first failing one reports an error and moves focus.
                        if (validateUserId() && validateAmountField() && validateInfoField()){
                            // The popup title is three lines: recipient name, recipient id, and
                            // the rupee symbol followed by the amount.
                            new PopupBuilder.PopupBuilderConfig(this)
                                    .setBackgroundColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(nameView.getText().toString().trim() +"\n"+ userIdView.getText().toString().trim()+"\n"+ AppConstants.rupeeSymbol+amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveText(getResources().getString(R.string.Send))
                                    .setPositiveColor(Color.parseColor(AppConstants.darkGreenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), PopupIconVisibility.Visible)
                                    .setPositiveAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            // The field values are read when Send is tapped, not
                                            // when the popup was built, and are the trimmed texts
                                            // of the id view and both inputs.
                                            submitTransfer(QRScannerActivity.this, getUserIdView(QRScannerActivity.this).getText().toString().trim(), getAmountInput(QRScannerActivity.this).getText().toString().trim(), getInfoInput(QRScannerActivity.this).getText().toString().trim());
                                        }
                                    })
                                    .setNegativeAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            // Cancel clears both inputs, and the amount watcher
                                            // then resets the pay button label.
                                            getAmountInput(QRScannerActivity.this).setText("");
                                            getInfoInput(QRScannerActivity.this).setText("");
                                        }
                                    })
                                    .build();
                        }
                        // This runs whether or not validation passed, so it hides the keyboard and
                        // replaces the always-visible mode that a failed field check may just have
                        // set.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(QRScannerActivity.this.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
     * Returns the error view of the given instance; the watcher uses it to hide the error on an
     * empty amount.
     */
    public static TextView getAmountError(QRScannerActivity cls) {
        return cls.amountError;
    }

    /**
     * Returns the amount field of the given instance, which the watcher and both popup actions
     * read or clear.
     */
    public static EditText getAmountInput(QRScannerActivity cls) {
        return cls.amountInput;
    }

    /**
     * Returns the info field of the given instance, which both popup actions read or clear.
     */
    public static EditText getInfoInput(QRScannerActivity cls) {
        return cls.infoInput;
    }

    /**
     * Returns the recipient id view, whose text becomes the transfer's user id parameter.
     */
    public static TextView getUserIdView(QRScannerActivity cls) {
        return cls.userIdView;
    }

    /**
     * Returns the pay button, whose label the watcher rewrites on each amount change.
     */
    public static Button getPayButton(QRScannerActivity cls) {
        return cls.payButton;
    }

    /**
     * Returns the amount check's result, which the watcher ignores and calls only for its effect
     * on the error view.
     */
    public static boolean checkAmount(QRScannerActivity cls) {
        return cls.validateAmountField();
    }

    /**
     * Static entry point used by the popup's Send action; it forwards unchanged to sendTransfer on
     * the given instance.
     */
    public static void submitTransfer(QRScannerActivity cls, String userId, String amount, String info) {
        cls.sendTransfer(userId, amount, info);
    }

}
