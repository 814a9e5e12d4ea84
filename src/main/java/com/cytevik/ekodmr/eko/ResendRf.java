/*
 * Confirms a refund with a one-time password and then returns to the beneficiary screen. The
 * transaction id and reference id arrive as intent extras. The transaction id is sent as the tid
 * in both requests: verify posts it with the typed OTP and a state value of "1" to the refund URL,
 * and resend asks for the refund OTP again. Replies come back through onResult, which hides the
 * shared progress dialog first. A "0" reply waits for the user's OK before opening AddBeneMain and
 * finishing this screen.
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
import app.remit.response.OtpSendResponseHandler;
import app.remit.response.TypeResponseHandler;
import app.session.SessionStore;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class ResendRf extends base.BaseActivity implements View.OnClickListener, ResponseListener {

  public Toolbar toolbar;
  public TextInputLayout otpInputLayout;
  public  Context context;
  public EditText otpInput;

  public SessionStore userSession;
  public static final String TAG = "ResendRf";

  public ProgressDialog progressDialog;


  public ResponseListener callbackListener;

  /**
   * Defaults to "0" and is replaced by the transaction id extra when extras are present. It is the
   * value sent under tIdParam in both requests.
   */
  public String customerId="0";
  public CoordinatorLayout coordinatorLayout;
  /**
   * Filled from the txnParam extra. It stays "" if the activity was started without extras.
   */
  public String referenceId="";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_reotp);
    SessionStore session = new SessionStore(this);
    session.applyWindowInsets(getWindow(), getWindow().getDecorView());

    context = this;
    callbackListener = this;

    userSession = new SessionStore(getApplicationContext());
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);


         coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            onBackPressed();
          }
        });

    otpInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
    otpInput = (EditText) findViewById(R.id.input_otc);



        Bundle bundle=null;
    try
    {
        bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            // If the bundle lacks either key, the field becomes null rather than keeping its
            // default, because bundle.get returns null for a missing key.
            customerId=(String)bundle.get(AppConstants.tidParam);
            referenceId=(String)bundle.get(AppConstants.txnParam);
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
   * The only rule is a non-empty trimmed OTP. An empty field shows the OTP hint as its error and
   * raises the keyboard. An exception is logged and returns false.
   */
  private boolean validateOtpInput() {
    try {
      if (otpInput.getText().toString().trim().length() < 1) {
        otpInputLayout.setError(getString(R.string.hint_otp));
        focusAndShowKeyboard(otpInput);
        return false;
      }

      else {
        otpInputLayout.setErrorEnabled(false);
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
      // Code 0 means the refund went through. Navigation waits until OK is tapped, then
      // AddBeneMain opens and this screen finishes so back does not come here.
      if (responseCode.equals("0")) {


            new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                    .setTitleText(context.getResources().getString(R.string.success)).setContentText(responseMessage).setConfirmText(context.getResources().getString(R.string.ok))
                    .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                      @Override
                      public void onClick(MessageDialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, AddBeneMain.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        ((Activity) context).finish();
                      }
                    }).show();



      }

      else if (responseCode.equals("OTP")) {


        // Code OTP reports that a new refund OTP was sent, and the screen stays open for entry.
        new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.success)).setContentText(responseMessage).show();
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
   * Asks the server to resend the refund OTP for the transaction id through
   * OtpSendResponseHandler. With no connection, a warning appears and nothing is sent.
   */
  private void resendOtp() {

    try
    {
      if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Please wait....");
        showProgress();
        Map<String, String>  params = new HashMap<String, String>();
        params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
        params.put(AppConstants.tIdParam, customerId);
        params.put(AppConstants.formatParam,AppConstants.jsonKey);
        OtpSendResponseHandler.getInstance(context).sendRequest(callbackListener, AppConstants.ekoResendRefundOtpUrl, params);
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
  public final void verifyOtp(String otp) {
    try {
      if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Please wait....");
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
        params.put(AppConstants.tIdParam, customerId);
        params.put(AppConstants.otpKey, otp);
        // The state parameter is sent as the fixed string "1" on every refund attempt from this
        // screen.
        params.put(AppConstants.stateParam, "1");
        params.put(AppConstants.formatParam,AppConstants.jsonKey);
        TypeResponseHandler.getInstance(getApplicationContext()).sendRequest(callbackListener, AppConstants.ekoRefundUrl, params);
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

      // The verify button validates the field first, while resend needs no input. Other ids are
      // ignored.
      switch (view.getId()) {
        case R.id.btn_otc:
          if (validateOtpInput()) {
            verifyOtp(otpInput.getText().toString().trim());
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
