/*
 * Collects a PAN card number, an Aadhaar number and an email for KYC, validates them, and posts
 * them with the stored device location to the KYC initiate endpoint. Form fields are prefilled
 * from SessionStore, checked live by FieldTextWatcher, and checked again in order when the
 * register button is pressed. The same screen binds LocationUpdatesService and walks the user
 * through the fine-location permission and the system location-settings dialog, using request
 * codes 34 and 100. The server reply comes back through onResult: a "TXN" status code opens
 * KycOtpIPayActivity with the OTP reference and hash, and any other outcome shows a popup.
 */
package com.cytevik.ipaykyc;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.service.LocationUpdatesService;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;

import listener.ItemActionListener;
import listener.ResponseListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import app.request.UpdateRequester;

import app.session.SessionStore;

import app.validation.DocumentValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the register button and as the ResponseListener handed to
 * UpdateRequester, so network replies are handled by onResult in this class.
 */
public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used both as the Log tag and as the breadcrumb text sent to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = KYCIPayActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public ItemActionListener config;
    /**
     * Set to this activity in onCreate and passed to UpdateRequester.sendRequest in submitKyc.
     */
    public ResponseListener callback;
    public Context context;
    public Toolbar toolbar;
    /**
     * Each error view starts hidden or shown according to the layout; the validators set its text
     * and toggle it between VISIBLE and GONE.
     */
    public TextView numberError, aadhaarError, panCardError, emailError;
    public EditText numberInput, panCardInput, aadhaarInput, emailInput;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public AppHelper locationHelper;
    public SettingsClient settingsClient;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onStop, so
     * every caller must allow for null.
     */
    public LocationUpdatesService locationService = null;
    /**
     * Set only once the binder has arrived, which is why onStop unbinds only when this is true.
     */
    public boolean serviceBound = false;
    /**
     * Marks that onStop released the binding, so onStart knows to bind again; it stays false after
     * the first bind made in onCreate.
     */
    private boolean serviceUnbound = false;

    static {
        // Runs once, when the class loads, and switches AppCompat on process-wide so vector
        // drawables referenced from resources, such as the back icon, can be inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Shared by bindService in onCreate and onStart and by unbindService in onStop; the same
     * instance must be used for all of them.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return its LocalBinder from onBind; any other
            // binder type would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away unexpectedly, not on unbindService, so
            // onStop clears these fields itself.
            locationService = null;
            serviceBound = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView later switches the mode to ALWAYS_VISIBLE
        // once a field fails validation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipay);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = KYCIPayActivity.this;
        callback = this;
        config = AppConstants.apiListenerC;
        session = new SessionStore(getApplicationContext());
        locationHelper = new AppHelper(getApplicationContext());

        // This object is used to display progress dialog.
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up from submitKyc until dismissProgressDialog runs
        // at the start of onResult.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorabout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        numberError = findViewById(R.id.errorinputNumber);
        panCardError = findViewById(R.id.errorinputpancard);
        aadhaarError = findViewById(R.id.errorinputaadhaar);
        emailError = findViewById(R.id.errorinputEmail);

        numberInput = findViewById(R.id.input_number);
        // The number field is read-only and filled from the session user name; validateNumber is
        // reached only through its watcher.
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(session.getUserName());

        panCardInput = findViewById(R.id.input_pancard);
        // The fields are filled before the watchers are attached, so prefilled values do not
        // trigger validation or show errors when the screen opens.
        panCardInput.setText(session.getPanCard());

        aadhaarInput = findViewById(R.id.input_aadhaar);
        aadhaarInput.setText(session.getAadhaarNumber());

        emailInput = findViewById(R.id.input_email);
        emailInput.setText(session.getUserEmail());

        // One watcher per field; each keeps its own view so afterTextChanged can tell which field
        // changed.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        panCardInput.addTextChangedListener(new FieldTextWatcher(panCardInput));
        aadhaarInput.addTextChangedListener(new FieldTextWatcher(aadhaarInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));

        // Only the register button is wired to onClick, which is why onClick switches on that
        // single id.
        findViewById(R.id.btn_reg).setOnClickListener(this);

        Intent intent = new Intent(this, LocationUpdatesService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; locationService stays null
        // until onServiceConnected fires asynchronously.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Without permission the request flow starts and the settings check is postponed to
        // onRequestPermissionsResult; with permission, the settings dialog is checked only when
        // location is switched off.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            if (!AppHelper.isLocationEnabled(context)) {
                checkLocationSettings();
            }
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // The annotation above silences the lint warning about switching on resource ids,
            // which are not final constants in library modules.
            switch (v.getId()) {
                case R.id.btn_reg:
                    // Each validator runs only if the previous one passed, so a single error
                    // message and focus move appear at a time, in the order PAN, Aadhaar, email;
                    // the read-only number field is not checked here.
                    if (!validatePan()) {
                    } else if (!validateAadhaar()) {
                    } else if (!validateEmail()) {
                    } else {
                        // Trigger location update
                        if (locationService != null) {
                            // Asks the service for fresh updates first, but submitKyc does not
                            // wait for them and sends whatever location the session holds at that
                            // moment.
                            locationService.requestLocationUpdates();
                        }
                        // Reached only when all three validators return true.
                        submitKyc();
                    }

                    break;

            }
        } catch (Exception e) {
            // Any exception thrown while validating or submitting ends here and is printed and
            // reported instead of crashing the screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method used to do Kyc registration.
     */
    public final void submitKyc() {
        // Builds the form parameters from trimmed field text plus session values and sends them in
        // one request; the reply is handled in onResult.
        try {
            // When there is no connection, no request is made and the progress dialog is never
            // shown, so onResult will not be called for this attempt.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog is shown before the request is sent so the user cannot press the
                // button again while waiting.
                showProgressDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.emailKey, emailInput.getText().toString().trim());
                params.put(AppConstants.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConstants.panCardKey, panCardInput.getText().toString().trim());
                // The location comes from the session rather than from locationService, so it may
                // be empty or older than this submission.
                params.put(AppConstants.latlongKey, session.getDeviceLocation());
                // Asks the server to reply in JSON, which onResult parses for the "UPDATE" key.
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                UpdateRequester.getInstance(getApplicationContext()).sendRequest(callback,
                        AppConstants.ipayKycInitiateUrl, params);

            } else {
                SweetAlertDialog msClass = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                // Warning dialog for the offline case; the user must press the button again once
                // connected.
                msClass.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Logging to Logcat is gated by AppConstants.enabled, while the Crashlytics report
            // above is always made.
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startResolutionForResult in checkLocationSettings;
        // other codes are ignored here.
        if (requestCode == 100) {

            // RESULT_OK means the user accepted the location-settings change; a refusal leaves
            // location updates untouched.
            if (resultCode == Activity.RESULT_OK) {
                // User agreed to make required location settings changes
                // Start location updates
                try {
                    locationService.requestLocationUpdates();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

            }
        }
    }

    /*Validating form*/
    private boolean validatePan() {
        // Rules run in order: empty after trimming, then DocumentValidator's PAN format; the first
        // failure sets its message, shows the error and moves focus.
        if (panCardInput.getText().toString().trim().length() < 1) {
            panCardError.setText(getString(R.string.err_msg_pan));
            panCardError.setVisibility(View.VISIBLE);

            focusView(panCardInput);
            return false;
        } else if (!DocumentValidator.isValidPan(panCardInput.getText().toString().trim())) {
            panCardError.setText(getString(R.string.err_msg_v_pan));
            panCardError.setVisibility(View.VISIBLE);

            focusView(panCardInput);
            return false;
        } else {
            // Hiding the error only on success means a corrected value clears the message left by
            // an earlier failure.
            panCardError.setVisibility(View.GONE);
        }

        return true;
    }

    private boolean validateAadhaar() {
        // Three checks in order: empty, DocumentValidator's Aadhaar format, then a minimum trimmed
        // length of 12 characters.
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            focusView(aadhaarInput);
            return false;
        } else if (!DocumentValidator.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
        }

        return true;
    }

    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            // An empty email and a malformed one both produce the same invalid-email message,
            // unlike PAN and Aadhaar which have a separate required message.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);

                focusView(emailInput);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only length: empty gives the required message, and 1 to 9 characters give the invalid
     * message, e.g. "12345" has length 5 and fails; 10 or more characters pass.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_numberp));
                numberError.setVisibility(View.VISIBLE);

                focusView(numberInput);
                return false;

            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_numberp));
                numberError.setVisibility(View.VISIBLE);

                focusView(numberInput);
                return false;

            } else {
                numberError.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Failure to check is treated as invalid, matching validateEmail.
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        // Both conditions must hold; Patterns.EMAIL_ADDRESS is Android's built-in address pattern,
        // and matches() requires the whole string to fit it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Inner class so it can reach the activity's fields and validators; the stored view decides
     * which field's rules apply.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The ids here must match the fields passed to the constructor in onCreate; an
                // unmatched view does nothing.
                switch (view.getId()) {
                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pancard:
                        if (!panCardInput.getText().toString().trim().isEmpty()) {
                            validatePan();
                        } else {
                            panCardError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;


                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other handlers, this one records the exception without a breadcrumb
                // log line.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


    }


    /*Checking permission*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Handles the outcome of the fine-location request made in requestLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConstants.enabled) {
            Log.e(TAG, "onRequestPermissionResult");
        }

        // 34 is the request code used by both branches of requestLocationPermission; other codes
        // pass through untouched.
        if (requestCode == 34) {
            // An empty result array means the permission dialog was dismissed without an answer,
            // so nothing further is done.
            if (grantResults.length <= 0) {
                if (AppConstants.enabled) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!AppHelper.isLocationEnabled(context)) {
                    // Once permission is granted, the system location switch is checked, and if it
                    // is off, the settings-resolution dialog is offered.
                    checkLocationSettings();
                }

            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)

                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // This opens the settings page for the fixed package name
                                // "com.cytevik", not the one read at runtime.
                                Uri uri = Uri.fromParts("package",
                                        "com.cytevik", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK opens the settings screen as its own task
                                // rather than on top of this activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private boolean hasLocationPermission() {
        // Only ACCESS_FINE_LOCATION is checked; coarse location alone counts as not granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // True after an earlier denial without "don't ask again", in which case the snackbar
        // explains the need before the system dialog is shown.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Show Rationale only
        if (shouldProvideRationale) {
            // Ask for location permission.
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(
                                    KYCIPayActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();

        } else {
            // No explanation is needed, either on first ask or after a permanent denial, so the
            // system dialog is requested at once.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    // Method to check location settings
    private void checkLocationSettings() {
        // Check if location settings are enabled
        settingsClient = LocationServices.getSettingsClient(context);
        // Build LocationRequest with silent settings
        LocationRequest locationRequest = new LocationRequest();
        // The requested interval is 10,000 ms, with a fastest rate of 5,000 ms, and high accuracy,
        // which usually needs GPS enabled.
        locationRequest.setInterval(10000); // 10 seconds in milliseconds
        locationRequest.setFastestInterval(5000);  // 5 seconds in milliseconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Stored in a field, although only this method reads it.
        locationSettingsRequest = builder.build();

        try {
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
            // Both listeners are tied to this activity, so Play services drops them if the
            // activity stops before the task completes.
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // All location settings are satisfied. The client can initialize location requests silently.
                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The failure is treated as an ApiException so its status code can be read.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // Only RESOLUTION_REQUIRED is handled: it shows the system dialog, whose
                        // answer returns to onActivityResult with code 100; any other status, such
                        // as settings that cannot be changed, is ignored.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(KYCIPayActivity.this, 100);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error silently
                            }
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebinds only when onStop released the binding, so the first start after onCreate does
        // not bind twice.
        if (serviceUnbound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            serviceUnbound = false;
        }
    }

    @Override
    public void onStop() {
        // serviceBound is true only after onServiceConnected, so a bind that never connected is
        // not unbound here. A binding released here is made again in onStart, and
        // locationService stays null until it reconnects.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            locationService = null;
            serviceUnbound = true;
        }
        // Unbinding happens before super.onStop so the service is released while the activity is
        // still fully stopping.
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /*Focusing*/
    private void focusView(View view) {
        // The keyboard is switched to always visible only when the field actually took focus; a
        // disabled field such as the number input returns false here.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Helpers
    private void showProgressDialog() {
        // Guards keep show and dismiss idempotent, so repeated calls never stack or fail on a
        // dialog in the wrong state.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResult(String itemKey, String msg) {
        try {
            dismissProgressDialog();
            if (itemKey.equals("UPDATE")) {
                JSONObject response = new JSONObject(msg);
                // Each field defaults to an empty string, so a missing key behaves like an empty
                // value rather than throwing.
                String strErrorCode = "", strStatus = "",
                        strTime = "", strV = "", strUUID = "", strOrderID = "";

                if (response.has("status")) {
                    strStatus = response.getString("status");
                }
                if (response.has("statuscode")) {
                    strErrorCode = response.getString("statuscode");
                }

                if (response.has("timestamp")) {
                    strTime = response.getString("timestamp");
                }
                if (response.has("ipay_uuid")) {
                    strUUID = response.getString("ipay_uuid");
                }
                if (response.has("orderid")) {
                    strOrderID = response.getString("orderid");
                }
                if (response.has("environment")) {
                    strV = response.getString("environment");
                }

                // Any status code other than "TXN", including a missing one, shows a warning popup
                // titled with the code and carrying the status text; for example
                // {"statuscode":"ERR","status":"Invalid"} gives title "ERR" and message "Invalid".
                if (!strErrorCode.equals("TXN")) {
                    new PopupBuilder.PopupBuilderConfig(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(strErrorCode)
                            .setMessage(strStatus)
                            .setNegativeBtnText(getResources().getString(R.string.cancel))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                            .setPositiveBtnText(getResources().getString(R.string.ok))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(PopupStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                            .onPositiveClicked(new PopupAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .onNegativeClicked(new PopupAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .build();
                } else {
                    // A "TXN" reply without a "data" object does nothing beyond closing the
                    // progress dialog.
                    if (response.has("data")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        String strAadhaarJson = "", strOtpRefJson = "", strHashJson = "";
                        if (jsonObject.has("aadhaar")) {
                            strAadhaarJson = jsonObject.getString("aadhaar");
                        }

                        if (jsonObject.has("otpReferenceID")) {
                            strOtpRefJson = jsonObject.getString("otpReferenceID");
                        }

                        if (jsonObject.has("hash")) {
                            strHashJson = jsonObject.getString("hash");
                        }

                        Intent intent = new Intent(context, KycOtpIPayActivity.class);
                        // Aadhaar, PAN and email are passed from the form fields, not from the
                        // reply; the OTP reference and hash come from "data" and are empty strings
                        // when absent.
                        intent.putExtra("aadhaar", aadhaarInput.getText().toString().trim());
                        intent.putExtra("pancard", panCardInput.getText().toString().trim());
                        intent.putExtra("email", emailInput.getText().toString().trim());
                        intent.putExtra("otpReferenceID", strOtpRefJson);
                        intent.putExtra("hash", strHashJson);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }

            } else if (itemKey.equals("SUCCESS")) {

            } else if (itemKey.equals("FAILED")) {
                // Red popup titled with the literal key "FAILED" and showing msg; both buttons
                // only close it.
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(itemKey)
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.redColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .build();

            } else if (itemKey.equals("ERROR")) {

                // Yellow warning popup with the generic "oops" title and the error text in msg.
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .build();

            } else {
                // Any other itemKey falls back to the same warning popup used for "ERROR".
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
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
            // Malformed JSON or a wrong-typed field in the "UPDATE" reply ends here; the progress
            // dialog is already closed, so the screen stays usable.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
