/*
 * Lets an agent look up a money-transfer customer by mobile number and handles the KYC
 * one-time-code step that can come before it. onCreate fills the toolbar, the notice marquee and
 * the balance label from the session. If the login response says KYC is not approved, it requests
 * a KYC OTP at once. Each request shows the shared non-cancelable progressDialog, and replies come
 * back through onResult. onResult hides the dialog and routes by response code: to customer
 * creation, to the beneficiary screen, to the KYC screen, or to an OTP dialog whose submit calls
 * verifyCustomer. Because the activity is also registered in AppConstants.apiListenerA,
 * onItemAction can refresh the balance label from outside.
 */
package com.cytevik.ekodmr.eko;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.activity.KycActivity;
import com.cytevik.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.state.AppData;
import app.remit.response.CustomerResponseHandler;
import lc.KycOtpRequestResponseHandler;
import lc.KycVerifyResponseHandler;
import app.session.SessionStore;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class MoneyActivity extends base.BaseActivity implements View.OnClickListener, ResponseListener, ItemActionListener {

    public  Context context;
    public  AppHelper prefs;
    public Toolbar toolbar;

    public SessionStore userSession;
    public static final String TAG = "MoneyActivity";

    public ProgressDialog progressDialog;

    /**
     * Set to this activity in onCreate and passed to every response handler, so each request's
     * outcome comes back to onResult.
     */
    public ResponseListener callbackListener;
    public TextView marqueeText,ekoMessageText,dmrBalanceText;
    public TextInputLayout customerNumberLayout;
    public EditText customerNumberInput;
    /**
     * Published through AppConstants.apiListenerA so code holding that static reference can reach
     * onItemAction and refresh the balance shown here.
     */
    public ItemActionListener appListener;
    public CoordinatorLayout coordinatorLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, so the keyboard stays hidden when the
        // screen opens; focusAndShowKeyboard later switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);
        // This SessionStore is used only to apply window insets to the decor view; the one kept in
        // userSession is created separately below.
        SessionStore session = new SessionStore(this);
        session.applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        callbackListener = this;
        appListener = this;
        userSession = new SessionStore(context);
        prefs=new AppHelper(context);

        AppConstants.apiListenerA=appListener;
        progressDialog = new ProgressDialog(context);
        // Back or an outside touch cannot dismiss the dialog, so it stays up until hideProgress
        // runs at the start of onResult.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(userSession.getEkoName());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notices are stored as HTML, so Html.fromHtml turns the markup into styled text. The
        // single-line, selected TextView is what lets a marquee scroll it.
        marqueeText.setText(Html.fromHtml(userSession.getNoticesHtml()));
        marqueeText.setSelected(true);

        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberInput = (EditText) findViewById(R.id.customer_no);

        dmrBalanceText= (TextView) findViewById(R.id.dmr);
        // The flag is compared as text, and only the exact string "true" selects the separate DMR
        // balance. Either balance string is parsed as a double, so "150" is shown as "150.0" after
        // the prefix and rupee symbol.
        if(userSession.getSeparateDmrBalance().equals("true"))
        {
            dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(userSession.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(userSession.getUserBalance()).toString());
        }


        ekoMessageText = (TextView) findViewById(R.id.ekomsg);
        ekoMessageText.setText(AppData.ekoModel.getDisplaymessage());

        findViewById(R.id.validate).setOnClickListener(this);

        // The KYC OTP request starts only when the login response reports KYC as not approved.
        // Otherwise the screen waits for the validate button.
        if(!userSession.getLoginResponse().isIsekokycapproved())
        {
            fetchKycStatus();
        }


    }

    /**
     * Shows a title-less, non-cancelable dialog with the server's summary text. Cancel just closes
     * it. Submit acts only when the trimmed code has more than one character, so "5" is ignored
     * silently while "52" closes the dialog and is passed to verifyCustomer. Any failure while
     * building the dialog is logged, and no dialog appears.
     */
    private void showOtpDialog(String summary) {

        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The transparent window background lets the kycotp layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            ((TextView) dialog.findViewById(R.id.summary)).setText(summary);
            final EditText otpinput=(EditText) dialog.findViewById(R.id.input_otp);
            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.cancel);

            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button dialogButtonSend = (Button) dialog.findViewById(R.id.btn_submit);
            dialogButtonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(otpinput.getText().toString().trim().length()>1)
                    {
                        dialog.dismiss();
                        verifyCustomer(otpinput.getText().toString().trim());
                    }

                }
            });
            dialog.show();

        }catch (Exception e){
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Posts the API token, the entered OTP and the JSON format flag to the KYC verify URL through
     * KycVerifyResponseHandler. The reply arrives at onResult, which also hides the progress
     * dialog shown here. With no connection, only a warning is shown and nothing is sent.
     */
    private void verifyCustomer(String otpdata) {

        try
        {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String>  params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.otpKey, otpdata);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                KycVerifyResponseHandler.getInstance(context).sendRequest(callbackListener, AppConstants.ekoKycVerifyUserUrl, params);
            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        }catch (Exception e){

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * Asks the server to start KYC by sending an OTP, using only the API token and format flag.
     * Its result code is dispatched in onResult, where codes such as 1282 or 302 open the OTP
     * entry dialog.
     */
    private void fetchKycStatus() {

        try
        {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.kycCheckingMessage);
                showProgress();
                Map<String, String>  params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                KycOtpRequestResponseHandler.getInstance(context).sendRequest(callbackListener, AppConstants.ekoKycRequestOtpUrl, params);
            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        }catch (Exception e){

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();

        }

    }


    /**
     * Hides the progress dialog
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The soft-input mode becomes always-visible only if the view actually takes focus, and it
     * stays that way for the rest of the activity's life.
     */
    private void focusAndShowKeyboard(View v) {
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
     * Checks the trimmed customer number in two stages. An empty input gets one error message and
     * lengths 1 to 9 get another, so "98765" (5 characters) fails while any 10 or more characters
     * pass and clear the error. In both failing cases the field is focused and the keyboard is
     * shown. An exception is logged and counts as invalid.
     */
    private boolean validateCustomerNumber() {
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            }
            else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            }
            else {
                customerNumberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception afe) {
            afe.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(afe);
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        try {

            if(view.getId() == R.id.validate)
            {
                try
                {

                    if (validateCustomerNumber()) {
                        // The customer id is saved in the session before the lookup, because
                        // OTCActivity later reads it from there to verify, resend and repeat the
                        // lookup.
                        userSession.setCustomerId(customerNumberInput.getText().toString().trim());
                        registerCustomer(customerNumberInput.getText().toString().trim());
                        // The input is cleared as soon as the request is queued. The request
                        // already holds its own copy of the number.
                        customerNumberInput.setText("");

                    }
                }catch (Exception e){
                    e.printStackTrace();

                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

    }

    /**
     * Sends a customer lookup (API token, customer id, JSON format) to the get-customers URL
     * through CustomerResponseHandler. Its response codes (463, 01, 00 and others) are routed in
     * onResult.
     */
    public final void registerCustomer(String customerNumber) {

        try
        {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String>  params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.custIdParam, customerNumber);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                CustomerResponseHandler.getInstance(context).sendRequest(callbackListener, AppConstants.ekoGetCustomersUrl, params);
            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        }catch (Exception e){

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * Refreshes the balance label. It uses the session passed in only when both that session and
     * rechargeBean are non-null, and falls back to this activity's own session otherwise.
     * txnStatus and message do not affect the result.
     */
    @Override
    public void onItemAction(SessionStore userSession, RechargeBean rechargeBean, String txnStatus, String message) {

        if(userSession!=null&&rechargeBean!=null)
        {
            if(userSession.getSeparateDmrBalance().equals("true"))
            {
                dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(userSession.getDmrUserBalance()).toString());
            } else {
                dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(userSession.getUserBalance()).toString());
            }
        } else {
            if(this.userSession.getSeparateDmrBalance().equals("true"))
            {
                dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(this.userSession.getDmrUserBalance()).toString());
            } else {
                dmrBalanceText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(this.userSession.getUserBalance()).toString());
            }
        }



    }


    @Override
    public void onResult(String responseCode, String responseMessage) {

        try {
            // The progress dialog is hidden before any branch, so every result, including an
            // unknown code, leaves the screen usable.
            hideProgress();

            if (responseCode.equals("463")) {

                // Code 463 opens customer creation with an empty string under the
                // AppConstants.emptyString extra key.
                Intent intent=new Intent(MoneyActivity.this ,CreateCustomerActivity.class);
                intent.putExtra(AppConstants.emptyString,"");
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else if (responseCode.equals("01")) {

                // Code 01 opens customer creation too, but passes the server message under the
                // same AppConstants.emptyString key that OTCActivity reads its customerId from.
                Intent intent=new Intent(MoneyActivity.this ,CreateCustomerActivity.class);
                intent.putExtra(AppConstants.emptyString,responseMessage);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            }  else if (responseCode.equals("00")) {

                // Code 00 means the lookup found the customer, so the flow moves on to the
                // beneficiary screen. This activity stays on the back stack.
                Intent intent=new Intent(MoneyActivity.this ,AddBeneMain.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (responseCode.equals("1317")) {

                // Code 1317 only reports success in a dialog and does not navigate.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success)).setContentText(responseMessage).show();

            } else if (responseCode.equals("1282")) {

                // Code 1282 opens the OTP entry dialog with the server message as its summary.
                // Code 302 below does the same.
                showOtpDialog(responseMessage);

            }

          else if (responseCode.equals("876")) {

                // Code 876 shows the message as a centered toast and then opens KycActivity with
                // typeKey2 set to "false".
                Toast toast=Toast.makeText(context,responseMessage,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();

                Intent intent=new Intent(context,KycActivity.class);
                intent.putExtra(AppConstants.typeKey2,"false");
                ((Activity)context).startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);

            }

          else if (responseCode.equals("302")) {
                showOtpDialog(responseMessage);
            }


             else if (responseCode.equals("ERROR")) {

                // An "ERROR" code and any unrecognised code both end in the same warning dialog
                // showing the server message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(responseMessage).show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(responseMessage).show();


            }

        } catch (Exception e){
            e.printStackTrace();

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

}
