/*
 * Shows a screen of twelve buttons, and each one places a phone call straight to one fixed number.
 * onCreate inflates the layout and sets up the toolbar. It then registers the activity itself as
 * the click listener for every button. onClick maps the clicked view id to its number and starts
 * an ACTION_CALL intent. The only state the two methods share is the context field set in
 * onCreate, which onClick uses to start the call. Any exception during a call attempt is logged to
 * Crashlytics and swallowed, and the screen stays open.
 */
package com.cytevik.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.config.AppConstants;
import app.session.SessionStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public Context context;
    public SessionStore windowHelper;

    static {
        // Runs once when the class loads, before any instance exists. It lets AppCompat inflate
        // vector drawables referenced from resources on platforms without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Checked before every call. It returns true unconditionally, so each case in onClick always
     * starts its intent.
     */
    private boolean isEnabled() {
        return true;
    }


    public static final String TAG = "DthTollfreeActivity";

    /**
     * Back closes this activity directly with finish() instead of the default back handling;
     * nothing is returned to the caller.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden whenever this window gains
        // input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);
        // Runs after setContentView, so the decor view it receives already holds the inflated
        // layout. This SessionStore is built on the activity, while the field set below holds one
        // built on the application context.
        new SessionStore(this).applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        // Stored for onClick, which starts each call intent through this activity context.
        context = DthTollfreeActivity.this;

        windowHelper = new SessionStore(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.tollFreeCategory);
        setSupportActionBar(toolbar);
        // Must stay after setSupportActionBar, which installs the toolbar as the action bar this
        // call returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each of the twelve ids registered here has a matching case in onClick; a button
        // registered without a case would do nothing when tapped. If any id is missing from the
        // layout, findViewById returns null and onCreate throws on that line.
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The whole switch is guarded because starting ACTION_CALL can fail at runtime. Examples
        // are a SecurityException when the CALL_PHONE permission is not granted, or an
        // ActivityNotFoundException when no app handles tel: URIs. Either is reported to
        // Crashlytics instead of crashing.
        try {
            switch (view.getId()) {
                case R.id.airteldth_one:
                    if (this.isEnabled()) {
                        // ACTION_CALL places the call directly instead of opening the dialer the
                        // way ACTION_DIAL does. Every case repeats this same four-step pattern and
                        // differs only in the tel: number.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:12150"));
                        // NEW_TASK starts the call app in its own task. setFlags replaces any
                        // flags already on the intent rather than adding to them.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.airteldth_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18605006500"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.bigtv_one:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002009001"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.bigtv_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:08030332249"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.dishtv_one:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18602583474"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.dishtv_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002583474"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.videocon_one:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18001370444"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.videocon_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:09115691156"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.sundirect_one:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18001037575"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.sundirect_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:08213940757"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.tatasky_one:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002086633"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.tatasky_two:
                    if (this.isEnabled()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18601206633"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
            }
        } catch (Exception e) {

            // Only the class tag is attached as a breadcrumb, so the recorded exception does not
            // show which button was tapped.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
