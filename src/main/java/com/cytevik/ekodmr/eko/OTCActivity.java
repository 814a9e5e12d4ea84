/*
 * Verifies a one-time code entered for a customer and continues to the beneficiary screen once the
 * customer checks out. The verify button sends the code, together with the session's customer id
 * and OTP reference id, to the verification URL. The resend button asks for a fresh OTP for the
 * same session customer. Every reply reaches onResult, which hides the shared progress dialog. A
 * "0" reply shows a success dialog whose OK triggers a customer lookup, and that lookup's "00"
 * reply opens AddBeneMain and finishes this screen.
 */
package com.cytevik.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remit.response.CustomerResponseHandler;
import app.remit.response.OtpResponseHandler;
import app.remit.response.StatusResponseHandler;
import app.session.SessionStore;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class OTCActivity extends base.BaseActivity implements View.OnClickListener, ResponseListener {

  public Toolbar toolbar;
  public TextInputLayout otcInputLayout;
  public  Context context;
  public EditText otcInput;

  public SessionStore userSession;
  public static final String TAG = "OTCActivity";

  public ProgressDialog progressDialog;

  /**
   * Set to this activity so each response handler reports back to onResult.
   */
  public ResponseListener callbackListener;
  public String customerId;
  public CoordinatorLayout coordinatorLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_otc);
    SessionStore session = new SessionStore(this);
    session.applyWindowInsets(getWindow(), getWindow().getDecorView());

    context = this;
    callbackListener = this;

    // The session is built on the application context and supplies the API token, customer id and
    // OTP reference id for every request here.
    userSession = new SessionStore(getApplicationContext());
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);

         coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // The custom back icon calls onBackPressed, which just defers to the default behaviour and
        // closes this screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            onBackPressed();
          }
        });

    otcInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
    otcInput = (EditText) findViewById(R.id.input_otc);



        Bundle bundle=null;
    try
    {
        bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            // The value is read from the extra stored under AppConstants.emptyString. If there are
            // no extras, customerId stays null. The requests on this screen use the session's
            // customer id instead.
            customerId=(String)bundle.get(AppConstants.emptyString);
        }
    }catch (Exception e)
    {
        e.printStackTrace();
    }



    findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

  }


  /**
   * Hides the progress dialog
   */
  private void hideProgress() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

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
   * Accepts any code whose trimmed text is at least one character long. An empty field shows the
   * hint text as its error, then focuses it and raises the keyboard. An exception is logged and
   * treated as invalid.
   */
  public final boolean validateOtcInput() {
    try {
      if (otcInput.getText().toString().trim().length() < 1) {
        otcInputLayout.setError(getString(R.string.hint_otc));
        focusAndShowKeyboard(otcInput);
        return false;
      }

      else {
        otcInputLayout.setErrorEnabled(false);
      }

      return true;
    } catch (Exception afe) {
      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(afe);
    }

    return false;
  }


  @Override
  public void onResult(String responseCode, String responseMessage) {

    try {
      hideProgress();

      // Code 0 means the code was accepted. Nothing moves until the user taps OK, which runs a
      // fresh customer lookup so that its "00" reply can open the beneficiary screen.
      if (responseCode.equals("0")) {


            new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                    .setTitleText(context.getResources().getString(R.string.success)).setContentText(responseMessage).setConfirmText(context.getResources().getString(R.string.ok))
                    .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                      @Override
                      public void onClick(MessageDialog dialog) {
                        dialog.dismiss();

                        sendVerification(userSession.getCustomerId());
                      }
                    }).show();



      }

      else if (responseCode.equals("OTP")) {


        // Code OTP confirms that a new code was sent. OK just closes the dialog, and the user
        // stays here to enter it.
        new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                .setTitleText(context.getResources().getString(R.string.success)).setContentText(responseMessage).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
          @Override
          public void onClick(MessageDialog dialog) {
            dialog.dismiss();

          }
        }).show();
      }  else if (responseCode.equals("00")) {

          // Code 00 comes from the lookup in sendVerification. finish removes this screen so back
          // does not return to code entry.
          Intent intent = new Intent(context, AddBeneMain.class);
          startActivity(intent);
          ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
          ((Activity) context).finish();
        }

      else if (responseCode.equals("ERROR")) {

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


  /**
   * Repeats the same customer lookup MoneyActivity sends, with the same URL and handler, so a
   * verified customer gets the lookup's "00" reply here.
   */
  private void sendVerification(String customerId) {

      try
      {
          if (NetworkUtils.INSTANCE.isConnected(context)) {

              progressDialog.setMessage(AppConstants.pleaseWaitMessage);
              showProgress();
              Map<String, String>  params = new HashMap<String, String>();
              params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
              params.put(AppConstants.custIdParam, customerId);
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
   * Requests a new OTP for the session's customer through OtpResponseHandler. The connectivity
   * check uses the application context and the message is a fixed string. Failures are logged
   * without a stack trace.
   */
  public final void resendOtp() {

    try
    {
      if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Please wait....");
        showProgress();
        Map<String, String>  params = new HashMap<String, String>();
        params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
        params.put(AppConstants.custIdParam, userSession.getCustomerId());
        params.put(AppConstants.formatParam,AppConstants.jsonKey);
        OtpResponseHandler.getInstance(context).sendRequest(callbackListener, AppConstants.ekoResendOtpUrl, params);
      } else {

        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
      }

    }catch (Exception e){

      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(e);

    }
  }


  /**
   * Hit the server side api to verify the code.
   *
   * @param otp code entered by the user
   */
  public final void verifyOtc(String otp) {
    try {
      if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Otc verification...");
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
        params.put(AppConstants.custIdParam, userSession.getCustomerId());
        // The OTP reference id stored in the session is sent along with the typed code, so the
        // server can match the code to the OTP it issued.
        params.put(AppConstants.otpRefIdParam, userSession.getOtpRefId());
        params.put(AppConstants.otpKey, otp);
        params.put(AppConstants.formatParam,AppConstants.jsonKey);
        StatusResponseHandler.getInstance(getApplicationContext()).sendRequest(callbackListener, AppConstants.ekoVerificationUrl, params);
      } else {
        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
      }

    } catch (Exception e) {
      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(e);
    }

  }

  @Override
  public void onClick(View view) {

    try {

      // Only the two buttons registered in onCreate reach this switch. Any other id falls through
      // without action.
      switch (view.getId()) {
        case R.id.btn_otc:
          if (validateOtcInput()) {
            verifyOtc(otcInput.getText().toString().trim());
          }
          break;

        case R.id.re_otc:
          resendOtp();
          break;

      }

    } catch (Exception e) {
      e.printStackTrace();
      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(e);
    }

  }
}
