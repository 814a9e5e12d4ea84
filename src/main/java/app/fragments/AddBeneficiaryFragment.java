/*
 * Collects a new payee's details, either an account number with IFSC or a UPI handle, checks them
 * field by field, and sends them through request singletons that call back into this fragment's
 * onResult. The transferMode string is the shared state: the radio group sets it and toggles which
 * inputs are visible, and onClick, verifyAccount and validateUpi branch on it. Verify buttons hit
 * a verify endpoint whose "UPI" reply can fill the name input, while the add button posts the
 * whole form. onResult closes the progress dialog, shows the outcome, then fires the global
 * refreshListener, which TransactionListFragment sets to itself so the history reloads.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.cytevik.R;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import network.ApiClient;
import app.request2.VerifyRequest;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /**
     * Passed to AppLogger.debug before each logged exception so the entry can be tied to this
     * fragment.
     */
    public static final String TAG = "b";
    public View rootView;
    /**
     * Holds this fragment; onCreate sets it, and every request passes it as the listener that
     * receives onResult.
     */
    public ResponseListener callback;
    public ProgressDialog progressDialog;
    public AppHelper apiService;
    public SessionStore userSession;
    public EditText nameInput, numberInput, ifscInput, mobileInput,upiInput,usernameInput;
    public TextView usernameError,accountNameError, accountNumberError, ifscError, mobileError, upiError;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout dmrView;
    public RadioGroup transferModeGroup;
    /**
     * "0" selects bank-account mode and "1" UPI mode; it starts as bank, so a screen whose dmrView
     * stays hidden always follows the bank path.
     */
    public String transferMode = "0";

    public AddBeneficiaryFragment() {
        // Required empty public constructor
    }

    /**
     * Only the GPS provider is checked; other location providers are not considered.
     */
    public static boolean isGpsEnabled(Context c) {
        LocationManager m = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = m.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }



    /**
     * Checking isShowing first lets onResult call this for every response, even when no dialog is
     * open.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The progress dialog is made non-cancelable, so once shown it stays up until hideProgress
     * runs in onResult.
     */
    @Override
    // Fragment creation callback
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        callback = this;
        userSession = new SessionStore(getActivity());
        apiService = new AppHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    /**
     * The keyboard is forced visible only when the view actually took focus, so a failed check
     * both moves the cursor to the bad field and opens the keyboard for it.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Skips show when the dialog is already up, for example when a second request starts before
     * the first reply arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    // Fragment view creation callback
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        dmrView = (LinearLayout) rootView.findViewById(R.id.dmr_view);

        // dmrView holds the bank/UPI radio group; it shows only when the settings value contains
        // the case-sensitive substring "UPI". An empty value hides it and forces bank mode, while
        // a non-empty value without "UPI" hides it but leaves transferMode unchanged.
        if(AppData.settings.getValue().length() > 0) {
            if (AppData.settings.getValue().contains("UPI")) {
                dmrView.setVisibility(View.VISIBLE);
            } else {
                dmrView.setVisibility(View.GONE);
            }
        }else {
            dmrView.setVisibility(View.GONE);
            transferMode = "0";
        }

        transferModeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // Bank mode shows account number and IFSC and hides the UPI address; UPI mode does the
        // reverse. Hidden fields keep their text, but onClick sends empty strings for the fields
        // outside the current mode.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.bank) {
                    transferMode = "0";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);

                } else if (i == R.id.upi) {
                    transferMode = "1";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.GONE);

                }
            }
        });

        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        usernameError = (TextView) rootView.findViewById(R.id.errorinputusername);
        // Prefilled from the session's customer value, the same value each request sends as the
        // transferer.
        usernameInput.setText(userSession.getCustomer());

        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        accountNameError = (TextView) rootView.findViewById(R.id.errorinputname);

        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputnumber);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputifsc);

        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputmobile);

        upiInput = (EditText) rootView.findViewById(R.id.input_upi);
        upiError = (TextView) rootView.findViewById(R.id.errorinputupi);

        // All three buttons share onClick, which dispatches on the view id.
        rootView.findViewById(R.id.verify).setOnClickListener(this);
        rootView.findViewById(R.id.verifyupi).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);

        // If the session has no stored location and GPS is off, the system location settings open
        // as soon as the form is built; the result is ignored here and checked again before each
        // verify.
        ensureLocationEnabled();

        return rootView;
    }

    /**
     * Rejects a blank trimmed value and any value of 9 or fewer characters, each with its own
     * message; "98765" fails the second check and a 10-character value passes. Only length is
     * checked, not digits. An exception while reading the field is logged and counted as a pass.
     */
    private boolean validateMobile() {
        boolean isValidated;
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                isValidated = false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                isValidated = false;
            } else {

                mobileError.setVisibility(View.GONE);
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * Passes any non-blank trimmed name; a blank one shows the error and moves focus there. As in
     * the other validators, an exception is logged and treated as a pass.
     */
    private boolean validateAccountName() {
        boolean isValidated;
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                accountNameError.setText(getString(R.string.err_msg_acount_name));
                accountNameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                isValidated = false;
            } else {
                accountNameError.setVisibility(View.GONE);
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * Only requires a non-blank trimmed value; no length or digit check is made here.
     */
    private boolean validateAccountNumber() {
        boolean isValidated;
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                isValidated = false;
            } else {
                accountNumberError.setVisibility(View.GONE);
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * Builds one map for both verification kinds, always carrying the account number, IFSC and UPI
     * handle keys (the unused ones as empty strings) plus the stored device location, and picks
     * the bank or UPI verify URL from transferMode. The progress dialog shown before sending is
     * closed only in onResult. Without a connection it shows a network error dialog and sends
     * nothing.
     */
    public void verifyAccount(String an, String ifsc, String upi) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.transfererKey, userSession.getCustomer());
                params.put(AppConstants.acNoKey2, an);
                params.put(AppConstants.ifscKey2, ifsc);
                params.put(AppConstants.upihandleKey, upi);
                params.put(AppConstants.latlongKey, userSession.getDeviceLocation());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                if (transferMode.equals("0")) {  // bank
                    VerifyRequest.getInstance(getActivity()).sendRequest(callback, AppConstants.dmtVerifyBankAccountUrl, params);
                } else if (transferMode.equals("1")) {  // upi
                    VerifyRequest.getInstance(getActivity()).sendRequest(callback, AppConstants.dmtVerifyUpiUrl, params);
                } else {
                    new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
                }

            } else {
                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Enforced only in UPI mode; in bank mode it returns true without touching the error view.
     */
    public final boolean validateUpi() {
        boolean isValidated;
        try {
            if (transferMode.equals("1")) {
                if (upiInput.getText().toString().trim().length() < 1) {
                    upiError.setText(getString(R.string.error_upi));
                    upiError.setVisibility(View.VISIBLE);
                    focusView(upiInput);
                    isValidated = false;
                } else {
                    upiError.setVisibility(View.GONE);
                    isValidated = true;
                }
            } else {
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * Requires only a non-blank trimmed IFSC and ignores transferMode, so onClick calls it only on
     * bank paths.
     */
    public final boolean validateIfsc() {
        boolean isValidated;
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                isValidated = false;
            } else {
                ifscError.setVisibility(View.GONE);
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }
    

    /**
     * Unlike verifyAccount, this request carries no device location and always uses the one add
     * URL; bank and UPI adds differ only in which of account number, IFSC and UPI handle are
     * empty.
     */
    public final void addBeneficiary(String username, String name, String accountNumber, String ifsc, String mobile, String upi) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.transfererKey, userSession.getCustomer());
                params.put(AppConstants.beneMobileKey, mobile);
                params.put(AppConstants.acNameKey2, name);
                params.put(AppConstants.acNoKey2, accountNumber);
                params.put(AppConstants.ifscKey2, ifsc);
                params.put(AppConstants.upihandleKey, upi);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                ApiClient.getInstance(getActivity()).sendRequest(callback, AppConstants.dmtAddBeneficiaryUrl, params);

            } else {
                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * A failure to start the settings screen is logged rather than thrown.
     */
    public final void openLocationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Returns true only when the session already holds a non-empty device location; GPS being on
     * is not enough, since an empty location still returns false. When the location is empty and
     * GPS is off, the settings screen is opened too. It gates both verify actions but not the add
     * action.
     */
    public final boolean ensureLocationEnabled() {
        boolean isValidated;
        try {
            if (userSession.getDeviceLocation().length() < 1) {

                if (!isGpsEnabled(getActivity())) {
                    openLocationSettings();
                }
                isValidated = false;
            } else {
                isValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            isValidated = true;
        }
        return isValidated;
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            try {
                if (id == R.id.verify) {
                    if (validateAccountNumber() && validateIfsc() && ensureLocationEnabled()) {
                        verifyAccount(numberInput.getText().toString().trim(), ifscInput.getText().toString().trim(), "");
                    }
                } else if (id == R.id.verifyupi) {
                    if (validateUpi() && ensureLocationEnabled()) {
                        verifyAccount("", "", upiInput.getText().toString().trim());
                    }
                } else if (id == R.id.btn_addbenef) {
                    if (transferMode.equals("0")) {
                        if (validateAccountNumber() && validateIfsc() && validateAccountName() && validateMobile()) {
                            addBeneficiary(usernameInput.getText().toString().trim()
                                    , nameInput.getText().toString().trim()
                                    , numberInput.getText().toString().trim()
                                    , ifscInput.getText().toString().trim()
                                    , mobileInput.getText().toString().trim()
                                    , "");
                        }
                    } else if (transferMode.equals("1")) {
                        if (validateUpi() && validateAccountName() && validateMobile()) {
                            addBeneficiary(usernameInput.getText().toString().trim()
                                    , nameInput.getText().toString().trim()
                                    , ""
                                    , ""
                                    , mobileInput.getText().toString().trim()
                                    , upiInput.getText().toString().trim());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    @Override
    public void onResult(String requestType, String data) {

        try {
            // Runs first so the dialog closes whatever the outcome type.
            hideProgress();
            // On success the optional global utilHelper is notified, the server message is shown,
            // and the name, number, IFSC and mobile inputs are cleared; the UPI and username
            // inputs keep their text.
            if (requestType.equals("SUCCESS")) {
                
                if (AppConstants.utilHelper != null) {
                    AppConstants.utilHelper.onAction(null, null,null);
                }
                
                new MessageDialog(getActivity(),2).setTitle(getString(R.string.success)).setMessage(data).show();

                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");

            } else if (requestType.equals("UPI")) {

                // A verify reply is parsed only when it is not empty, the literal "null" or an
                // empty array. Missing status, remark or acname fields default to empty strings,
                // so a reply without acname clears the name input. For example
                // {"status":"OK","remark":"Verified","acname":"A"} puts "A" in the name field,
                // clears the UPI input and shows a dialog titled OK.
                if (!data.equals("null") && !data.equals("") && !data.equals("[]")) {
                    JSONObject object = new JSONObject(data);
                    String status = "";
                    String remark = "";
                    String accountName = "";
                    if (object.has("status"))
                        status = object.getString("status");
                    if (object.has("remark"))
                        remark = object.getString("remark");
                    if (object.has("acname"))
                        accountName = object.getString("acname");
                    nameInput.setText(accountName);
                    upiInput.setText("");
                    new MessageDialog(getActivity(),2).setTitle(status).setMessage(remark).show();
                }

            } else if (requestType.equals("FAILED")) {

                // FAILED, ERROR and any unrecognized type all show the server text in the same
                // error-style dialog.
                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(data).show();

            } else if (requestType.equals("ERROR")) {

                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(data).show();

            } else {
                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(data).show();
            }


            // Runs after every handled response type, failures included, so the list registered in
            // TransactionListFragment.onCreate reloads; it is skipped only when an exception was
            // thrown above.
            if (AppConstants.refreshListener != null) {
                AppConstants.refreshListener.onEvent(null, null,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }
}
