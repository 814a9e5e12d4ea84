/*
 * Lets the user register a customer. The customer number field is prefilled from the session, and
 * first and last names are typed in. A tap on the register button validates the three fields in
 * turn and then posts them to the customer registration URL through OtcReferenceHandler, with this
 * activity as the callback. A blocking progress dialog covers the request and is dismissed first
 * thing in onResult. Result code "23" opens SPOTCActivity with the server message and the typed
 * number and closes this screen; every other code shows the server message in a warning.
 */
package com.cytevik.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.remittance.api.OtcReferenceHandler;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public Context context;
    public Toolbar toolbar;
    public EditText customerNoInput, firstNameInput, lastNameInput;
    public TextInputLayout customerNoLayout, firstNameLayout, lastNameLayout;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener callback;
    public SessionStore sessionManager;
    public ProgressDialog progressDialog;
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    public AppHelper helper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open. focusView switches the mode to always visible once a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        new SessionStore(this).applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = this;
        callback = this;
        sessionManager = new SessionStore(getApplicationContext());
        helper = new AppHelper(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout =  findViewById(R.id.coordinatorabout);
        customerNoLayout =  findViewById(R.id.input_layout_customer_no);
        firstNameLayout =  findViewById(R.id.input_layout_first);
        lastNameLayout =  findViewById(R.id.input_layout_last);

        customerNoInput =  findViewById(R.id.input_customer_no);
        firstNameInput =  findViewById(R.id.input_first);
        lastNameInput =  findViewById(R.id.input_last);
        // Only a starting value: the user may edit it, and both the request and the extra passed
        // on to SPOTCActivity read the field, not the session.
        customerNoInput.setText(sessionManager.getCustomer());
        // The register button is the only view wired to onClick, which is the only case handled
        // there.
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);

    }

    /**
     * Receives trimmed values from onClick. When offline, a warning dialog is shown, no progress
     * dialog appears and nothing is sent. This screen gets the handler singleton with the activity
     * context.
     */
    public final void registerCustomer(String customerNo, String firstname, String lastname) {
        try {

            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                // "d" plus current epoch milliseconds, e.g. 12345 ms gives "d12345", a new value
                // on every call.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, customerNo);
                params.put(AppConstants.firstNameParam, firstname);
                params.put(AppConstants.lastNameParam, lastname);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                OtcReferenceHandler.getInstance(context).send(callback, AppConstants.registerCustomerUrl, params);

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
    public void onResult(String code, String message) {

        try {
            // Runs before any branch, so the dialog closes whatever the code is. A null code
            // throws at equals and is only logged.
            dismissProgress();
            // The server message is passed on under otcType, ifscType is an empty string, and
            // custType takes the typed customer number that was registered. SPOTCActivity reads these
            // keys back.
            if (code.equals("23")) {
                // Continue with OTC verification for the registered customer
                Intent intent = new Intent(SPCustomerRegisterActivity.this, SPOTCActivity.class);
                intent.putExtra(AppConstants.otcType, message);
                intent.putExtra(AppConstants.ifscType,"");
                intent.putExtra(AppConstants.custType,customerNoInput.getText().toString().trim());
                startActivity(intent);
                // finish removes this form from the back stack, so pressing back on the OTC screen
                // does not return here. The transition is set after startActivity so it applies to
                // this switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (code.equals("ERROR")) {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(message).show();

            } else {

                // Any code other than "23" or "ERROR" shows the server message exactly as the
                // "ERROR" branch does; only "23" moves on.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(message).show();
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

            switch (v.getId()) {
                case R.id.btn_reg_cust:
                    try {
                        // && short-circuits, so only the first failing field gets its error and
                        // focus. For example, with both names empty, only the first name is
                        // flagged until it is filled.
                        if (validateCustomerNo() && validateFirstName() && validateLastName()) {
                            registerCustomer(customerNoInput.getText().toString().trim(), firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim());
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                    break;

            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Works on the trimmed length. 0 characters gives the empty-number error; 1 to 9 characters
     * gives the second error; 10 or more passes and clears the error. For example, "98765" (5
     * characters) is rejected and a 10-character value is accepted. No upper bound or character
     * check is applied here.
     */
    private boolean validateCustomerNo() {
        try {

            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() > 9) {
                // setErrorEnabled(false) clears an error left over from an earlier failed attempt.
                customerNoLayout.setErrorEnabled(false);
            } else {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoInput);
                return false;
            }
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            // An exception counts as a failed check, so no request is sent.
            return false;

        }

        return true;
    }

    /**
     * Passes whenever the trimmed first name has at least one character; any characters are
     * accepted.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_cust_first));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }


        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;

        }

        return true;
    }

    /**
     * Same non-empty rule as validateFirstName, applied to the last name field and its layout.
     */
    public final boolean validateLastName() {

        try {

            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));
                focusView(lastNameInput);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
            }


        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The keyboard mode changes only if the view actually took focus. Nothing here sets it back to
     * hidden afterwards.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
