/*
 * Lets the user enter a customer number, makes sure location permission and location settings are
 * in place, then asks the server for that customer's beneficiaries while showing a balance.
 * onCreate wires the views, shows the stored balance, starts a settings fetch through
 * loadDmrBalance, binds LocationUpdatesService and either shows a permission popup or checks
 * location settings. A tap on the validate button needs fine location permission, a number longer
 * than nine characters and location turned on; only then does it start location updates, store the
 * customer and send the request through DmtFetcher. Fetch results come back to onResult, keyed by
 * a type string, and balance refreshes to onItemAction, because the activity passes itself as the
 * ResponseListener and stores itself in AppConstants.apiListenerI. The binding state is kept in
 * isBound and locationService; serviceConnection sets them, and onStop and onRestart unbind and
 * rebind the service.
 */
package com.cytevik.clare.clareactivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;
import com.cytevik.service.LocationUpdatesService;

import app.api.SettingsFetcher;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.dmt.DmtFetcher;
import listener.ItemActionListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements all three listener roles, so one instance handles its own button taps, the fetchers'
 * results and the item actions routed through AppConstants.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ItemActionListener {

    /**
     * Used as the log tag and as the breadcrumb text sent to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = ClareMoneyActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    /**
     * Not cancelable; it is shown only by sendValidationRequest and dismissed at the start of
     * onResult, so every reply type closes it.
     */
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public EditText customerNumberField;
    public TextInputLayout customerNumberLayout;
    /**
     * Both fields point to this activity; listener is passed to the fetchers and callback is
     * stored in AppConstants.
     */
    public ResponseListener listener;
    public ItemActionListener callback;
    public AppHelper networkHelper;
    public SessionStore prefs;
    public TextView dmrBalanceText, messageText, marqueeText;
    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService,
     * not during onCreate.
     */
    public LocationUpdatesService locationService = null;
    public boolean isBound = false;
    /**
     * Holds a SettingsClient despite its name, and checkLocationSettings creates it again on every
     * call.
     */
    public SettingsClient fusedLocationClient;
    public LocationSettingsRequest settingsRequest;


    /**
     * Casts the binder to LocationUpdatesService.LocalBinder, so it works only with a service that
     * returns that binder type in the same process.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            isBound = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusWithSoftInput later switches the
        // mode to always visible when a field needs input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        // Uses its own SessionStore instance only to apply window insets; prefs below is a
        // separate instance kept for reads.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = ClareMoneyActivity.this;
        listener = this;
        callback = this;
        prefs = new SessionStore(context);
        networkHelper = new AppHelper(context);
        // A static field, so it refers to whichever instance of this screen ran onCreate most
        // recently.
        AppConstants.apiListenerI = callback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        // AppData.settings is read here and below without a null check, so it must be loaded
        // before this screen starts.
        toolbar.setTitle(AppData.settings.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Notices are stored as HTML and rendered; a single line plus setSelected(true) is what
        // lets a marquee-style TextView keep scrolling.
        marqueeText.setText(Html.fromHtml(prefs.getNoticesHtml()));
        marqueeText.setSelected(true);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);
        dmrBalanceText = findViewById(R.id.dmr);
        // The flag is compared as the string "true". Double.valueOf parses the stored text, so
        // "150" is shown as 150.0, and a non-numeric value throws here, outside any catch.
        if (prefs.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(prefs.getDmrUserBalance()));

        } else {
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(prefs.getUserBalance()));
        }
        messageText = findViewById(R.id.text);
        messageText.setText(AppData.settings.getDisplaymessage());
        // Sends the request only; the reply arrives later through this activity's listener
        // methods.
        loadDmrBalance();
        // Binding is asynchronous; isBound and locationService are set only once serviceConnection
        // reports the connection.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        //location related work are here
        if (!isLocationPermissionGranted()) {
            // Explains the need for location before the system prompt. The positive action checks
            // permission again because it may have changed while the popup was open; cancel does
            // nothing.
            new PopupBuilder.PopupBuilderConfig(context).setBackgroundColor(Color.parseColor(AppConstants.whiteColor)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor)).setPositiveBtnText(getResources().getString(R.string.grant_permission)).setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor)).setStyle(PopupStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                    .onPositiveClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                            if (!isLocationPermissionGranted()) {
                                requestLocationPermission();
                            } else {
                                if (!AppHelper.isLocationEnabled(context)) {
                                    checkLocationSettings();
                                }
                            }
                        }
                    })
                    .onNegativeClicked(new PopupAction() {
                        @Override
                        public void onAction() {

                        }
                    })
                    .build();
        } else {
            // With permission already granted, the settings check runs only when location is
            // turned off.
            if (!AppHelper.isLocationEnabled(context)) {
                checkLocationSettings();
            }
        }
        findViewById(R.id.validate).setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Bind again when returning to the screen after onStop unbound the service. onRestart
        // runs only after onStop, so the first start keeps the single bind made in onCreate.
        if (!isBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // unbindService does not trigger onServiceDisconnected, so isBound is cleared here to let
        // onRestart bind again, while locationService keeps its last reference.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.enabled) Log.e(TAG, "onRequestPermissionResult");
        // 34 is the request code used in requestLocationPermission; an empty result array means
        // the prompt was dismissed without an answer.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConstants.enabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!AppHelper.isLocationEnabled(context)) {
                    checkLocationSettings();
                }
            } else {
                // On denial, an indefinite Snackbar offers a Settings action that opens the app
                // details page for the package named in the Uri, where the permission can be
                // granted by hand.
                Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.cytevik", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse location alone counts as not granted.
     */
    private boolean isLocationPermissionGranted() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Checks the trimmed text length: 0 shows the first error, 1 to 9 shows the second, and 10 or
     * more clears the error. For example "98765 4321" trims to 10 characters, since the inner
     * space counts, and passes. Any exception returns false.
     */
    private boolean validateCustomerNumber() {
        boolean result = false;
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusWithSoftInput(customerNumberField);
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusWithSoftInput(customerNumberField);
            } else {
                customerNumberLayout.setErrorEnabled(false);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            result = false;
        }
        return result;
    }

    private void focusWithSoftInput(View view) {
        // Switches the keyboard to visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both helpers check isShowing first, so repeated show or dismiss calls do nothing.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.validate) {
                try {
                    // Permission is checked first. With permission, an invalid number stops the &&
                    // before the location check, so the else-if still opens the settings check
                    // when location is off, even for a bad number.
                    if (isLocationPermissionGranted()) {
                        if (validateCustomerNumber() && AppHelper.isLocationEnabled(context)) {
                            locationService.requestLocationUpdates();
                            // The customer number is stored before the request is sent, and the
                            // field is cleared only after sendValidationRequest returns.
                            prefs.setCustomer(customerNumberField.getText().toString().trim());
                            sendValidationRequest(customerNumberField.getText().toString().trim());
                            customerNumberField.setText("");
                        } else if (!AppHelper.isLocationEnabled(context)) checkLocationSettings();
                    } else {
                        // The same permission popup as in onCreate, shown again each time the
                        // button is tapped without permission.
                        new PopupBuilder.PopupBuilderConfig(context).setBackgroundColor(Color.parseColor(AppConstants.whiteColor)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor)).setPositiveBtnText(getResources().getString(R.string.grant_permission)).setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor)).setStyle(PopupStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                                .onPositiveClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                        if (!isLocationPermissionGranted()) {
                                            requestLocationPermission();
                                        } else {
                                            if (!AppHelper.isLocationEnabled(context)) {
                                                checkLocationSettings();
                                            }
                                        }
                                    }
                                })
                                .onNegativeClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                })
                                .build();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception exc) {
            exc.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exc);

        }

    }

    /**
     * Sends the API token, the customer number under transfererKey and the JSON format flag to the
     * beneficiaries URL; the reply goes to onResult. When offline, it shows a warning and no
     * progress dialog.
     */
    public final void sendValidationRequest(final String customerNumber) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgressDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.transfererKey, customerNumber);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                DmtFetcher.getInstance(context).fetch(listener, AppConstants.dmtGetBeneficiariesUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Same request pattern as sendValidationRequest but with no progress dialog and no customer
     * number; exceptions are recorded to Crashlytics without a stack trace.
     */
    private void loadDmrBalance() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SettingsFetcher.getInstance(context).fetch(listener, AppConstants.getSettingsUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Reads balances from the passed session only when both session and rechargeBean are non-null,
     * and otherwise from this screen's prefs. type and message are not used, and parse errors are
     * caught and printed.
     */
    @Override
    public void onItemAction(SessionStore session, RechargeBean rechargeBean, String type, String message) {
        try {
            if (session != null && rechargeBean != null) {
                if (session.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                }
            } else {
                if (prefs.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(prefs.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(prefs.getUserBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is closed before dispatching on type, so it closes even when the type is
     * unknown. A null type throws inside the try and is recorded to Crashlytics.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            dismissProgressDialog();
            if (type.equals("DMR")) {
                // Clears the shared AppConstants.trueFlag6 and shows the rupee symbol and amount
                // without dmrPrefix, unlike onCreate and onItemAction.
                AppConstants.trueFlag6 = false;
                dmrBalanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(prefs.getDmrUserBalance()).toString());
            } else if (type.equals("BENE")) {
                // A "BENE" reply opens MoneyIconTextTabsActivity with a custom transition; context
                // is cast back to Activity because it holds this activity.
                Intent intent = new Intent(context, MoneyIconTextTabsActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (type.equals("ERROR")) {
                // "ERROR" shows the server's message; any other type gets the generic server
                // string.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    private void requestLocationPermission() {
        // Either branch makes the same request with code 34, which onRequestPermissionsResult
        // matches, so the rationale result does not change what happens.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        } else {
            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    private void checkLocationSettings() {
        // Asks for high accuracy with a 10000 ms interval and a 5000 ms fastest interval; the
        // check compares these against the device's current location settings.
        fusedLocationClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();

        try {
            Task<LocationSettingsResponse> task = fusedLocationClient.checkLocationSettings(settingsRequest);
            // Both listeners are tied to this activity, so Play services removes them when the
            // activity stops. On success it starts location updates through the bound service.
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    locationService.requestLocationUpdates();
                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Casts the failure to ApiException to read its status code; only
                    // RESOLUTION_REQUIRED is handled and other codes are ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Shows the system dialog for turning on location; its outcome
                                // comes back to onActivityResult with request code 100.
                                rae.startResolutionForResult(ClareMoneyActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
                                // the resolution dialog could not be shown; ignored
                            }
                            break;
                    }
                }
            });
        } catch (Exception gex) {
            gex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(gex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the code passed to startResolutionForResult. RESULT_OK starts updates.
        // RESULT_CANCELED runs the check again while location is still off, so each decline shows
        // the dialog again.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        if (!AppHelper.isLocationEnabled(context)) {
                            checkLocationSettings();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
            }
        }
    }
}
