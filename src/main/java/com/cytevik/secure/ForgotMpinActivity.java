/*
 * Runs a two-step reset of the user's PIN against the server. The first button checks the new PIN
 * locally and posts it, with the stored API token, to the reset endpoint through StatusRequest.
 * The second button posts the same PIN plus the typed OTP through PinVerifyRequest. Both requests
 * report back to onResult on this activity, which dismisses the shared progress dialog and picks
 * the next screen state from the event string. If the device is offline, an "oops" popup is shown
 * instead of any request.
 */
package com.cytevik.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.PinVerifyRequest;
import app.core.StatusRequest;
import app.session.SessionStore;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;
import listener.ResponseListener;
import logging.AppLogger;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-step reset screen. The first tap sends the new PIN to the reset endpoint. Only after the
 * server answers with the "PIN" event are the OTP field and verify button revealed, so the OTP
 * request always follows a successful PIN request. Results of both steps arrive through
 * onResult.
 */
public class ForgotMpinActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
   public static final String TAG = "ForgotMpinActivity";
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public EditText pinInput,otpInput;

    public TextView pinError,otpError;


    /**
     * Points at this activity and is passed to the network utilities, the popups and
     * ContextCompat.
     */
    public Context context;
    /**
     * Also this activity; passed to the request singletons so their replies reach onResult.
     */
    public ResponseListener listener;
    /**
     * Built on the application context and used only to read the API token sent with each request.
     */
    public SessionStore session;
    /**
     * One dialog is shared by both requests; it cannot be cancelled, so the screen stays blocked
     * until onResult dismisses it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Keeps the keyboard closed when the screen opens; focusInput later switches it to always
         // visible when a field fails validation.
         this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mpinforgot);
        // This second store is used only to apply window insets; the request token comes from
        // session.
        SessionStore loginSession = new SessionStore(ForgotMpinActivity.this);
        loginSession.applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this ;
        listener = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(ForgotMpinActivity.this);;
        progressDialog.setCancelable(false);
        coordinatorLayout =  findViewById(R.id.coordinator);

        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_pin));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pinInput =  findViewById(R.id.input_pin);
       pinError = findViewById(R.id.errorinputpin);

       // The OTP step stays hidden until the server acknowledges the PIN request. onResult
       // shows these views for the "PIN" event.
       findViewById(R.id.otp_verify).setVisibility(View.GONE);
       findViewById(R.id.btn_verify).setVisibility(View.GONE);
        otpInput =  findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);





    }


    @Override
    public void onBackPressed() {
        finish();


    }

    @Override
    public void onClick(View view) {
        // Any exception from validation or sending is logged here, so a failed tap leaves the
        // screen as it was.
        try {
            switch (view.getId()) {
                case R.id.btn_forgot:

                    if(!validatePin())
                    {
                        return;
                    }
                    // The trimmed text is sent, so leading or trailing spaces never reach the
                    // server.
                    sendPinRequest(pinInput.getText().toString().trim());
                    break;
                case R.id.btn_verify:
                    // The PIN is checked again because the verify request sends the same PIN field
                    // together with the OTP.
                    if(!validatePin())
                    {
                        return;
                    }
                    if(!validateOtp())
                    {
                        return;
                    }
                    verifyOtp(pinInput.getText().toString().trim(),otpInput.getText().toString().trim());

                    break;

            }
        }catch (Exception e)
        {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts only a trimmed PIN of at least four characters: "123" fails the second check (length
     * 3) and "1234" passes. Both failing branches show the same message and move focus to the
     * field. Neither the content of the PIN nor an upper length limit is checked here.
     */
    public final boolean validatePin() {
        try {
            if (pinInput.getText().toString().trim().length() < 1) {
                pinError.setText(getString(R.string.enter_new_pin));
                pinError.setVisibility(View.VISIBLE);
                focusInput(pinInput);
                return false;
            } else  if (pinInput.getText().toString().trim().length() <= 3) {
                pinError.setText(getString(R.string.enter_new_pin));
                pinError.setVisibility(View.VISIBLE);
                focusInput(pinInput);
                return false;
            }else {
                // Clears an error shown by an earlier failed attempt.
                pinError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            // An exception counts as invalid, so onClick sends nothing.
            return false;
        }
        return true;

    }
    /**
     * Builds the reset form: API token, the new PIN and the response-format flag. The answer
     * arrives later in onResult, which is also what hides the dialog shown here.
     */
    public final void sendPinRequest(String pin) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("pin",pin);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Returns without waiting; the OTP views are revealed only by the "PIN" event in
                // onResult.
                StatusRequest.getInstance(context).sendRequest(listener, AppConstants.resetPinUrl, params);
            } else {
                // Offline path: no dialog was shown, so nothing needs dismissing. Both popup
                // buttons only close it, and the user can tap again once connected.
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Second step: sends the PIN and the OTP together to the verify endpoint, with the same token
     * and format flag as the first request.
     */
    public final void verifyOtp(String pin,String otp) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.pinKey,pin);
                params.put("otp",otp);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PinVerifyRequest.getInstance(context).sendRequest(listener, AppConstants.resetPinVerifyUrl, params);
            } else {
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Receives the replies of both requests; the event string says which step answered and result
     * holds the message or payload text.
     */
    @Override
    public void onResult(String event, String result) {
        try {
            // Done first so that every branch below, including the error popup, leaves the dialog
            // closed.
            dismissProgress();

        // A null event makes equals throw; the catch below only logs it, and the dialog is already
        // dismissed at that point.
        if (event.equals("PIN")) {
            findViewById(R.id.otp_verify).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
            // Hiding the first step's views means the reset request cannot be sent again from this
            // screen, so only the OTP step stays reachable.
            findViewById(R.id.cr_pin).setVisibility(View.GONE);
            findViewById(R.id.btn_forgot).setVisibility(View.GONE);
            // Concatenating with an empty string turns a null result into the text "null" instead
            // of throwing.
            Toast.makeText(context,""+result,Toast.LENGTH_LONG).show();

        }else if (event.equals("PINV")) {
            // Success popup; both of its buttons finish the activity, so the flow ends whichever
            // one is pressed.
            new PopupBuilder.PopupBuilderConfig(ForgotMpinActivity.this)
                    .setBackgroundColor(Color.parseColor(AppConstants.greenColor))
                    .setTitle(getString(R.string.success))
                    .setMessage(result)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConstants.darkGreenColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), PopupIconVisibility.Visible)
                    .setPositiveAction(new PopupAction() {
                        @Override
                        public void onAction() {
                           finish();

                        }
                    })
                    .setNegativeAction(new PopupAction() {
                        @Override
                        public void onAction() {
                        finish();
                        }
                    })
                    .build();
        } else {
            // Any other event is shown as an error carrying the server text. The views are not
            // changed, so the user can retry the step that was showing.
            new PopupBuilder.PopupBuilderConfig(context)
                    .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                    .setTitle(getString(R.string.oops))
                    .setMessage(result)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                    .setPositiveAction(new PopupAction() {
                        @Override
                        public void onAction() {

                        }
                    })
                    .setNegativeAction(new PopupAction() {
                        @Override
                        public void onAction() {

                        }
                    })
                    .build();
        }
        } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Only checks that the trimmed OTP is not empty; its length and characters are left to the
     * server.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_rbl_otp));
                otpError.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;
            }  else {
                otpError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return false;
        }
        return true;

    }






    /*Method to make input get focus*/
    private void focusInput(View view) {
        // The keyboard mode changes only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }
    private void showProgress() {
        // The guard stops a second show call while a request is still pending.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        // Safe to call when nothing is showing, which happens when onResult runs without a
        // matching show.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
