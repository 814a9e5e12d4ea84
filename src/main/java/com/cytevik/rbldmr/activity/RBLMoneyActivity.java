/*
 * Checks the typed sender mobile, stores it in the session store and chains two server calls
 * through onResult: the login reply "SR0" triggers the registration query, whose reply picks the
 * next screen. The progress dialog shown by onClick stays up across both calls and is closed only
 * by open or fail, so every reply code ends in one of them or in the next request. Each request
 * starts from the token and format pair that params builds.
 */
package com.cytevik.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.NameDetailsHandler;
import app.network.SimpleStatusHandler;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;
import listener.ResponseListener;

/**
 * RBL money transfer's way in: the sender's mobile is checked with RBL (Login for a SessionID,
 * then QueryRegistration); a registered sender opens the dashboard (RBLTabsActivity), an unknown
 * one the registration (RBLCreateSenderActivity).
 */
public class RBLMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText customerNumberField;
    public TextInputLayout customerNumberLayout;
    public SessionStore session;
    public Context context;
    /**
     * Not cancelable, so the back key cannot dismiss it while a request runs; only open and fail
     * close it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_lookup);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title comes through title(), so a subclass that overrides it changes only the
        // toolbar text.
        toolbar.setTitle(getString(title()));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.dmr)).setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()));
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);
        findViewById(R.id.validate).setOnClickListener(this);
    }

    public int title() {
        return R.string.tile_rbl;
    }

    @Override
    public void onClick(View view) {
        String number = customerNumberField.getText().toString().trim();
        // Checks run on the trimmed text. Empty text gives the missing-number error and 1 to 9
        // characters give the short-number error, so at least 10 characters are needed; "98765"
        // stops here with err_msg_cust_numberp.
        if (number.length() < 1) {
            customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
        } else if (number.length() <= 9) {
            customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
        } else if (!NetworkUtils.INSTANCE.isConnected(context)) {
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        } else {
            customerNumberLayout.setErrorEnabled(false);
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            progressDialog.show();
            find(number);
        }
    }

    /** Saves the sender and asks RBL for a session; onResult continues with the sender query. */
    public void find(String number) {
        // Stored before the request because onResult reads the mobile back from the session store,
        // not from the field.
        session.setRblCustomer(number);
        SimpleStatusHandler.getInstance(context).sendRequest(this, AppConstants.rblLoginUrl, params());
    }

    public Map<String, String> params() {
        // A new map on every call, so the keys onResult adds for the query do not carry over into
        // later login requests.
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.formatParam, AppConstants.jsonKey);
        return params;
    }

    /** Opens the next screen of the family and clears the number for the next lookup. */
    public void open(Class<?> screen) {
        progressDialog.dismiss();
        // Clearing the field means a return to this screen starts with an empty number.
        customerNumberField.setText("");
        startActivity(new Intent(context, screen));
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }

    public void fail(String message) {
        progressDialog.dismiss();
        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
    }

    @Override
    public void onResult(String code, String message) {
        // The query sends the SessionID read from the session store and the mobile saved by find;
        // the progress dialog stays on for this second call.
        if (code.equals("SR0")) {
            Map<String, String> params = params();
            params.put("SessionID", session.getRblSession());
            params.put("Mobile", session.getRblCustomer());
            NameDetailsHandler.getInstance(context).sendRequest(this, AppConstants.rblQueryRegistrationUrl, params);
        } else if (code.equals("QR0")) {
            // QR0 opens the dashboard and QR1 the sender registration; any other code from either
            // call goes to fail with the server's message.
            open(RBLTabsActivity.class);
        } else if (code.equals("QR1")) {
            open(RBLCreateSenderActivity.class);
        } else {
            fail(message);
        }
    }
}
