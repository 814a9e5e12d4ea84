/*
 * Collects a transaction PIN on an on-screen keypad and submits a recharge request with it once
 * more than three digits are entered. onCreate wires the digit, delete and clear listeners and
 * copies the order details from the launching intent into static fields. The digit listener calls
 * submitTransaction, which chooses which fields to forward by category and passes them to
 * submitRecharge. That method builds the parameter map, shows a non-cancelable progress dialog and
 * sends the request through RechargeResponseHandler with this activity as the RechargeCallback.
 * onRechargeResult hides the progress, shows an outcome dialog, updates the stored balance for
 * known statuses and closes the screen.
 */
package com.cytevik.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.api.RechargeResponseHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.ImageLoaderHelper;

import base.BaseActivity;
import app.listener.RechargeCallback;
import logging.AppLogger;
import dialog.MessageDialog;

/**
 * Acts as its own RechargeCallback, so the response to the request sent in submitRecharge is
 * handled by onRechargeResult below.
 */
public class TransactionPinActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    public static final String logTag = "TransactionPinActivity";
    /**
     * These order fields are static, so they are shared by every instance and outlive the
     * activity; their initial values are only placeholders until onCreate overwrites them from the
     * intent extras.
     */
    public static String intentType = "type", mobileNumber = "mn", operatorCode = "op", amount = "amt", customerMobile = "custmn";

    public static String field1Value = "field1", field2Value = "field2", field3Value = "field3", field4Value = "field4", field5Value = "field5";

    public static String field6Value = "field6", field7Value = "field7", field8Value = "field8", field9Value = "field9", field10Value = "field10";


    /**
     * requestId is read from and sent back under the same viewBillDataKey, while rechargeText is
     * only displayed in rechargeTextView.
     */
    public static String requestId= "", rechargeText = "text";

    public String logoUrl = "";

    public Context context;

    public RechargeCallback resultListener;

    public SessionStore session;

    public TextView titleView;

    public PinPFCodeView codeView;

    public View deleteButton;

    public ImageView operatorLogo;

    public TextView rechargeTextView;

    public ProgressDialog progressDialog;

    /**
     * Set to true just before a request is sent and never reset in this class, so each activity
     * instance submits at most once after the network check passes.
     */
    private boolean requestSubmitted = false;

    /**
     * Shared by all ten digit buttons; the digit comes from the button's own label rather than
     * from its id.
     */
    public final View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                String digit = ((TextView) view).getText().toString();
                // Dumb, improve
                if (digit.length() != 1) {
                    return;
                }

                // appendDigit returns the code length after the append, and that length drives
                // whether the delete button is shown.
                int currentLength = codeView.appendDigit(digit);
                setDeleteVisible(currentLength);


            }
            // Submits as soon as the entered code is longer than 3 characters, so a 4-digit PIN
            // triggers the request with no confirm step. Once a request has been sent, further
            // taps do not submit again.
            if (codeView.getCode().length() > 3 && !requestSubmitted){
                submitTransaction();
            }
        }
    };

    /**
     * Removes the last digit and uses the returned length, so the button disappears again when the
     * code becomes empty.
     */
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentLength = codeView.deleteLast();
            setDeleteVisible(currentLength);
        }
    };

    /**
     * Returning true consumes the long press, so the delete click listener on the same button does
     * not also fire after a clear.
     */
    public final View.OnLongClickListener clearLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            codeView.clear();
            setDeleteVisible(0);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pin);
        // Insets are applied through a SessionStore built on the activity, separate from the
        // application-context session created below.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        resultListener = this;

        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in flight;
        // only dismissProgress closes it.
        progressDialog = new ProgressDialog(TransactionPinActivity.this);
        progressDialog.setCancelable(false);

        session = new SessionStore(getApplicationContext());

        operatorLogo = findViewById(R.id.op_logo);
        rechargeTextView = findViewById(R.id.rech_text);

        codeView = findViewById(R.id.code_view);
        // Listeners must be bound after codeView is found, since they call into it on every tap.
        bindDigitButtons();


        titleView = findViewById(R.id.title_text_view);
        titleView.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(clearLongClickListener);


        try {
            // Without extras the static fields keep their placeholders or the values left by an
            // earlier instance.
            BaseBundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Bundle.get returns null for a missing key, so any absent extra leaves its field
                // null; a non-String value throws ClassCastException, which skips every remaining
                // assignment and lands in the catch below.
                intentType = (String) bundle.get(AppConstants.typeKey);
                mobileNumber = (String) bundle.get(AppConstants.mobileParam);
                operatorCode = (String) bundle.get(AppConstants.operatorParam);
                amount = (String) bundle.get(AppConstants.amountParam);
                customerMobile = (String) bundle.get(AppConstants.customerMobileParam);


                field1Value = (String) bundle.get(AppConstants.customField1);
                field2Value = (String) bundle.get(AppConstants.customField2);
                field3Value = (String) bundle.get(AppConstants.customField3);
                field4Value = (String) bundle.get(AppConstants.customField4);
                field5Value = (String) bundle.get(AppConstants.customField5);

                field6Value = (String) bundle.get(AppConstants.customField6);
                field7Value = (String) bundle.get(AppConstants.customField7);
                field8Value = (String) bundle.get(AppConstants.customField8);
                field9Value = (String) bundle.get(AppConstants.customField9);
                field10Value = (String) bundle.get(AppConstants.customField10);

                requestId = (String) bundle.get(AppConstants.viewBillDataKey);
                logoUrl = (String) bundle.get(AppConstants.oiconKey);
                rechargeText = (String) bundle.get(AppConstants.textParam);

                // The logo is loaded only when the intent supplied a URL; otherwise the ImageView
                // keeps its layout content.
                if (logoUrl != null){
                    ImageLoaderHelper.displayImage(operatorLogo, logoUrl, null);
                }

                rechargeTextView.setText(rechargeText);

            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Maps a code length to the delete button state: for example 0 hides it with GONE, while 1 or
     * more shows it and enables it.
     */
    private void setDeleteVisible(int currentLength) {
        try {

            if (currentLength > 0){
                deleteButton.setVisibility(View.VISIBLE);

            } else {
                deleteButton.setVisibility(View.GONE);
            }



            if (currentLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isShowing so calling it when no request is pending, or twice, does nothing.
     */
    private void dismissProgress(){

        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void bindDigitButtons() {
        findViewById(R.id.button_0).setOnClickListener(digitClickListener);
        findViewById(R.id.button_1).setOnClickListener(digitClickListener);
        findViewById(R.id.button_2).setOnClickListener(digitClickListener);
        findViewById(R.id.button_3).setOnClickListener(digitClickListener);
        findViewById(R.id.button_4).setOnClickListener(digitClickListener);
        findViewById(R.id.button_5).setOnClickListener(digitClickListener);
        findViewById(R.id.button_6).setOnClickListener(digitClickListener);
        findViewById(R.id.button_7).setOnClickListener(digitClickListener);
        findViewById(R.id.button_8).setOnClickListener(digitClickListener);
        findViewById(R.id.button_9).setOnClickListener(digitClickListener);
    }

    /**
     * Guarded by isShowing so a second submit does not try to show the same dialog again.
     */
    private void showProgress(){

        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }




    /**
     * Prepaid, DTH and the DTH connection label each forward only the first two custom fields and
     * send empty strings for the customer mobile and fields 3 to 10; every other type forwards all
     * values.
     */
    private void submitTransaction(){

        try {

            // If intentType is null because the extra was missing, equals throws here and the
            // exception is logged by the catch, so no request is sent and requestSubmitted stays
            // false.
            if (intentType.equals(AppConstants.prepaidCategory)) {
                submitRecharge(mobileNumber, amount, operatorCode, "", field1Value, field2Value, "", "", "", "", "", "", "", "");

            } else if (intentType.equals(AppConstants.dthCategory)) {

                submitRecharge(mobileNumber, amount, operatorCode, "", field1Value, field2Value, "", "", "", "", "", "", "", "");

            }

            else if (intentType.equals(AppConstants.dthConnectionLabel)) {

                submitRecharge(mobileNumber, amount, operatorCode, "", field1Value, field2Value, "", "", "", "", "", "", "", "");
            }

            else {

                submitRecharge(mobileNumber, amount, operatorCode, customerMobile, field1Value, field2Value, field3Value, field4Value, field5Value,
                        field6Value, field7Value, field8Value, field9Value, field10Value);
            }


        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
            e.printStackTrace();

        }
    }

    /**
     * Sends nothing when offline and only warns, leaving requestSubmitted false so a later digit
     * tap with a long enough code tries again.
     */
    public final void submitRecharge(String mobileNumber, String amount, String operator, String customerMobile, String field1Value, String field2Value, String field3Value,
                                String field4Value, String field5Value, String field6Value, String field7Value, String field8Value, String field9Value, String field10Value){
        try {


            if (NetworkUtils.INSTANCE.isConnected(context)) {

                // Set before the network call so taps arriving while the request is pending cannot
                // trigger a second submit.
                requestSubmitted = true;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // The same session token is used for authentication here and as the prefix of the
                // request id below.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileParam, mobileNumber);
                params.put(AppConstants.operatorParam, operator);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customerMobileParam, customerMobile);
                params.put(AppConstants.customField1, field1Value);
                params.put(AppConstants.customField2, field2Value);
                params.put(AppConstants.customField3, field3Value);
                params.put(AppConstants.customField4, field4Value);
                params.put(AppConstants.customField5, field5Value);
                params.put(AppConstants.customField6, field6Value);
                params.put(AppConstants.customField7, field7Value);
                params.put(AppConstants.customField8, field8Value);
                params.put(AppConstants.customField9, field9Value);
                params.put(AppConstants.customField10, field10Value);
                // The request id joins the token and the current millisecond time with an
                // underscore, e.g. token T gives T_ followed by the millisecond count, so two
                // submits in different milliseconds get different ids.
                params.put(AppConstants.requestIdKey, session.getUserApiToken() + "_" + System.currentTimeMillis());
                // The PIN is read from codeView at send time, so it carries every digit entered up
                // to the moment the threshold was crossed.
                params.put(AppConstants.pinKey, codeView.getCode());
                params.put(AppConstants.viewBillDataKey, requestId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // resultListener was set to this activity in onCreate, so the response comes back
                // through onRechargeResult.
                RechargeResponseHandler.getInstance(context).sendRequest(resultListener, AppConstants.rechargeUrl, params);

            } else {

                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();

            }


        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().logMessage(logTag + "  oRC");
            AppLogger.getInstance().logError(e);

        }
    }

    @Override
    public void onClick(View view) {
        try {

            view.getId();


        }catch (Exception e){
            AppLogger.getInstance().logMessage(logTag);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles both outcomes: a RECHARGE status with a bean gets a dialog chosen by the bean's own
     * status, while anything else shows the callback's message in a warning dialog.
     */
    @Override
    public void onRechargeResult(String status, String message, RechargeBean rechargeBean) {

        try {

            // Dismissed first so the progress dialog does not stay on top of the result dialog.
            dismissProgress();

            // status is compared by calling equals on it, so a null status throws and is logged by
            // the catch with no dialog shown.
            if (status.equals("RECHARGE") && rechargeBean != null){

                // Clearing the shared static order fields keeps a later instance from reusing this
                // order's number, amount and operator if it is launched without extras.
                mobileNumber = "";
                amount = "";
                operatorCode = "";


                // SUCCESS and PENDING both use the success dialog style; FAILED uses the error
                // style; all three store the balance returned in the bean.
                if (rechargeBean.getStatus().equals("SUCCESS")) {

                    session.setUserBalance(rechargeBean.getBalance());


                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .setButtonText(context.getResources().getString(R.string.ok))
                            .setButtonListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.dismissAnimated();
                                    finish();
                                }
                            }).show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {

                    session.setUserBalance(rechargeBean.getBalance());


                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .setButtonText(context.getResources().getString(R.string.ok))
                            .setButtonListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.dismissAnimated();
                                    finish();
                                }
                            }).show();


                } else if (rechargeBean.getStatus().equals("FAILED")) {

                    session.setUserBalance(rechargeBean.getBalance());


                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .setButtonText(context.getResources().getString(R.string.ok))
                            .setButtonListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.dismissAnimated();
                                    finish();
                                }
                            }).show();

                } else {

                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .setButtonText(context.getResources().getString(R.string.ok))
                            .setButtonListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.dismissAnimated();
                                    finish();
                                }
                            }).show();

                }

                // vdHelper is a shared static; the send is skipped when it has not been set.
                if (AppConstants.vdHelper != null) {
                    AppConstants.vdHelper.send(session, "", "", null);
                }

                // Closes the activity after ten seconds even if the user never presses OK; the
                // one-second ticks do nothing.
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                };

                countDownTimer.start();

            } else {

                // Reached when the status is not RECHARGE or no bean was returned; pressing OK
                // closes the screen, and no timer is started on this path.
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setButtonText(context.getResources().getString(R.string.ok))
                        .setButtonListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog) {
                                messageDialog.dismissAnimated();
                                finish();
                            }
                        }).show();
            }

        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().logMessage(logTag + "  oR");
            AppLogger.getInstance().logError(e);
        }

    }

}
