/*
 * Shows support contact details held in the session and refreshes them from the server. onCreate
 * fills six text views from SessionStore getters, then fetchContactInfo sends the API token
 * through SettingsHandler, with this activity as listener. On the "SET" code, onResult reads the
 * same getters again and rewrites every view, so the screen shows whatever the session holds once
 * that request finishes. The call button dials the session's support call number and is hidden
 * when that number is short.
 */
package com.cytevik.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.R;

import app.api.SettingsHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Displays the company's contact information and support details.
 *
 * <p>On open it fetches the latest contact / support information from the server
 * via {@link SettingsHandler} and populates the relevant text views.
 *
 * <p>Tapping the call button initiates a phone dialler intent if a support number
 * is available.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    public static final String TAG = "ContactUsActivity";

    // ---- Widgets --------------------------------------------------------
    public ProgressDialog progressDialog;
    public Toolbar        toolbar;
    public TextView       customerCareNoView;
    public TextView       customerCareDthView;
    public TextView       supportEmailView;
    public TextView       supportAddressView;
    public TextView       supportHourView;
    public TextView       supportMoreView;

    // ---- State ----------------------------------------------------------
    public Context         context;
    /**
     * Always this activity; passed to SettingsHandler so the response is delivered to onResult.
     */
    public ResponseListener listener;
    public SessionStore session;

    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context  = this;
        listener = this;
        // Built from the application context; every text view and the call button read their
        // values from it.
        session = new SessionStore(getApplicationContext());

        // Created only so hideProgress in onResult has a dialog to check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.contactUsTitle);
        setSupportActionBar(toolbar);
        // Only the up arrow is enabled here; no navigation click listener is set on the toolbar in
        // this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView  = findViewById(R.id.customer_care_no);
        // Initial values come from what the session already holds, so the screen is filled before
        // any response arrives, and even if none does.
        customerCareNoView.setText(session.getContact());
        supportHourView     = findViewById(R.id.support_hour);
        supportHourView.setText(session.getHours());
        supportEmailView    = findViewById(R.id.support_email);
        supportEmailView.setText(session.getEmail());
        supportAddressView  = findViewById(R.id.support_address);
        supportAddressView.setText(session.getAddress());
        customerCareDthView = findViewById(R.id.customer_care_dth);
        customerCareDthView.setText(session.getSupportCall());
        supportMoreView     = findViewById(R.id.support_more);
        // Built by concatenation: with website W and email E, the view reads "Welcome To W", a
        // newline, then the help sentence ending in E. onResult repeats the same text.
        supportMoreView.setText("Welcome To " + session.getWebsite() + "\n" +
                "Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " +
                session.getEmail());

        // No progress dialog is shown for this fetch. hideProgress in onResult is guarded by
        // isShowing, so calling it is harmless.
        fetchContactInfo();

        // Numbers shorter than 5 characters hide the button. onClick requires more than 5, so a
        // number of exactly 5 characters leaves the button visible, but tapping it does nothing.
        if (session.getSupportCall().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a view set to GONE receives no
        // taps.
        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    // ---- Data fetch -----------------------------------------------------

    public final void fetchContactInfo() {
        try {
            // When offline, only a warning dialog appears, and the views keep the session values
            // set in onCreate.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey,    session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SettingsHandler.getInstance(context).sendRequest(listener, AppConstants.getSettingsUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- ResponseListener -----------------------------------------------

    @Override
    public void onResult(String resultCode, String message) {
        try {
            hideProgress();
            // Repopulates every view from the session, using the same getters and welcome text as
            // onCreate.
            if (resultCode.equals("SET")) {
                customerCareNoView.setText(session.getContact());
                supportHourView.setText(session.getHours());
                supportEmailView.setText(session.getEmail());
                supportAddressView.setText(session.getAddress());
                customerCareDthView.setText(session.getSupportCall());
                supportMoreView.setText("Welcome To " + session.getWebsite() + "\n" +
                        "Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " +
                        session.getEmail());
            } else if (resultCode.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (resultCode.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- Progress helpers -----------------------------------------------

    private void hideProgress() { if (progressDialog.isShowing()) progressDialog.dismiss(); }

    // ---- Navigation -----------------------------------------------------

    @Override
    public void onRestart() { super.onRestart(); }

    @Override
    public void onBackPressed() { finish(); }

    @Override
    public void onClick(View view) {
        try {
            // The length is checked again at tap time, so the dialler opens only when the support
            // call number is longer than 5 characters.
            if (view.getId() == R.id.btn_customer && session.getSupportCall().length() > 5) {
                // ACTION_VIEW on a tel: URI opens the dialler with the number filled in rather
                // than placing the call; the new-task flag is set on the intent before it is
                // started through the stored context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + session.getSupportCall()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    @Override
    public void onResume() { super.onResume(); }
}
