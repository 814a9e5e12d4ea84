/*
 * Runs a money-transfer screen for one beneficiary whose details arrive as intent extras. onCreate
 * fills the labels, asks for location, and wires the mode radio group, the amount watcher and two
 * buttons. refreshLocation decides whether the transfer button or the refresh button is shown. A
 * transfer tap needs a valid amount, a non-empty location and a confirmation; sendTransferRequest
 * then posts through RemarkResponseHandler. The outcome returns to onResult, which can also start
 * a status request through SessionManager. Back navigation notifies listeners taken from static
 * AppConstants fields before the activity finishes.
 */
package com.cytevik.ekodmr.eko;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remit.response.ReceiptCache;
import app.remit.response.RemarkResponseHandler;
import app.session.SessionStore;
import app.state.AppData;

import base.BaseActivity;

import listener.EventCallback;
import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import gps.GpsHelper;

/**
 * Serves as the click handler for its two buttons and as the ResponseListener for both network
 * calls, so every reply from either call lands in onResult.
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "TransferActivity";
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public TextView payeeNameView;
    public TextView bankNameView;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView ifscView;

    public String beneficiaryId;
    public String bankName;
    public String payeeName;
    public String accountNumber;
    public String ifscCode;
    public String clientRefId;
    /**
     * Mode code sent with the transfer: "2" when the imps radio is checked and "1" for neft. It
     * starts at "2" and changes only through the radio listener or setTransferMode.
     */
    public String transferMode = "2";
    public String locationType = "address";
    public String longitude = "";
    public String latitude = "";
    public String accuracy = "";
    public String locationTag = "";
    public RadioGroup transferModeGroup;
    public Context context;
    /**
     * Holds "lat,lng,accuracy" once refreshLocation gets a fix. While it is empty the transfer
     * button does nothing, so no transfer can start until a fix is taken.
     */
    public String location = "";
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionStore session;
    /**
     * These listeners are copied from static AppConstants fields in onCreate. Any of them may be
     * null, so every use is null-checked.
     */
    public ItemActionListener pendingRequestOne;
    public ItemActionListener pendingRequestTwo;
    public ItemActionListener pendingRequestThree;
    public ResponseListener responseListener;
    public EventCallback locationTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        SessionStore sessionStore = new SessionStore(this);
        Window w = getWindow();
        // The insets call uses a store built on the activity, while the session field set below
        // uses the application context.
        sessionStore.applyWindowInsets(w, w.getDecorView());
        context = this;
        responseListener = this;
        pendingRequestOne = AppConstants.apiListenerB;
        pendingRequestTwo = AppConstants.apiListenerA;
        locationTracker = AppConstants.eventCallback;
        pendingRequestThree = AppConstants.apiListenerF;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Notifies the first two listeners and locationTracker, then calls onBackPressed, which
        // notifies them again along with pendingRequestThree. On this path each of the first three
        // therefore receives its call twice.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingRequestOne != null) {
                    pendingRequestOne.onItemAction(getSession(TransferActivity.this), null, "1", "2");
                }
                if (pendingRequestTwo != null) {
                    pendingRequestTwo.onItemAction(getSession(TransferActivity.this), null, "1", "2");
                }
                if (locationTracker != null) {
                    locationTracker.onEvent("0", "0", "0");
                }
                onBackPressed();
            }
        });
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        // An extra that is not a String throws ClassCastException here. It is caught and printed,
        // which leaves the remaining fields null and the labels unfilled.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                beneficiaryId = (String) b.get(AppConstants.idParam);
                bankName = (String) b.get(AppConstants.bankParam);
                payeeName = (String) b.get(AppConstants.acNameParam);
                accountNumber = (String) b.get(AppConstants.acNoParam);
                ifscCode = (String) b.get(AppConstants.ifscParam);
                // String.valueOf turns a missing extra into the text "null", which then becomes
                // the middle part of the transfer reference id.
                clientRefId = String.valueOf(b.get(AppConstants.isImpsScheduledParam));
                payeeNameView.setText("Paying to \n"+payeeName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
                // Location is first requested here, and only when extras exist.
                refreshLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "2";
                } else if (checkedId == R.id.neft) {
                    transferMode = "1";
                }
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    /**
     * Validates the amount on every keystroke. The view is checked against input_amt, so attaching
     * this watcher to another field makes it a no-op.
     */
    public class AmountTextWatcher implements TextWatcher {
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_amt) {
                try {
                    // A lone "0" is wiped. setText("") fires this watcher again with empty text,
                    // which runs validateAmount and shows the empty-amount error. Inputs such as
                    // "00" go on to validation, and text that Double.parseDouble cannot read, such
                    // as ".", throws and is logged below.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    } else {
                        validateAmountOf(TransferActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().log("" + TAG + " ON_TEXTCH");
                    AppLogger.getInstance().logException(e);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Checks in order: empty, below the minimum from AppData.ekoModel, then above the session
     * limit, parsing the trimmed text each time. Comparisons are strict, so an amount equal to
     * either bound passes. With a minimum of "100" and a limit of "25000", "50" shows the model's
     * validation message, "30000" shows err_amt_valid, and "500" clears the error and returns
     * true. A non-numeric minimum, limit or input throws to the caller.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            requestAmountFocus(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppData.ekoModel.getMinamt())) {
            amountLayout.setError("    " + AppData.ekoModel.getValidationmessage());
            requestAmountFocus(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getEkoLimit())) {
            amountLayout.setError(getString(R.string.err_amt_valid));
            requestAmountFocus(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * The keyboard mode is reset only when the view accepts focus.
     */
    private void requestAmountFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts an empty parameter map to verifyTokenUrl with the user name. The reply also arrives in
     * onResult because responseListener is this activity. When offline, only a warning dialog is
     * shown.
     */
    private void requestTransferStatus() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it asks for both
     * with request code 1, which onRequestPermissionsResult handles, and returns false at once.
     * Callers must wait for that callback rather than retry in a loop.
     */
    public final boolean checkLocationPermission() {
        try {
            int fLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int cLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
                return false;
            } else if (cLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log("" + TAG);
            AppLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Does nothing while permission is pending or the device is offline, leaving location and
     * button visibility unchanged. With a fix, latitude 12.5, longitude 77.25 and accuracy 15.0
     * give location "12.5,77.25,15.0", and the refresh button is swapped for the transfer button.
     * Without a fix the buttons swap the other way and the GPS settings dialog opens. A failed
     * attempt keeps any earlier location.
     */
    public final void refreshLocation() {
        try {
            if (checkLocationPermission()) {
                GpsHelper gps = new GpsHelper(context);
                if (NetworkUtils.INSTANCE.isConnected(context)) {
                    // can get location
                    if (gps.canGetLocation()) {
                        double lat = gps.getLatitude();
                        double lng = gps.getLongitude();
                        float acc = gps.getAccuracy();
                        latitude = "" + lat;
                        longitude = "" + lng;
                        accuracy = "" + acc;
                        location = "" + lat + "," + lng + "," + acc;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);
                    }
                    // can't get location
                    else {
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showGpsSettingsDialog();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from session values plus the given amount and accountId; custamount,
     * operatorId and stateId are not read. The reference id joins mode, clientRefId and the last
     * argument with underscores: mode "2", clientRefId "R7" and mobile "12.5,77.25,15.0" give
     * "2_R7_12.5,77.25,15.0". The transfer button passes the location string as that last
     * argument.
     */
    public final void sendTransferRequest(String amount, String accountId, String mode, String custamount, String operatorId, String stateId, String mobile) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // The progress dialog is not cancelable and is dismissed only in onResult, so a
                // reply must arrive to clear it.
                showProgress();
                String referenceId = mode + "_" + clientRefId + "_" + mobile;
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileParam, session.getCustomerId());
                // A fixed operator code is sent with every transfer.
                params.put(AppConstants.operatorParam, "89");
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, accountId);
                params.put(AppConstants.customField2, referenceId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RemarkResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoRechargeUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG + "ONRECEK");
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles both the transfer reply and the status reply, hiding progress first. SUCCESS shows
     * nothing. EKO and PENDING show the same summary dialog, clear the amount, and start
     * requestTransferStatus plus a ReceiptCache refresh. FAILED or any other status shows an error
     * dialog titled with the status. A null status throws and is only logged.
     */
    @Override
    public void onResult(final String status, final String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // Success shows no dialog here
            } else if (status.equals("EKO")) {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                messageDialog.
                        setTitleText(getString(R.string.summary)).
                        setContentText(message).
                        show();
                // Clearing the field fires AmountTextWatcher, which runs validateAmount on the
                // empty text.
                amountInput.setText("");
                requestTransferStatus();
                ReceiptCache.getInstance(context).refresh();
            } else if (status.equals("PENDING")) {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                messageDialog.
                        setTitleText(getString(R.string.summary)).
                        setContentText(message).
                        show();
                amountInput.setText("");
                requestTransferStatus();
                ReceiptCache.getInstance(context).refresh();
            } else if (status.equals("FAILED")) {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                messageDialog.
                        setTitleText(status).
                        setContentText(message).
                        show();

            } else {

                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                messageDialog.
                        setTitleText(status).
                        setContentText(message).
                        show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button opens the system location
     * settings with request code 1. After the user returns, the refresh button left visible by
     * refreshLocation lets them retry.
     */
    public final void showGpsSettingsDialog() {
        AlertDialog.Builder alertBuilderDialog1 = new AlertDialog.Builder(this);
        alertBuilderDialog1.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        alertBuilderDialog1.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        alertBuilderDialog1.setCancelable(false);
        alertBuilderDialog1.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
            }
        });
        alertBuilderDialog1.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                try {
                    // The map starts with both permissions marked granted, so a permission missing
                    // from the result arrays counts as granted. An empty result, as when the
                    // request is interrupted, leads to refreshLocation, which checks again and may
                    // request again.
                    Map<String, Integer> perms = new HashMap<String, Integer>();
// Initial
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
// Fill with results
                    for (int i = 0; i < permissions.length; i++) {
                        // Relies on permissions and grantResults having equal length, as the
                        // platform supplies them.
                        perms.put(permissions[i], grantResults[i]);
                    }
// Check both location permissions
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        refreshLocation();
                    } else {
                        // On denial an indefinite Snackbar stays up. Its action opens this app's
                        // details page in system settings, where the permissions can be granted by
                        // hand.
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                                .setAction("Show", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Open the app info screen
                                        Intent i = new Intent();
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        i.setData(uri);
                                        startActivity(i);
                                    }
                                });
                        snackbar.show();
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Notifies all three item listeners with the session and the codes "1" and "2", and notifies
     * the tracker with three "0" values. It then runs the default back handling and finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (pendingRequestOne != null) {
            pendingRequestOne.onItemAction(getSession(TransferActivity.this), null, "1", "2");
        }
        if (pendingRequestTwo != null) {
            pendingRequestTwo.onItemAction(getSession(TransferActivity.this), null, "1", "2");
        }
        if (locationTracker != null) {
            locationTracker.onEvent("0", "0", "0");
        }
        if (pendingRequestThree != null) {
            pendingRequestThree.onItemAction(getSession(TransferActivity.this), null, "1", "2");
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Handles only the two buttons registered in onCreate; the refresh button reruns
     * refreshLocation. The transfer button does nothing unless beneficiaryId is set,
     * validateAmount passes and a location exists. A confirmation dialog then shows the account
     * and amount. Only its confirm button sends the request, reading amount, beneficiary, mode and
     * location at the moment of the tap.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_refersh:
                    try {
                        refreshLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_transfer:
                    try {
                        if (beneficiaryId != null) {
                            if (validateAmount()) {
                                // No message is shown when location is empty; refreshLocation
                                // normally hides the transfer button in that state.
                                if (location != null && location.length() != 0) {
                                    MessageDialog messageDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE);
                                    messageDialog.setTitleText(accountNumber)
                                            .setContentText(payeeName+"( "+accountNumber+" ) <br/>  Amount "+amountInput.getText().toString().trim())
                                            .setCancelText(context.getString(R.string.cancel))
                                            .setConfirmText(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog d) {
                                                    d.dismiss();
                                                }
                                            })
                                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog d) {
                                                    d.dismiss();
                                                    sendTransferRequest(getAmountInput(TransferActivity.this).getText().toString().trim(), getBeneficiaryId(TransferActivity.this), getTransferMode(TransferActivity.this), "", "", "", getLocation(TransferActivity.this));
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "ONCK");
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * These static accessors let the anonymous listeners reach this instance's fields. Each one
     * reads or writes the current field, so values reflect the latest user input.
     */
    public static String getBeneficiaryId(TransferActivity mActivity) {
        return mActivity.beneficiaryId;
    }

    public static String getTransferMode(TransferActivity mActivity) {
        return mActivity.transferMode;
    }

    public static EditText getAmountInput(TransferActivity mActivity) {
        return mActivity.amountInput;
    }

    public static String getLocation(TransferActivity mActivity) {
        return mActivity.location;
    }

    public static void setTransferMode(TransferActivity mActivity, String transferMode) {
        mActivity.transferMode = transferMode;
    }

    /**
     * Calls sendTransferRequest directly, skipping validateAmount, the location check and the
     * confirmation dialog.
     */
    public static void triggerTransfer(TransferActivity mActivity, String amount, String accountId, String mode, String custamount, String operatorId, String stateId, String mobile) {
        mActivity.sendTransferRequest(amount, accountId, mode, custamount, operatorId, stateId, mobile);
    }

    public static SessionStore getSession(TransferActivity mActivity) {
        return mActivity.session;
    }

    /**
     * Used by AmountTextWatcher; runs validateAmount with its error-display and focus side
     * effects.
     */
    public static boolean validateAmountOf(TransferActivity mActivity) {
        return mActivity.validateAmount();
    }
}
