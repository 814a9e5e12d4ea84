/*
 * Collects a one-time code for login and posts it, together with the session username, the extra
 * taken from the intent and the device id, to the OTP login URL. The code can be typed, or it is
 * filled in automatically by a Timer that polls AppData.otpBean every second and writes on the
 * main thread through a Handler. The timer is cancelled on back navigation, in onDestroy, when a
 * code is filled in, when polling throws, and when a valid submit is made. onResult sends a
 * "SUCCESS" login either to ProfileActivity or to CustomActivity, depending on the session flags,
 * and shows dialogs for the other statuses.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.api.LoginManager;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import base.BaseActivity;

public class OTPActivity extends BaseActivity implements
        View.OnClickListener,
        ResponseListener
{


    public static final String TAG = "OTPActivity";
    /**
     * Stays "" when the intent has no extras. It is read under pwdKey and sent back under the same
     * key.
     */
    public String mobile  = "";
    public Context context;
    public AppHelper validation;
    /**
     * Created with the instance. A java.util.Timer cannot be scheduled again after cancel(), so
     * once polling stops it cannot restart in this activity.
     */
    public Timer timer = new Timer();
    public SessionStore session;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextInputLayout inputLayoutOtp;
    public ProgressDialog progressDialog;
    public EditText inputOtp;
    public ResponseListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, so the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        listener = this;
        session = new SessionStore(getApplicationContext());
        validation = new AppHelper(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Polling starts before inputOtp is looked up. The first tick posts to the main-thread
        // Handler, and that runnable only runs after onCreate returns, by which point the field is
        // assigned.
        startOtpPolling();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A non-String extra throws ClassCastException here. It is logged, and mobile
                // stays "".
                mobile = (String) extras.get(AppConstants.pwdKey);
            }

        } catch (Exception exception) {

            exception.printStackTrace();
            AppLogger.getInstance().logError(exception);

        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // Set up your toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops before leaving. onBackPressed cancels again, and repeated cancel()
                // calls have no further effect.
                getTimer(OTPActivity.this).cancel();
                onBackPressed();
            }
        });
        inputLayoutOtp = (TextInputLayout) findViewById(R.id.input_layout_otp);

        inputOtp = (EditText) findViewById(R.id.input_otp);
        findViewById(R.id.btn_otp).setOnClickListener(this);
        // The toolbar is registered too, but onClick only handles btn_otp, so toolbar clicks do
        // nothing there.
        findViewById(R.id.toolbar).setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        timer.cancel();
        finish();

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }

    }

    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only emptiness after trimming is checked. Length and digits are left to the server. Any
     * exception counts as invalid.
     */
    public final boolean validateOtp() {
        try {
            if ((inputOtp.getText().toString().trim().length()) < 1) {

                inputLayoutOtp.setError(getString(R.string.err_msg_otp));
                focusView(inputOtp);
                return false;
            } else {
                inputLayoutOtp.setErrorEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The trimmed code is sent under otpKey. Offline, a warning is shown and nothing is sent, but
     * the timer has already been cancelled by onClick.
     */
    public final void verifyOtp() {

        try {
            // check if you are connected or not
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, mobile);
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.otpKey, inputOtp.getText().toString().trim());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                LoginManager.getInstance(getApplicationContext()).login(listener, AppConstants.loginOtpUrl, params);
            }
            else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if(status.equals("SUCCESS")) {
                // Both session strings must equal "true" exactly to require documents. In any
                // other case the login goes straight to CustomActivity.
                if(session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {

                    // If either the Aadhaar or the PAN value is empty, ProfileActivity opens with
                    // panCardKey set to true. For example, a filled Aadhaar with an empty PAN
                    // still takes this branch.
                    if(session.getAadhaarNumber().equals("") || session.getAadhaarNumber().length() < 1 || session.getPanCard().length() < 1 || session.getPanCard().equals("")) {

                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra(AppConstants.panCardKey,true);
                        ((Activity)context).startActivity(intent);
                        finish();

                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    } else {
                        startActivity(new Intent(OTPActivity.this,CustomActivity.class));
                        finish();

                    }
                } else {
                    startActivity(new Intent(OTPActivity.this,CustomActivity.class));
                    finish();

                }
            } else if(status.equals("FAILED")) {
                // "FAILED" and "ERROR" show the server message. Any other status shows the generic
                // server string instead.
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if(status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.btn_otp:
                    if(validateOtp()){
                        // Polling stops first, so an arriving code cannot overwrite the field
                        // during verification. A failed verification does not restart it.
                        timer.cancel();
                        verifyOtp();
                    }
                    break;


            }}
        catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * The TimerTask runs on the timer's own thread from delay 0 every 1000 ms. Because the Handler
     * is created on the main thread, the posted work touches the EditText only on that thread. A
     * code is taken when it is non-null and not "1": it is written into the field, the cursor is
     * moved to the end, and the timer is cancelled. An exception in the runnable also stops
     * polling.
     */
    public void startOtpPolling(){

        try{

            final Handler handler = new Handler();

            // Checks every second whether an OTP has arrived and fills it in
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {


                            try {
                                if (AppData.otpBean.getOtp() != null && !AppData.otpBean.getOtp().equals("1")) {
                                    getOtpField(OTPActivity.this).setText(AppData.otpBean.getOtp());
                                    getOtpField(OTPActivity.this).setSelection(getOtpField(OTPActivity.this).getText().length());
                                    getTimer(OTPActivity.this).cancel();

                                }
                            }  catch (Exception e) {
                                 getTimer(OTPActivity.this).cancel();
                                 AppLogger.getInstance().setTag(getTag());
                                 AppLogger.getInstance().logError(e);
                                 e.printStackTrace();
                             }

                        }
                    });


                }};
            // schedule throws IllegalStateException if the timer was already cancelled. The catch
            // below logs that and cancels again.
            timer.schedule(timerTask,0,1000);


        }catch (Exception e) {
            timer.cancel();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }

    }

    /**
     * Static accessors used by the anonymous classes above to reach this activity's tag, timer and
     * field.
     */
    public static String getTag() {
        return TAG;
    }

    public static Timer getTimer(OTPActivity callback) {
        return callback.timer;
    }

    public static EditText getOtpField(OTPActivity callback) {
        return callback.inputOtp;
    }
}
