/*
 * Lets a user view settlement bank accounts with their balance and add a new one, but only when
 * fine location permission is granted and device location is switched on. onCreate loads the bank
 * list and the settlement list through request handlers that all report back to onResult. onResult
 * routes each outcome by its message string to the list, a success or warning dialog, or a
 * reopened entry form. Adding a new account runs from the add button through the permission and
 * location-settings checks to showSettlementDialog, then optionally showBankPicker, which fills in
 * bankCode, and finally submitSettlement. A bound LocationUpdatesService is asked for updates once
 * location is available; the binding is made in onCreate or onRestart and released in onStop.
 */
package com.cytevik.ekosettlement.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.cytevik.R;
import com.cytevik.service.LocationUpdatesService;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.remit.response.BeneRequestSender;
import app.rbl.remit.SettlementRequestHandler;
import app.rbl.remit.StatusRequestHandler;
import app.session.SessionStore;
import app.state.AppData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import base.BaseActivity;

import app.settlement.SettlementAdapter;

import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import listener.ActionCallback;
import listener.RecyclerTouchListener;
import listener.ResponseListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Activity that is its own click handler, the ResponseListener for every network request it sends,
 * and an ActionCallback whose onAction reloads the settlement list.
 */
public class EkoSettlementActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ActionCallback {

    private ListView bankList;
    private SessionStore sessionManager;
    private CoordinatorLayout coordinatorLayout;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Views from the current bank picker and entry dialog; each time a dialog opens these fields
     * are pointed at its new views, so the listeners always write to the dialog that is showing.
     */
    private EditText searchField, ifscInput, bankInput;
    TextView ifscSelectView;
    /**
     * Last values the user submitted, saved by the submit button and written back into the fields
     * when showSettlementDialog runs again, for example after a FAILED result.
     */
    private String bankName, accountNumber, ifscCode;
    /**
     * Names shown in the bank picker; replaced by a fresh full list in loadBankNames and by a
     * filtered copy while the user types a search.
     */
    private ArrayList<String> bankNames;
    private ArrayAdapter bankAdapter;
    /**
     * Set to this activity in onCreate and passed to each request handler, so all three request
     * kinds arrive at onResult.
     */
    private ResponseListener callback;
    private Toolbar toolbar;
    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressDialog progressDialog;
    private LinearLayout settlementAmountLayout;
    private TextView balanceView;
    private SettlementAdapter recyclerAdapter;
    private String emptyText = "";
    private static final String TAG = EkoSettlementActivity.class.getSimpleName();
    /**
     * Rebuilt on every requestLocationSettings call from a fresh high-accuracy LocationRequest.
     */
    protected LocationSettingsRequest locationSettingsRequest;
    private SettingsClient locationClient;
    /**
     * Empty until a bank is picked in showBankPicker; the submit button refuses to send while it
     * is still empty.
     */
    private String bankCode = "";
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; several methods
     * call requestLocationUpdates on it directly.
     */
    LocationUpdatesService locationService = null;

    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onStop; onStop reads it to decide whether to unbind.
     */
    boolean isBound = false;

    // Monitors the state of the connection to the service.
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast works only for a service bound in the same process whose binder is the
            // LocalBinder type; the service instance is then used directly, with no IPC.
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
        // The keyboard is kept hidden on entry, so it does not cover the settlement list before
        // the user taps a field.
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        // Initialize variables
        context = this;
        callback = this;
        // Exposes this activity through the static AppConstants.utilHelper field.
        AppConstants.utilHelper = this;
        // The application context is used here so the session store holds no reference to this
        // activity.
        sessionManager = new SessionStore(getApplicationContext());

        // Initialize UI components
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue
        );

        // Setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.settlementTitle);
        setSupportActionBar(toolbar);
        // The back arrow routes through onBackPressed, which just finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Setup settlement amount section
        settlementAmountLayout = findViewById(R.id.settlement_amt);
        balanceView = findViewById(R.id.bal);

        // Setup click listeners
        findViewById(R.id.add).setOnClickListener(this);

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner before onResult closes it.
        progressDialog.setCancelable(false);

        // Load initial data
        fetchBankList();
        fetchSettlementData(true);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh passes false because the swipe spinner is already visible;
                    // onResult or the offline branch stops it.
                    fetchSettlementData(false);
                }
            });
            Intent intent = new Intent(this, LocationUpdatesService.class);
            // BIND_AUTO_CREATE starts the service if it is not running; locationService stays null
            // until onServiceConnected fires asynchronously.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // The popup appears only when permission is missing; with permission granted but
            // location off, the settings check runs straight away, and with both in place nothing
            // more happens until the add button is used.
            if (!isFineLocationGranted()) {
                new PopupBuilder.PopupBuilderConfig(context)
                        .setTitleColor(Color.parseColor(AppConstants.whiteColor))
                        .setTitle(getString(R.string.location_permission))
                        .setDescription(getString(R.string.location_des))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.grant_permission))
                        .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                        .setPositiveAction(new PopupAction() {
                            @Override
                            public void onAction() {
                                // Checks again at tap time, because permission or location may
                                // have changed while the popup was open.
                                if (!isFineLocationGranted()) {
                                    requestFineLocationPermission();
                                } else if (!AppHelper.isLocationEnabled(context)) {
                                    requestLocationSettings();
                                }

                            }
                        })
                        .setNegativeAction(new PopupAction() {
                            // Cancel only closes the popup; the same prompt comes back the next
                            // time the add button is pressed.
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            } else if (!AppHelper.isLocationEnabled(context)) {
                requestLocationSettings();
            }
        } catch (final Exception e) {
            // Any failure in the listener setup, the binding or the popup is logged under this
            // activity's tag and otherwise ignored, so the screen still opens.
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Binds again after onStop released the connection made in onCreate.
        Intent intent = new Intent(this, LocationUpdatesService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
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
        // Unbinds the connection made in onCreate or onRestart; the isBound check keeps a second stop from
        // calling unbindService on a connection that is already released.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of calling super, which leads to onStop and the
        // unbind there.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // The add button is the only view registered with this listener, so its id is the only
            // case.
            switch (v.getId()) {
                case R.id.add:
                    // Shows the same permission popup as onCreate, so adding an account cannot
                    // start without fine location permission.
                    if (!isFineLocationGranted()) {
                        new PopupBuilder.PopupBuilderConfig(context)
                                .setTitleColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(getString(R.string.location_permission))
                                .setDescription(getString(R.string.location_des))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                .setPositiveText(getResources().getString(R.string.grant_permission))
                                .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                                .setStyle(PopupStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.location), PopupIconVisibility.Visible)
                                .setPositiveAction(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                        if (!isFineLocationGranted()) {
                                            requestFineLocationPermission();
                                        } else if (!AppHelper.isLocationEnabled(context)) {
                                            requestLocationSettings();
                                        }

                                    }
                                })
                                .setNegativeAction(new PopupAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                })
                                .show();
                    } else {
                        // With permission granted and location on, the entry dialog opens and
                        // location updates are requested at the same time; submitSettlement later
                        // sends the device location kept in the session.
                        if (AppHelper.isLocationEnabled(context)) {
                            showSettlementDialog();
                            locationService.requestLocationUpdates();
                        } else if (!AppHelper.isLocationEnabled(context)) {
                            // With location off, the settings check runs; a successful resolution
                            // starts updates, but the user has to press add again to open the
                            // dialog.
                            requestLocationSettings();
                        }
                    }
                    break;
            }
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 100) {
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The user turned location on from the system dialog, so updates can
                        // start.
                        locationService.requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (!AppHelper.isLocationEnabled(context)) {
                            // If the user declined and location is still off, the settings check
                            // runs again and can show the system dialog once more.
                            requestLocationSettings();
                        }
                        break;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().setTag(TAG);
                AppLogger.getInstance().logError(e);
            }
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse permission alone does not count as granted.
     */
    private boolean isFineLocationGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rebuilds the picker's name list from AppData.bankList in its order, so index i here matches
     * index i there; with a null or empty bank list the result is an empty list and the picker
     * shows no rows.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<String>();

        if (AppData.bankList != null && AppData.bankList.size() > 0) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                bankNames.add(i, AppData.bankList.get(i).getBankName());
            }
        }

    }

    /**
     * Builds and shows the bank search dialog over the entry dialog; picking a row fills
     * bankInput, bankCode and the IFSC label, and Done or Cancel just close the picker.
     */
    public void showBankPicker(Context context) {
        try {
            View alertView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectView = (TextView) alertView.findViewById(R.id.ifsc_select);
            bankList = (ListView) alertView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) alertView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSq, int start, int before, int count) {
                    // Clearing the search restores the full list by reloading it and giving the
                    // ListView a new adapter.
                    if (charSq.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter(EkoSettlementActivity.this.context, android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // The full list is reloaded before each filter, so typing or deleting
                        // letters always filters all banks rather than the last result; matching
                        // is a case-insensitive substring test, so "sta" keeps "State Bank" and
                        // drops "Axis Bank".
                        loadBankNames();
                        ArrayList<String> tempArray = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            if (bankNames.get(i).toLowerCase().contains(charSq.toString().toLowerCase())) {
                                tempArray.add(bankNames.get(i));
                            }
                        }
                        bankNames.clear();
                        // bankNames now holds only the matches, which lets the item click handler
                        // map a row position back to a name.
                        bankNames = tempArray;
                        bankList.setAdapter(new ArrayAdapter(EkoSettlementActivity.this.context, android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();

                }
            });
            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                    // Looks up the clicked name in AppData.bankList, because a filtered row
                    // position does not match the bank list index; for example, after filtering to
                    // ["State Bank"], position 0 is matched by name. The first bank whose name is
                    // equal wins.
                    if (AppData.bankList != null && AppData.bankList.size() > 0) {
                        for (int i = 0; i < AppData.bankList.size(); i++) {
                            if (AppData.bankList.get(i).getBankName().equals(bankNames.get(position))) {
                                bankInput.setText(AppData.bankList.get(i).getBankName());
                                // This is the only place bankCode is set, which is what allows the
                                // entry dialog's submit to go ahead.
                                bankCode = AppData.bankList.get(i).getBankCode();
                                // The IFSC shown here goes into the picker's own label, not into
                                // the entry dialog's ifscInput, so the user still types the IFSC
                                // there.
                                ifscSelectView.setText(AppData.bankList.get(i).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(alertView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.enabled) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        // 34 is the request code used in requestFineLocationPermission, so only that permission
        // request is handled here.
        if (requestCode == 34) {

            // An empty result array means the permission interaction was cancelled before the user
            // answered, so nothing is done.
            if (grantResults.length <= 0) {
                if (AppConstants.enabled) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once permission is granted, the next requirement is for the device location
                // setting to be on.
                if (!AppHelper.isLocationEnabled(context)) {
                    requestLocationSettings();
                }
            } else {
                // On denial, an indefinite snackbar offers a shortcut to this app's system
                // settings page, where the permission can be granted by hand.
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings page opened is the one for the package name given
                                // here, not one read from the running app.
                                Uri uri = Uri.fromParts("package", "com.cytevik", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * Requests the bank list with the user's API token and the JSON format flag; the reply goes to
     * onResult, and offline the user only sees a warning dialog.
     */
    public void fetchBankList() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BeneRequestSender.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.ekoGetBankListUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Requests the settlement account list; showProgress controls whether the modal spinner is
     * shown, and onResult dismisses it along with the swipe spinner.
     */
    private void fetchSettlementData(boolean showProgress) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SettlementRequestHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.ekoGetSettlementAccountsUrl, params);
            } else {
                // Offline there is no request and so no onResult, so the swipe spinner must be
                // stopped here.
                swipeRefresh.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * The guards make show and dismiss safe to call repeatedly, since onResult dismisses on every
     * result even when no spinner was shown.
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

    @Override
    public void onResult(String message, String response) {
        try {
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            if (message.equals("SETTLEMENT")) {
                // A SETTLEMENT result reads the balance text from the session store and rebuilds
                // the list from AppData.settlementList.
                balanceView.setText(sessionManager.getEkoStBalanceStr());
                showSettlementList();
            } else if (message.equals("SUCCESS")) {
                new MessageDialog(this, MessageDialog.SUCCESS_TYPE)
                        .setTitle(message)
                        .setMessage(response)
                        .show();
            } else if (message.equals("FAILED")) {
                // On FAILED, closing the warning reopens the entry dialog with the last submitted
                // account, bank and IFSC filled in, so the user can correct them and retry.
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(message)
                        .setMessage(response)
                        .setButtonListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.closeDialog();
                                showSettlementDialog();
                            }
                        })
                        .show();
            } else if (message.equals("ELSE")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .show();

            } else if (message.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .show();
            } else {
                // Any message not listed above gets a generic server error text instead of the
                // response body.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();

            }
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter and layout manager on every call, so the list shows whatever
     * AppData.settlementList holds at that moment.
     */
    public void showSettlementList() {
        try {
            AppConstants.trueFlag = true;
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // Creates the adapter and sets it
            recyclerAdapter = new SettlementAdapter(this, AppData.settlementList);
            // Fixed size is declared because the list's own dimensions do not change with its
            // content.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(recyclerAdapter);
            // Row click and long click both have empty handlers, so rows do nothing when touched.
            mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, mRecyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the non-cancelable account entry form, prefilled from the last submission, with bank
     * search, cancel and submit actions.
     */
    private void showSettlementDialog() {
        try {
            final Dialog settingsDialog = new Dialog(context);
            // The title bar is removed and the background made transparent so only the layout's
            // own card is visible.
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setCancelable(false);
            settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            settingsDialog.setContentView(R.layout.settlement_add_eko);

            TextView dialogHeading = settingsDialog.findViewById(R.id.title);
            final EditText inputAccountNumber = settingsDialog.findViewById(R.id.ac_no);
            inputAccountNumber.setText(accountNumber);
            // The cursor goes to the end of the prefilled text so the user can keep typing or
            // delete from there.
            inputAccountNumber.setSelection(inputAccountNumber.length());
            final TextView errorMessageAccountNumber = settingsDialog.findViewById(R.id.errorac_no);
            bankInput = settingsDialog.findViewById(R.id.input_bank);
            bankInput.setText(bankName);
            bankInput.setSelection(bankInput.length());

            ifscInput = settingsDialog.findViewById(R.id.ifsc);
            ifscInput.setText(ifscCode);
            ifscInput.setSelection(ifscInput.length());

            final TextView errorMessageIfsc = settingsDialog.findViewById(R.id.errorifsc);
            ImageView search = (ImageView) settingsDialog.findViewById(R.id.search);
            // The search icon opens the bank picker, which writes back into bankInput and bankCode
            // on this dialog.
            search.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBankPicker(context);
                }
            });

            // Cancel the dialog
            Button cancelButton = (Button) settingsDialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settingsDialog.dismiss();
                }
            });

            Button submitButton = (Button) settingsDialog.findViewById(R.id.btn_submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both fields are checked on every press, so each error label shows or hides
                    // to match the current input rather than the previous attempt.
                    if (inputAccountNumber.getText().toString().trim().length() < 1) {
                        errorMessageAccountNumber.setVisibility(View.VISIBLE);
                    } else {
                        errorMessageAccountNumber.setVisibility(View.GONE);
                    }
                    if (ifscInput.getText().toString().trim().length() < 1) {
                        errorMessageIfsc.setVisibility(View.VISIBLE);
                    } else {
                        errorMessageIfsc.setVisibility(View.GONE);
                    }
                    // The bank code has no error label of its own; until a bank is picked, the
                    // dialog simply stays open.
                    if (inputAccountNumber.getText().toString().trim().length() > 0 && ifscInput.getText().toString().trim().length() > 0 && bankCode.length() > 0) {
                        settingsDialog.dismiss();
                        // The trimmed values are saved so that a FAILED result can reopen the
                        // dialog with the same entries.
                        accountNumber = inputAccountNumber.getText().toString().trim();
                        bankName = bankInput.getText().toString().trim();
                        ifscCode = ifscInput.getText().toString().trim();

                        submitSettlement(inputAccountNumber.getText().toString().trim(), ifscInput.getText().toString().trim(), bankCode);
                    }

                }
            });
            settingsDialog.show();
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the new settlement account with the API token, trimmed account number and IFSC, the
     * stored device location and the picked bank code; the result returns to onResult.
     */
    public void submitSettlement(String accountNumber, String ifscCode, String bankCode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.accountnoKey, accountNumber);
                params.put(AppConstants.ifscKey2, ifscCode);
                // The location is read from the session store at send time, so it is whatever
                // value was last stored there.
                params.put(AppConstants.latlongKey, sessionManager.getDeviceLocation());
                params.put(AppConstants.bankId, bankCode);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                StatusRequestHandler.getInstance(context).sendRequest(callback, AppConstants.ekoAddSettlementAccountUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (final Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Called from elsewhere after an action is done; it reloads the settlement list quietly,
     * without the modal spinner.
     */
    @Override
    public void onAction(String result, String message, final String error) {
        fetchSettlementData(false);
    }

    /**
     * Either branch requests ACCESS_FINE_LOCATION with code 34, which onRequestPermissionsResult
     * matches.
     */
    private void requestFineLocationPermission() {
        boolean provideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (provideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    private void requestLocationSettings() {
        // Asks the Play services settings client whether current device settings can serve
        // high-accuracy updates at these intervals.
        locationClient = LocationServices.getSettingsClient(context);
        LocationRequest  locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are wanted every 10 seconds and accepted as often
        // as every 5 seconds.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        try {
            // The listeners are tied to this activity, so they are removed when it stops and do
            // not run on a stopped screen.
            locationClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse response) {
                            // All location settings are satisfied.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failure that is not an ApiException would throw a
                            // ClassCastException inside this listener; status codes other than the
                            // resolvable one are ignored.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Resolution required
                                case 6:
                                    // Location settings are not satisfied, but this can be fixed
                                    // by showing the user a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The system dialog's answer comes back to
                                        // onActivityResult with request code 100.
                                        rae.startResolutionForResult(EkoSettlementActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }
}
