/*
 * Lets the user enter a UPI handle or scan a UPI QR code, checks the handle with a server call,
 * and opens UPIQRScanActivity with the payee's handle and name. A verify tap needs location
 * permission and location turned on. When either is missing, the screen asks through a popup, the
 * system permission prompt or the system settings-resolution dialog. The server reply arrives in
 * onResult, while the settings dialog and the scanner report back through onActivityResult. Both
 * paths write the shared payee_id and payee_name fields before navigating. A
 * LocationUpdatesService binding is made in onCreate, dropped in onStop and made again in
 * onRestart, and the verify path asks that service for location updates.
 */
package com.cytevik.upiqrcode;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.cytevik.R;
import com.cytevik.activity.QRCodeActivity;
import com.cytevik.qrcodescanner.QrCodeActivity;
import com.cytevik.service.LocationUpdatesService;

import base.BaseActivity;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;

import app.session.SessionStore;

import app.payment3.UpiResponseHandler;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import listener.ResponseListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import logging.AppLogger;

import dialog.MessageDialog;

import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * Acts as the click listener for the verify, submit, scan and my-QR views, and as the
 * ResponseListener handed to UpiResponseHandler, so every server reply for a verify request comes
 * back to onResult on this same instance.
 */
public class UPIPayActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Extra name read from the scanner's result intent in onActivityResult; it has to equal,
     * character for character, the key under which the scan result is stored, or the result reads
     * as null.
     */
    public final String resultKey = "got_qr_scan_relult";
    public final String decodeKey = "error_decoding_image";
    /**
     * Both context and responseListener are set to this activity in onCreate and are used in its
     * place throughout, including the casts to Activity before starting new screens.
     */
    public Context context;
    public ResponseListener responseListener;
    public SessionStore sessionStore;
    public Toolbar toolbar;
    public TextView payto;
    /**
     * Code used in requesting runtime permissions.
     */
    private static final int READ_WRITE_PERMISSION_CODE = 1;
    /**
     * onRequestPermissionsResult tells the three permission requests apart only by these codes, so
     * each of them must stay distinct.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_LOCATION_PERMISSION_RESULT = 34;
    /**
     * Client used to check the device location settings.
     */
    public SettingsClient fusedLocationClient;

    /**
     * Location settings request built from the location request.
     */
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Request code given to startResolutionForResult; onActivityResult starts location updates
     * when this code returns RESULT_OK, and it must not clash with the scanner's code of 101.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it is null until the bind
     * callback arrives, and the verify and permission paths call requestLocationUpdates through
     * it.
     */
    public LocationUpdatesService locationService = null;
    /**
     * True only between a completed connection and the next unbind or disconnect; onStop reads it
     * to decide whether to unbind, and onRestart reads it to decide whether to bind again.
     */
    public boolean serviceBound = false;

    // Service connection to communicate with LocationUpdatesService
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the local binder that LocationUpdatesService returns to this
            // process; getService then gives direct access to the running service object.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not on unbindService;
            // clearing both fields keeps onStop from unbinding a connection that has already gone.
            locationService = null;
            serviceBound = false;
        }
    };
    /**
     * Tag used both for Log output and for AppLogger before each logged exception.
     */
    public final String TAG = "QRCScanner-MainActivity";
    public EditText input_upi;
    public TextView errorNumber;
    public AppHelper appIdentify;
    public ProgressDialog progressDialog;
    /**
     * payee_id and payee_name are written by a successful verify or by a scanned code and sent as
     * extras; neither is cleared between attempts, so earlier values can remain.
     */
    public String payee_id;
    public String payee_name;

    /**
     * Each permission helper asks the system for the current grant state on every call instead of
     * caching it, so a grant made in the settings screen is seen on the next tap.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(UPIPayActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(UPIPayActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(UPIPayActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiscan);
        (new SessionStore(this)).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;
        sessionStore = new SessionStore(context);
        appIdentify = new AppHelper(context);
        // Non-cancelable dialog shown while a verify request is in flight; dismissProgress at the
        // top of onResult is the only place that closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payto = (TextView) findViewById(R.id.payto);

        input_upi = (EditText) findViewById(R.id.input_upiid);

        // The later setSoftInputMode call in this method replaces the mode set by this helper, so
        // the screen opens with the field focused but the keyboard hidden.
        focusAndShowKeyboard(input_upi);
        errorNumber = (TextView) findViewById(R.id.errorNumber);

        (findViewById(R.id.success_tick)).setVisibility(View.GONE);
        (findViewById(R.id.verify)).setOnClickListener(this);
        (findViewById(R.id.btn_submit)).setOnClickListener(this);
        (findViewById(R.id.QRCODE_IMG)).setOnClickListener(this);

        (findViewById(R.id.my_QRCode)).setOnClickListener(this);

        // The watcher re-runs validation as the user types, so the empty-field error goes away as
        // soon as a character is entered.
        input_upi.addTextChangedListener(new UpiIdTextWatcher(input_upi));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Bind to LocationUpdatesService
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // The service is bound in onCreate, unbound in onStop, and bound again in onRestart so that
        // locationService is refreshed after the activity returns from the background.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Without location permission, a non-cancelable popup explains the need, and only its
        // confirm button triggers the system request. With permission already held, the settings
        // check runs only when location is switched off.
        if (!hasLocationPermission()) {
            new PopupBuilder.PopupBuilderConfig(context)
                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                    .setTitle(getString(R.string.location_permission))
                    .setMessage(getString(R.string.location_des))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setCancelColor(Color.parseColor(AppConstants.greyColor))
                    .setConfirmText(getResources().getString(R.string.grant_permission))
                    .setConfirmColor(Color.parseColor(AppConstants.greenColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                    .setConfirmAction(new PopupAction() {
                        @Override
                        public void onAction() {
                            // The grant state is checked again because it can change between the
                            // popup being shown and the confirm button being tapped.
                            if (!hasLocationPermission()) {
                                requestLocationPermission();
                            }
                        }
                    })
                    .setCancelAction(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                    }).show();

        } else {
            if (!AppHelper.isLocationEnabled(context)) {
                //First check for gps enable
                checkLocationSettings();
            }
        }
    }

    /**
     * requestFocus returns false when the view cannot take focus; the soft input mode is switched
     * only when focus was gained.
     */
    private void focusAndShowKeyboard(EditText input_upi) {
        if (input_upi.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the location permission; the request is made whether or not a rationale should be shown.
     */
    private void requestLocationPermission() {
        // Both branches make the same request, so the rationale check does not change what is
        // asked; the answer arrives in onRequestPermissionsResult under
        // REQUEST_LOCATION_PERMISSION_RESULT.
        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION_RESULT);
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION_RESULT);
        }
    }

    private void requestCameraPermission() {
        // Both branches make the same camera request; the answer arrives under
        // REQUEST_CAMERA_PERMISSION and, when granted, nothing starts on its own, so the user taps
        // scan again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    private void requestStoragePermission() {
        // Both branches request read access to storage under READ_WRITE_PERMISSION_CODE; a grant
        // only clears the way for the next scan tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(UPIPayActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_WRITE_PERMISSION_CODE);
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(UPIPayActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_WRITE_PERMISSION_CODE);
        }
    }

    /**
     * Builds a high-accuracy request and asks the settings client whether the device's location
     * settings satisfy it. A success does nothing further. A failure with the handled status code
     * opens the system resolution dialog, and its answer comes back to onActivityResult under
     * REQUEST_CHECK_SETTINGS.
     */
    private void checkLocationSettings() {
        fusedLocationClient = LocationServices.getSettingsClient(context);

        // Create the location request to start receiving updates
        LocationRequest mLocationRequestHighAccuracy = new LocationRequest();
        // 10 000 ms interval and 5 000 ms fastest interval; this request is only used to describe
        // needs for the settings check, and no updates are requested with it here.
        mLocationRequestHighAccuracy.setInterval(10000L);
        mLocationRequestHighAccuracy.setFastestInterval(5000L);
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Step -> Create a LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequestHighAccuracy);
        locationSettingsRequest = builder.build();

        //Step -> Check whether location settings are satisfied
        try {
            // Both listeners are scoped to this activity, so the Tasks API drops them when the
            // activity stops and they never run against a stopped screen.
            fusedLocationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationResponse) {

                        }
                    })
                    .addOnFailureListener(UPIPayActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is read as an ApiException to get its status code; only
                            // the single handled code leads to a dialog, and any other code ends
                            // the check silently.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case 6:
                                    // Location settings are not satisfied, but can be fixed by showing the user
                                    // a dialog.
                                    try {
                                        // The result is checked in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system dialog for turning location on; the
                                        // user's choice returns as a result code for
                                        // REQUEST_CHECK_SETTINGS.
                                        rae.startResolutionForResult(UPIPayActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // Ignored
                                    }
                                    break;
                            }

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
        }
    }

    /**
     * Sends the verify request with the token, user name, UPI handle and stored device location.
     * The reply arrives asynchronously in onResult, which also closes the progress
     * dialog.
     */
    public void verifyUpiId(String upi_id) {
        // Nothing is sent when offline: a warning dialog appears instead and the progress dialog
        // is never shown, so onResult will not be called for that tap.
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The request parameters carry the session token and user name, the trimmed handle
                // typed by the user, and the device location already stored in the session.
                java.util.Map<String, String> recharge_map = new HashMap();
                recharge_map.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                recharge_map.put(AppConstants.transfererKey, sessionStore.getUserName());
                recharge_map.put(AppConstants.upihandleKey, upi_id);
                recharge_map.put(AppConstants.latlongKey, sessionStore.getDeviceLocation());
                // The format parameter asks for a JSON reply, which onResult parses with
                // JSONObject under the "UPI" key.
                recharge_map.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The call returns at once; the reply arrives later through
                // responseListener.onResult, which is this activity.
                UpiResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.dmtVerifyUpiUrl, recharge_map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog first for every key, then acts on the key. "UPI" carries a
     * JSON body, "FAILED" shows an error dialog, and "ERROR" or any other key shows a warning
     * dialog with msg as its text.
     */
    @Override
    public void onResult(String key, String msg) {
        String acname = "";
        try {
            dismissProgress();

            if (key.equals("UPI")) {

                // A body of "null", an empty string or "[]" is ignored with no message; the
                // progress dialog is already gone at this point.
                if (msg.equals("null") || msg.equals("") || msg.equals("[]")) {

                } else {
                    JSONObject object = new JSONObject(msg);
                    String statuscode = "";
                    String status = "";
                    // Missing fields stay as empty strings, so a reply without "status" counts as
                    // a failure and shows a toast holding the remark, which may be empty.
                    if (object.has("status"))
                        statuscode = object.getString("status");

                    if (object.has("remark"))
                        status = object.getString("remark");

                    if (object.has("acname"))
                        acname = object.getString("acname");

                    // The match is exact and case-sensitive, so "success" or "Success" fall
                    // through to the toast.
                    if (statuscode.equals("SUCCESS")) {
                        // The handle is taken from the input field at reply time, not from the
                        // reply, and the trimmed text is what gets passed on.
                        payee_id = input_upi.getText().toString().trim();
                        payee_name = acname;

                        payto.setText("Pay to " + payee_name);
                        (findViewById(R.id.success_tick)).setVisibility(View.VISIBLE);

                        // Navigation needs both values. For example, a SUCCESS reply with no
                        // "acname" shows the tick and the text "Pay to " but stays on this screen.
                        if (payee_id.length() > 0 && payee_name.length() > 0) {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConstants.acNameKey2, payee_name);
                            intent.putExtra(AppConstants.upihandleKey, payee_id);
                            // On this path the data extra repeats the handle, while the scan path
                            // passes the full scanned string under the same key.
                            intent.putExtra(AppConstants.upidataKey, payee_id);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        Toast.makeText(context, status, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (key.equals("FAILED")) {
                // Only "FAILED" uses the error style; every other non-"UPI" key shows the same
                // warning-style dialog.
                MessageDialog dialog = new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg);
                dialog.show();
            } else if (key.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg);
                dialog.show();
            }
        } catch (Exception ex) {
            // A malformed JSON body from the "UPI" branch ends up here and is only logged; the
            // user sees nothing beyond the dialog already closing.
            ex.printStackTrace();
            AppLogger.getInstance().logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        // When the activity returns from the background, a new service binding refreshes
        // locationService.
        super.onRestart();
        // Bind again when returning to the screen after onStop unbound the service. onRestart
        // runs only after onStop, so the first start keeps the single bind made in onCreate.
        if (!serviceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unbinding here balances the bind in onCreate or onRestart. serviceBound guards against unbinding a
     * connection that never completed, which would throw.
     */
    @Override
    public void onStop() {
        // Unbind from the service
        if (serviceBound) {
            // unbindService throws for a connection that is not registered, which is why the call
            // is guarded by serviceBound.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A RESULT_OK here means the user accepted the settings dialog. A cancel leaves
            // location off, and the next verify tap runs the settings check again.
            case REQUEST_CHECK_SETTINGS:
                try {
                    if (resultCode == RESULT_OK) {
                        // Location updates start only once the settings are satisfied, through the
                        // service bound in onCreate or onRestart.
                        locationService.requestLocationUpdates();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            // 101 is the request code used when the scanner is started from the QRCODE_IMG click.
            case 101:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            String upiqr = data.getStringExtra(resultKey);
                            try {
                                if (upiqr != null) {
                                    if (upiqr.contains("upi://pay?")) {
                                        // Read payee address (pa) and payee name (pn) from the UPI query string
                                        payee_name = "";
                                        for (String s : upiqr.replace("upi://pay?", "").split("&")) {
                                            if (s.contains("pa=")) {
                                                payee_id = s.replaceFirst("pa=", "");
                                            }
                                            if (s.contains("pn=")) {
                                                // payee_name was reset just before the loop, so a
                                                // code without "pn=" clears the name left by an
                                                // earlier attempt instead of reusing it.
                                                payee_name = s.replaceFirst("pn=", "").replace("%20", " ");
                                            }
                                        }

                                        // payee_id keeps its value from an earlier verify or
                                        // scan, so a code without "pa=" can reuse the old value.
                                        // If it has never been set, length() throws and the inner
                                        // catch shows the generic error toast.
                                        if (payee_id.length() > 0) {
                                            input_upi.setText(payee_id);
                                            // Moves the cursor to the end of the inserted handle
                                            // so that further typing appends to it.
                                            input_upi.setSelection(input_upi.length());
                                        }

                                        // The "Pay to" label always reflects the scanned name; an
                                        // empty name clears the label rather than leaving stale
                                        // text.
                                        if (payee_name.length() > 0) {
                                            payto.setText("Pay to " + payee_name);
                                        } else {
                                            payto.setText("");
                                        }

                                        // A code that has a handle but no name fills the field and
                                        // stays on this screen, leaving the user free to tap
                                        // verify to get the name from the server.
                                        if (payee_id.length() > 0 && payee_name.length() > 0 && upiqr.length() > 0) {
                                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                                            intent.putExtra(AppConstants.acNameKey2, payee_name);
                                            intent.putExtra(AppConstants.upihandleKey, payee_id);
                                            // The whole scanned string is passed on, so the next
                                            // screen receives every parameter of the code and not
                                            // just pa and pn.
                                            intent.putExtra(AppConstants.upidataKey, upiqr);
                                            ((Activity) context).startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any exception while parsing the scan, such as calling length on
                                // a payee_id that was never set, shows the same generic toast as a
                                // null result.
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The three request-code checks are separate ifs, but the codes differ, so at most one
        // block runs for a given callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.enabled) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // An empty grantResults array means the prompt was interrupted; it is logged only when
        // AppConstants.enabled is set, and nothing is shown to the user.
        if (requestCode == REQUEST_LOCATION_PERMISSION_RESULT) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConstants.enabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                locationService.requestLocationUpdates();
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Settings opens the details page of the package named here, so this
                        // string has to equal the app's application id for the right page to
                        // appear.
                        Uri uri = Uri.fromParts("package",
                                "com.cytevik", null);
                        intent.setData(uri);
                        // The new-task flag lets the settings screen open as its own task,
                        // separate from this activity's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
        // A storage grant starts nothing by itself; the next tap on the scan image moves on to the
        // camera check.
        if (requestCode == READ_WRITE_PERMISSION_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConstants.enabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.cytevik", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
        // A camera grant likewise starts nothing; the scanner opens on the following tap once both
        // permissions are held.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConstants.enabled)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.cytevik", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Every branch has its own try/catch that logs with TAG; the outer catch handles
            // anything thrown while reading the view id.
            switch (v.getId()) {
                case R.id.verify:
                    try {
                        // Because of the && order, validateInput always runs first, so the
                        // empty-field error appears even when location is off. With text present
                        // and location on, the service is asked for updates and the request is
                        // sent. With location off, the settings check runs instead.
                        if (hasLocationPermission()) {
                            if (validateInput() && AppHelper.isLocationEnabled(context)) {
                                // Updates are requested on every verify tap before the server
                                // call; the request itself reads whatever location the session
                                // already holds.
                                locationService.requestLocationUpdates();
                                verifyUpiId(input_upi.getText().toString().trim());
                            } else {
                                //First check for gps enable
                                if (!AppHelper.isLocationEnabled(context)) {
                                    checkLocationSettings();
                                }
                            }
                        } else {
                            // Same explanation popup as in onCreate; a denied permission is
                            // requested again each time the user taps verify.
                            new PopupBuilder.PopupBuilderConfig(context)
                                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(getString(R.string.location_permission))
                                    .setMessage(getString(R.string.location_des))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelColor(Color.parseColor(AppConstants.greyColor))
                                    .setConfirmText(getResources().getString(R.string.grant_permission))
                                    .setConfirmColor(Color.parseColor(AppConstants.greenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                                    .setConfirmAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            if (!hasLocationPermission()) {
                                                requestLocationPermission();
                                            }
                                        }
                                    })
                                    .setCancelAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }).show();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.getInstance().setTag(TAG);
                        AppLogger.getInstance().logException(ex);
                    }
                    break;
                // Submit skips the server check entirely. It passes an empty name and the typed
                // handle as both handle and data, and finishes this activity so that back does not
                // return here.
                case R.id.btn_submit:
                    try {
                        if (validateInput()) {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConstants.acNameKey2, "");
                            intent.putExtra(AppConstants.upihandleKey, input_upi.getText().toString().trim());
                            intent.putExtra(AppConstants.upidataKey, input_upi.getText().toString().trim());

                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.getInstance().setTag(TAG);
                        AppLogger.getInstance().logException(ex);
                    }
                    break;
                case R.id.QRCODE_IMG:
                    try {
                        // Storage is checked before camera, so one tap shows at most one popup. A
                        // user missing both needs two taps to reach the camera popup and a third
                        // to open the scanner.
                        if (!hasStoragePermission()) {
                            //Request Storage permission
                            new PopupBuilder.PopupBuilderConfig(context)
                                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(getString(R.string.storage_permission))
                                    .setMessage(getString(R.string.storage_des))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelColor(Color.parseColor(AppConstants.greyColor))
                                    .setConfirmText(getResources().getString(R.string.grant_permission))
                                    .setConfirmColor(Color.parseColor(AppConstants.greenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.files), PopupIconVisibility.Visible)
                                    .setConfirmAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            if (!hasStoragePermission()) {
                                                requestStoragePermission();
                                            }
                                        }
                                    })
                                    .setCancelAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }).show();

                        } else if (!hasCameraPermission()) {
                            //Request Camera permission
                            new PopupBuilder.PopupBuilderConfig(context)
                                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelColor(Color.parseColor(AppConstants.greyColor))
                                    .setConfirmText(getResources().getString(R.string.grant_permission))
                                    .setConfirmColor(Color.parseColor(AppConstants.greenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), PopupIconVisibility.Visible)
                                    .setConfirmAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            if (!hasCameraPermission()) {
                                                requestCameraPermission();
                                            }
                                        }
                                    })
                                    .setCancelAction(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }).show();

                        } else if (hasStoragePermission() && hasCameraPermission()) {
                            Intent intent = new Intent(UPIPayActivity.this, QrCodeActivity.class);
                            // Started for a result so that the scanned string comes back to
                            // onActivityResult under request code 101.
                            startActivityForResult(intent, 101);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.getInstance().setTag(TAG);
                        AppLogger.getInstance().logException(ex);
                    }
                    break;
                case R.id.my_QRCode:
                    try {
                        // Opens the user's own QR screen as a plain start; no result is expected
                        // back.
                        Intent intent = new Intent(context, QRCodeActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.getInstance().logException(ex);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
        }
    }

    /**
     * Returns false only when the trimmed text is empty. In that case it shows the error text and
     * refocuses the field, while any non-empty text hides the error.
     */
    public final boolean validateInput() {
        boolean flag = true;

        try {
            if (input_upi.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_upi));
                errorNumber.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(input_upi);
                flag = false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
        }
        return flag;
    }

    private void showProgress() {
        // Checking isShowing first makes a second verify tap during a request harmless, and the
        // matching check in dismissProgress makes a reply with no open dialog harmless too.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Watches the handle field. Empty text hides the error, and non-empty text runs validateInput,
     * which hides it as well. So typing "a" into a field showing the error clears it, and deleting
     * back to empty also leaves it hidden.
     */
    public class UpiIdTextWatcher implements TextWatcher {
        public View watchedView;

        public UpiIdTextWatcher(View v) {
            watchedView = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dispatches on the watched view's id, and only input_upiid is handled; the watcher is
            // attached only to that field in onCreate.
            switch (watchedView.getId()) {
                case R.id.input_upiid:
                    try {
                        if (!input_upi.getText().toString().trim().isEmpty()) {
                            validateInput();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.getInstance().setTag(TAG);
                        AppLogger.getInstance().logException(ex);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
