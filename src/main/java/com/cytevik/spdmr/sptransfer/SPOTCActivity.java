/*
 * Collects an OTC code after the customer registration step. Three string extras are read from the
 * launching intent into fields. The verify button checks that a code was entered and posts it with
 * those fields to the beneficiary OTC URL through OtcVerifyHandler. The resend link posts to the
 * resend URL through OtcResendHandler without any check. Both handlers call back into onResult,
 * which dismisses the progress dialog and branches on the code. "OTC" shows a success dialog whose
 * confirm closes the screen, "RESEND" and "FAILED" leave the user here, and every other code shows
 * the message as a warning.
 */
package com.cytevik.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.api.OtcResendHandler;
import app.remittance.api.OtcVerifyHandler;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public TextInputLayout otpLayout;
    public EditText otpInput;
    public Toolbar toolbar;
    public Context context;
    public ResponseListener callback;
    /**
     * Only referenceId starts as "". If the intent has no extras, the other two stay null and go
     * into the request maps as null values, which HashMap accepts.
     */
    public String customerNumber, mobileNumber, referenceId = "";
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public SessionStore sessionManager;
    public static final String TAG = SPOTCActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        new SessionStore(this).applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = this;
        callback = this;
        sessionManager = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout =  findViewById(R.id.coordinator);
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        otpLayout =  findViewById(R.id.input_layout_otc);
        otpInput = (EditText) findViewById(R.id.input_otc);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The fields are filled by the code as written: otcType goes to customerNumber,
                // custType to mobileNumber and ifscType to referenceId. When launched from
                // SPCustomerRegisterActivity, that means the server message, the typed customer
                // number and "" respectively.
                customerNumber = (String) bundle.get(AppConstants.otcType);
                mobileNumber = (String) bundle.get(AppConstants.custType);
                referenceId = (String) bundle.get(AppConstants.ifscType);
            }
        }catch(Exception e){
            // A cast failure, such as a non-String extra, is only printed here and not sent to
            // Crashlytics. Any field assigned before the failure keeps its value.
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    @Override
    public void onResult(String code, String message) {
        try{
            dismissProgress();
            // The dialog is closed on any result, before branching. On "OTC", the confirm button
            // dismisses the dialog and then finishes this activity through the stored context.
            if (code.equals("OTC")) {


                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.good)).setContentText(message).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).show();

            } else if (code.equals("RESEND")) {
                // After a resend the screen stays open so the new code can be typed in.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (code.equals("FAILED")) {
                // A failed verification shows an error-style dialog but keeps the screen open for
                // another attempt.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(message).show();

            } else {
                // "ERROR" and any unmatched code show the server message in the same warning
                // dialog.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks only that the trimmed code is non-empty; length and characters are not checked. The
     * hint string doubles as the error text.
     */
    private boolean validateOtp() {
        try {

            if (otpInput.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.hint_otc));
                focusView(otpInput);
                return false;
            } else {
                otpLayout.setErrorEnabled(false);
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Sends the typed code together with mobileNumber as the number, customerNumber as the
     * reference code and referenceId as the IFSC value. When offline, a warning is shown and
     * nothing is sent.
     */
    private void verifyOtc(String otpString) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otc verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                // "d" plus current epoch milliseconds, e.g. 12345 ms gives "d12345", so verify and
                // resend each send a fresh value.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, mobileNumber);
                params.put(AppConstants.otcKey, otpString);
                params.put(AppConstants.otcRefCodeKey, customerNumber);
                params.put(AppConstants.beneIfscKey, referenceId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                OtcVerifyHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.addBeneficiaryOtcUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same number and reference code as verifyOtc, without the code or the IFSC value.
     * No input is validated first.
     */
    private void resendOtc() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, mobileNumber);
                params.put(AppConstants.otcRefCodeKey, customerNumber);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                OtcResendHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.addBeneficiaryOtcResendUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // btn_otc validates before verifying, while re_otc resends directly. Any other view id
            // falls through the switch and does nothing.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (validateOtp()) {
                        verifyOtc(otpInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:

                    resendOtc();
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing checks here and in dismissProgress make a repeated show or dismiss a no-op.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
