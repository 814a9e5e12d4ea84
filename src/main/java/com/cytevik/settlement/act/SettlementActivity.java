/*
 * Shows the user's settlement accounts and balance fetched from the server, and lets the user add
 * a new bank account after location permission and device location are on. onCreate wires the
 * views, starts the first fetch through loadData(true), binds LocationUpdatesService and checks
 * location access. Every server reply comes back to onResult, because this activity is passed as
 * requestTag, and onResult branches on the result string. Adding goes from the add button through
 * the permission popup or the location settings check, then to showAccountDialog and
 * submitSettlement. A "FAILED" reply reopens the dialog with the values kept in accountNumber and
 * ifscCode, and the service binding is tracked in serviceBound across onCreate, onStop and
 * onRestart.
 */
package com.cytevik.settlement.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.service.LocationUpdatesService;

import java.util.HashMap;
import java.util.Map;

import app.settlement.SettlementAdapter;
import app.api2.SettlementRequestHandler;
import app.api2.SimpleRequestHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import listener.ActionCallback;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.state.AppData;
import app.session.SessionStore;

import cn.pedant.SweetAlert.SweetAlertDialog;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

/**
 * Acts as the click listener for the add button, as the ResponseListener that receives network
 * replies, and as the ActionCallback whose onAction reloads the list. onCreate stores this
 * instance in AppConstants.utilHelper, where other components can reach it.
 */
public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener,
        ActionCallback

{
    /**
     * Used as the tag for Logcat lines and as the breadcrumb text written to Crashlytics before
     * each recorded exception.
     */
    public static final String TAG = SettlementActivity.class.getSimpleName();

    public Toolbar toolbar;
    public SessionStore session;
    public ProgressDialog progressDialog;
    public Context context;
    public SettlementAdapter settlementAdapter;
    /**
     * Set to this activity in onCreate and handed to both request handlers, so their replies
     * arrive in onResult.
     */
    public ResponseListener requestTag;

    /**
     * Filled from the session's settlement balance string each time a "SETTLEMENT" reply arrives.
     */
    public TextView balanceView;

    public LinearLayout settlementAmountLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Hold the last account number and IFSC that passed validation in the dialog, and prefill the
     * dialog when it opens again. They stay unset until the first valid submit.
     */
    public String accountNumber, ifscCode;

    //  Checks the device location settings.
    public SettingsClient settingsClient;

    //  Stores the types of location services the client is interested in using
    public LocationSettingsRequest settingsRequest;

    //  Service binding
    public LocationUpdatesService locationService = null;
    /**
     * Becomes true in onServiceConnected and false on disconnect or in onStop. onStop and
     * onRestart read it so they do not unbind twice or bind twice.
     */
    public boolean serviceBound = false;

    // Monitors the state of the connection to the service
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            //  Set the variable objects to null when the service is disconnected.
            locationService = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the service hands back its LocalBinder, which means it runs
            // in this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
        }
    };

    // ALERT DIALOG FOR SUBMIT SETTLEMENT
    private void showAccountDialog() {
        // Builds a dialog for the account number and IFSC, prefilled with the last submitted
        // values. Submit shows an error line under each empty field. Only when both fields hold
        // text after trimming does it close the dialog, remember the values and send them. If
        // setup throws, the exception is logged to Crashlytics and no dialog appears.
        try {
            final Dialog dialogStatus = new Dialog(context);
            dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Back and outside taps do not close the dialog, so it ends only through cancel or a
            // valid submit.
            dialogStatus.setCancelable(false);
            // Makes the window frame transparent, so only the drawing of the inflated layout
            // shows.
            dialogStatus.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogStatus.setContentView(R.layout.settlement_add);

            TextView title = (TextView) dialogStatus.findViewById(R.id.title);

            final EditText ac_no = (EditText) dialogStatus.findViewById(R.id.ac_no);
            ac_no.setText(accountNumber);
            // Puts the cursor after any prefilled text, so the user can keep typing at the end.
            ac_no.setSelection(ac_no.length());
            final TextView ac_no_error = (TextView) dialogStatus.findViewById(R.id.errorac_no);

            final EditText ifsc = (EditText) dialogStatus.findViewById(R.id.ifsc);
            ifsc.setText(ifscCode);
            ifsc.setSelection(ifsc.length());
            final TextView ifsc_error = (TextView) dialogStatus.findViewById(R.id.errorifsc);

            final Button cancel = (Button) dialogStatus.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogStatus.dismiss();
                }
            });


            final Button ok = (Button) dialogStatus.findViewById(R.id.btn_submit);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two fields are checked independently, so both errors can show at once.
                    // For example, an account of "  " trims to length 0 and shows its error, while
                    // an IFSC of "ABC" hides its error. Nothing is sent in that case.
                    if (ac_no.getText().toString().trim().length() < 1) {
                        ac_no_error.setVisibility(View.VISIBLE);
                    } else {
                        ac_no_error.setVisibility(View.GONE);
                    }
                    if (ifsc.getText().toString().trim().length() < 1) {
                        ifsc_error.setVisibility(View.VISIBLE);
                    } else {
                        ifsc_error.setVisibility(View.GONE);
                    }
                    // Submission needs both trimmed fields to be non-empty; the error lines above
                    // are only feedback.
                    if (ac_no.getText().toString().trim().length() > 0 && ifsc.getText().toString().trim().length() > 0) {
                        dialogStatus.dismiss();

                        // The values are stored before sending, so a "FAILED" reply can reopen the
                        // dialog with what the user typed.
                        accountNumber = ac_no.getText().toString().trim();
                        ifscCode = ifsc.getText().toString().trim();
                        submitSettlement(ac_no.getText().toString().trim(), ifsc.getText().toString().trim());
                    }
                }
            });

            dialogStatus.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Only fine location is checked; coarse-only access counts as not granted.
     */
    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dismisses only a showing dialog, so onResult can call this even for refreshes that showed
     * none.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the API token and response format to the settlement accounts URL, and the reply comes
     * back to onResult as "SETTLEMENT" or another result string. With showProgress false, used by
     * swipe refresh and onAction, no blocking dialog appears.
     */
    private void loadData(boolean showProgress) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                SettlementRequestHandler.getInstance(getApplicationContext()).sendRequest(requestTag,
                        AppConstants.getSettlementAccountsUrl, params);
            } else {
                // When offline, no request is made and onResult will not run, so the refresh
                // spinner has to be stopped here.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Request code 34 must match the check in onRequestPermissionsResult, which handles the user's
     * answer.
     */
    private void requestLocationAccess() {
        // Both branches request the permission; the rationale check does not change the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Guards against calling show on a dialog that is already visible when requests overlap.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks the device location settings and starts location updates once they are satisfied.
     */
    private void startLocationUpdatesRequest() {
        // The LocationRequest built here only describes the accuracy needed for the settings
        // check. On success the bound service starts its own updates, and a resolvable failure
        // opens the system prompt, whose answer arrives in onActivityResult under code 100.
        settingsClient = LocationServices.getSettingsClient(context);

        LocationRequest request = new LocationRequest();
        // Intervals are in milliseconds: 10000 asks for a fix about every 10 s, and 5000 accepts
        // one as often as every 5 s.
        request.setInterval(10000L);
        request.setFastestInterval(5000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Build the request with the options we designed above
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        settingsRequest = builder.build();
        //  Send the request to the settings client and add listeners for success and failures
        try {
            settingsClient
                    .checkLocationSettings(settingsRequest)          //  Handle successful enabling
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        // locationService is set only by onServiceConnected, so this success path
                        // depends on the binding made in onCreate or onRestart having connected.
                        @Override
                        public void onSuccess(LocationSettingsResponse response) {
                            //  Ask the service for locations
                            locationService.requestLocationUpdates();
                        }
                    })                              //  Handle unsuccessful enabling
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception error) {
                            // Settings check failures are read as ApiException to get the status
                            // code. Only RESOLUTION_REQUIRED leads to any action; other codes are
                            // dropped silently.
                            int errorCode = ((ApiException) error).getStatusCode();
                            switch (errorCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // Prompt the user to change location settings
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) error;
                                        // Request code 100 is the case onActivityResult looks for
                                        // to learn whether the user turned location on.
                                        resolvable.startResolutionForResult(SettlementActivity.this, 100);

                                    } catch (IntentSender.SendIntentException sendException) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while building the task chain; failures inside the
            // listeners are handled there.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ignores all three arguments and reloads the account list without a progress dialog.
     */
    @Override
    public void onAction(String results, String type, String category) {
        loadData(false);
    }

    /**
     * Sends the token, account number, IFSC, stored device location and response format to the add
     * account URL, with a progress dialog shown. onResult then receives "SUCCESS", "FAILED" or
     * another result. When offline, only a warning is shown and nothing is sent.
     */
    public void submitSettlement(String accountNo, String ifsc) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.accountnoKey, accountNo);
                params.put(AppConstants.ifscKey2, ifsc);
                // The location comes from the session store as it stands at submit time.
                params.put(AppConstants.latlongKey, session.getDeviceLocation());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                SimpleRequestHandler.getInstance(context).sendRequest(requestTag,
                        AppConstants.addSettlementAccountUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Hides the progress dialog and stops the refresh spinner before branching, so a request never
     * leaves either running. This holds even when a null result makes equals throw into the catch.
     * "SETTLEMENT" redraws the balance and list, and "FAILED" lets the user retry. Any string not
     * listed gets a generic server error.
     */
    @Override
    public void onResult(String result, String msg) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);

            if (result.equals("SETTLEMENT")) {
                balanceView.setText(session.getStBalanceStr());
                setupRecyclerView();

            } else if (result.equals("SUCCESS")) {
                // A successful add only shows the server message; the list is not reloaded here.
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(result).setContentText(msg).show();

            } else if (result.equals("FAILED")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(result).setContentText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismissWithAnimation();
                        // Reopens the account dialog prefilled with accountNumber and ifscCode, so
                        // the user can correct the rejected values.
                        showAccountDialog();
                    }
                }).show();
            } else if (result.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();

            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over AppData.settlementList on each call instead of notifying the old
     * one, so the list always shows the current contents of that shared list.
     */
    public void setupRecyclerView() {
        try {
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            settlementAdapter = new SettlementAdapter(this, AppData.settlementList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(settlementAdapter);
            // ADD CLICK LISTENER
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView,
                    new RecyclerTouchListener.RecyclerClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //  Result of the location settings prompt: start updates when the user enabled location,
    //  ask again when the prompt was cancelled and location is still off.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // Code 100 is the one passed to startResolutionForResult for the location settings
            // prompt.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // If the service has not connected yet, this call fails inside the try,
                        // and the exception is only logged.
                        locationService.requestLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // Result code 0 is Activity.RESULT_CANCELED. If location is still off, the
                    // settings check runs again and prompts once more. For example, a dismissed
                    // prompt with location off leads straight to another prompt.
                    try {
                        // REQUEST TO TURN ON DEVICE LOCATION
                        if (resultCode == 0) {
                            if (!AppHelper.isLocationEnabled(context)) {
                                startLocationUpdatesRequest();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the screen directly; the toolbar back arrow also comes here.
        finish();
    }

    /**
     * For the add button: without permission, a popup offers to request it. With permission and
     * location on, the dialog opens and updates start. With location off, the settings check runs
     * and the dialog does not open, so the user taps add again after enabling location.
     */
    @Override
    public void onClick(View view) {
        // SETTLEMENT ACCOUNT ADD
        try {
            if (view.getId() == R.id.add) {

                if (!isLocationPermissionGranted()) {
                    new PopupBuilder.PopupBuilderConfig(context).setBackgroundColor(Color.parseColor(AppConstants.whiteColor)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).
                            setNegativeBtnText(getResources().getString(R.string.cancel)).setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor)).setPositiveBtnText(getResources().getString(R.string.grant_permission)).
                            setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor)).setStyle(PopupStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location)
                            , PopupIconVisibility.Visible).onPositiveClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                            // Positive
                            if (!isLocationPermissionGranted()) {
                                // Permission is checked again because the user may have granted it
                                // while the popup was open.
                                requestLocationAccess();
                            } else {
                                if (!AppHelper.isLocationEnabled(context)) {
                                    startLocationUpdatesRequest();
                                }
                            }
                        }
                    }).onNegativeClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                            // Negative
                        }
                    }).build();
                } else {
                    // REQUEST TO TURN ON DEVICE LOCATION
                    if (AppHelper.isLocationEnabled(this)) {
                        showAccountDialog();
                        locationService.requestLocationUpdates();
                    } else if (!AppHelper.isLocationEnabled(this)) {
                        startLocationUpdatesRequest();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keyboard not show after activity start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.activity_settlement);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        // context and requestTag must be set before loadData(true), which passes requestTag to the
        // request handler.
        context = this;
        requestTag = this;
        AppConstants.utilHelper = this;
        // The session is built on the application context, so it does not hold on to this
        // activity.
        session = new SessionStore(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The refresh spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.settlementTitle);
        setSupportActionBar(toolbar);
        // The back arrow routes through onBackPressed, which finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // SETTLEMENT AMOUNT LAYOUT
        settlementAmountLayout = (LinearLayout) findViewById(R.id.settlement_amt);
        // TEXT VIEW
        balanceView = (TextView) findViewById(R.id.bal);
        findViewById(R.id.add).setOnClickListener(this);
        // Created before loadData(true), which calls showProgress on this dialog and would throw
        // if it were still null.
        progressDialog = new ProgressDialog(SettlementActivity.this);
        progressDialog.setCancelable(false);
        // Load Account particular data
        loadData(true);
        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(false);

                }
            });
            //  Bind the location service
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            // Uses the same permission popup as the add button. If permission is already held, the
            // settings check starts only when location is off; otherwise nothing more happens
            // here.
            if (!isLocationPermissionGranted()) {
                new PopupBuilder.PopupBuilderConfig(context).setBackgroundColor(Color.parseColor(AppConstants.whiteColor)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).
                        setNegativeBtnText(getResources().getString(R.string.cancel)).setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor)).setPositiveBtnText(getResources().getString(R.string.grant_permission)).
                        setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor)).setStyle(PopupStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location)
                        , PopupIconVisibility.Visible).onPositiveClicked(new PopupAction() {
                    @Override
                    public void onAction() {
                        // Positive
                        if (!isLocationPermissionGranted()) {
                            requestLocationAccess();
                        } else {
                            if (!AppHelper.isLocationEnabled(context)) {
                                startLocationUpdatesRequest();
                            }
                        }
                    }
                }).onNegativeClicked(new PopupAction() {
                    @Override
                    public void onAction() {
                        // Negative
                    }
                }).build();
            } else {
                // REQUEST TO TURN ON DEVICE LOCATION
                if (!AppHelper.isLocationEnabled(context)) {
                    startLocationUpdatesRequest();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logging here happens only when AppConstants.enabled is set.
        if (AppConstants.enabled) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // 34 is the request code used by requestLocationAccess; other codes are ignored.
        if (requestCode == 34) {

            // An interrupted request gives an empty array, so it is only logged and no prompt
            // follows.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConstants.enabled) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                // REQUEST TO TURN ON DEVICE LOCATION
                if (!AppHelper.isLocationEnabled(context)) {
                    // With permission granted, the next step is turning on device location if it
                    // is off.
                    startLocationUpdatesRequest();
                }
            } else {

                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI picks the app whose details page opens in system
                                // settings.
                                Uri uri = Uri.fromParts("package",
                                        "com.cytevik", null);
                                intent.setData(uri);
                                // NEW_TASK starts the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Bind again when returning to the screen after onStop unbound the service. onRestart
        // runs only after onStop, so the first start keeps the single bind made in onCreate.
        if (!serviceBound) {
            // Binding is asynchronous: locationService stays unset until onServiceConnected runs.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unbind from the service when the activity is no longer visible.
        if (serviceBound) {
            unbindService(serviceConnection);
            // onServiceDisconnected is not called for a normal unbind, so the flag is cleared
            // here, which lets onRestart bind again. locationService keeps its last reference.
            serviceBound = false;
        }
        super.onStop();
    }

}
