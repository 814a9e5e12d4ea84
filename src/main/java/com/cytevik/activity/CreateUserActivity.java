/*
 * Lets a signed-in user create a downline user: pick a role, pick or inherit a package, enter
 * name, mobile, address and email, then submit to the server. onCreate builds the role choices
 * from SessionStore flags and stores them in the static AppData.roleTypeList. Choosing a role
 * either takes a preset package id from the session or calls requestPackageList, whose reply comes
 * back through onResult as "PK" and fills the package spinner from AppData.packageList. The add
 * button runs the validators in a fixed order and calls submitUser, whose reply also comes through
 * onResult. Selection state lives in the selectedRole* and selectedPackage* fields shared by the
 * listeners, validators and submit.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.PackageBean;
import com.cytevik.model.RoleTypeBean;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import app.api.PackageListFetcher;
import app.api.TransferStatusFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * The activity is its own click listener for the add button and its own ResponseListener, so both
 * network calls report back to onResult on this instance.
 */
public class CreateUserActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = "CreateUserActivity";

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawable resources can be used from XML on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Holds this activity as the ResponseListener handed to both fetchers, so their results arrive
     * in onResult.
     */
    public ResponseListener callback;
    public CoordinatorLayout coordinator;
    public TextInputLayout usernameLayout;
    public EditText usernameInput;
    public TextInputLayout addressLayout;
    public EditText addressInput;
    public TextInputLayout numberLayout;
    public EditText numberInput;
    public TextInputLayout emailLayout;
    public EditText emailInput;
    public TextInputLayout firstLayout;
    public EditText firstInput;
    public SessionStore settings;
    public Spinner roleSpinner;
    public Spinner packageSpinner;
    /**
     * Role spinner entries: the prompt at index 0, then one display name per AppData.roleTypeList
     * entry.
     */
    public ArrayList names;
    /**
     * Package spinner entries: the current selectedPackageName at index 0, then one name per
     * AppData.packageList entry.
     */
    public ArrayList packageNames;
    /**
     * Role code sent to the server, such as "Vendor" or "MDealer"; the role listener sets it to ""
     * when the prompt entry is chosen or no roles are loaded.
     */
    public String selectedRoleCode = "Vendor";
    /**
     * Prompt text shown at index 0 of the role spinner; validateRole compares selectedRoleName
     * against it to detect that no real role is chosen.
     */
    public String defaultRoleName = "Select User Type";
    public String selectedRoleName = "Select User Type";
    /**
     * Package id sent to the server; validatePackage rejects it when it is empty or the literal
     * string "null", which the session returns when no preset package is stored.
     */
    public String selectedPackageId = "";
    /**
     * Starts as the package prompt and is then overwritten with the name picked in the package
     * spinner, so it also serves as the header entry whenever populatePackageSpinner rebuilds the
     * list.
     */
    public String selectedPackageName = "Select Package";
    public LinearLayout roleContainer;
    public LinearLayout packageContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView later switches it to always
        // visible when a field fails validation.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        // This SessionStore is used only to apply window insets; settings below is a separate
        // instance built on the application context and used for all later reads.
        SessionStore tempSettings = new SessionStore(this);
        tempSettings.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        callback = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        settings = new SessionStore(getApplicationContext());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        firstLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        firstInput = (EditText) findViewById(R.id.input_first);
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        numberInput = (EditText) findViewById(R.id.input_number);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressInput = (EditText) findViewById(R.id.input_address);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailInput = (EditText) findViewById(R.id.input_email);
        roleContainer = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);
        packageContainer = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);
        // Adds one role per flag that equals "true", in the fixed order Super Distributor, Master
        // Distributor, Distributor, Retailer; for example, with only the SDealer and Vendor flags
        // true, the spinner lists the prompt, "Super Distributor" and "Retailer".
        List<RoleTypeBean> listData = new ArrayList();
        if(settings.getAllowSDealer().equals("true")){
            listData.add(new RoleTypeBean("SDealer", "Super Distributor"));
        }
        if(settings.getAllowMDealer().equals("true")){
            listData.add(new RoleTypeBean("MDealer", "Master Distributor"));
        }
        if(settings.getAllowDealer().equals("true")){
            listData.add(new RoleTypeBean("Dealer", "Distributor"));
        }
        if(settings.getAllowVendor().equals("true")) {
            listData.add(new RoleTypeBean("Vendor", "Retailer"));
        }
        // The role row is hidden only when all four flags equal "false" exactly; any other value,
        // such as an empty string, leaves it visible with just the prompt.
        if(settings.getAllowSDealer().equals("false") && settings.getAllowMDealer().equals("false") && settings.getAllowDealer().equals("false") && settings.getAllowVendor().equals("false")) {
            roleContainer.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        }
        // Published to the static AppData so the role listener and populateRoleSpinner read the
        // same list; it must be set before populateRoleSpinner runs or the spinner gets no
        // adapter.
        AppData.roleTypeList = listData;
        populateRoleSpinner();
        // Maps the chosen display name back to its role code and decides whether the package
        // picker is needed for that role.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedRoleName = roleSpinner.getSelectedItem().toString();
                    // The prompt entry clears selectedRoleCode but leaves selectedPackageId and
                    // the package row as they were.
                    if (selectedRoleName != null && !selectedRoleName.equals(defaultRoleName)) {
                        if (AppData.roleTypeList != null && AppData.roleTypeList.size() > 0) {
                            for (int i = 0; i < AppData.roleTypeList.size(); i++) {
                                // Matches by display name, so two roles sharing a name would both
                                // match and the later one wins.
                                if (AppData.roleTypeList.get(i).getRolename().equals(selectedRoleName)) {
                                    selectedRoleCode = AppData.roleTypeList.get(i).getRole();
                                    // A preset package for the role hides the package picker
                                    if (selectedRoleCode.equals("MDealer")) {
                                        // A stored package that is empty or the literal "null"
                                        // counts as absent; for example, a stored Master
                                        // Distributor package of "7" hides the picker and sets
                                        // selectedPackageId to "7" with no network call.
                                        if(!settings.getDownlineMasterDistPackage().equals("null") && settings.getDownlineMasterDistPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineMasterDistPackage();
                                        } else {
                                            // Clearing the id first makes validatePackage fail
                                            // until the user picks a package from the freshly
                                            // fetched list.
                                            selectedPackageId = "";
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackageList();
                                        }
                                    } else if (selectedRoleCode.equals("Dealer")) {
                                        if(!settings.getDownlineDistributorPackage().equals("null") && settings.getDownlineDistributorPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineDistributorPackage();
                                        } else {
                                            selectedPackageId = "";
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackageList();
                                        }
                                    } else if (selectedRoleCode.equals("Vendor")) {
                                        if(!settings.getDownlineRetailerPackage().equals("null") && settings.getDownlineRetailerPackage().length() != 0) {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineRetailerPackage();
                                        } else {
                                            selectedPackageId = "";
                                            packageContainer.setVisibility(View.VISIBLE);
                                            requestPackageList();
                                        }
                                    } else {
                                        // Roles with no preset package, such as SDealer, always
                                        // show the picker and fetch the package list.
                                        selectedPackageId = "";
                                        packageContainer.setVisibility(View.VISIBLE);
                                        requestPackageList();
                                    }
                                }
                            }
                        } else {
                            // Reached only when AppData.roleTypeList is null or empty.
                            selectedRoleCode = "";
                        }
                    } else {
                        selectedRoleCode = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Turns the chosen package name into selectedPackageId by a linear search of
        // AppData.packageList.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedPackageName = packageSpinner.getSelectedItem().toString();
                    if (selectedPackageName != null && selectedPackageName.length() > 0) {
                        if (AppData.packageList != null && AppData.packageList.size() > 0) {
                            // If no package has that name, as with the prompt entry,
                            // selectedPackageId keeps its previous value; when names repeat, the
                            // last match wins.
                            for (int i = 0; i < AppData.packageList.size(); i++) {
                                if (AppData.packageList.get(i).getName().equals(selectedPackageName)) {
                                    selectedPackageId = AppData.packageList.get(i).getId();
                                }
                            }
                        } else {
                            selectedPackageId = "";
                        }
                    } else {
                        selectedPackageId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only the add button is wired to onClick; the toolbar arrow has its own listener above.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }
    /**
     * The isShowing guard lets the request methods call this repeatedly without stacking dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Safe to call on every onResult, including when no request showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Checks the name field firstInput, not usernameInput; a blank or whitespace-only value shows
     * the error on firstLayout and focuses the field.
     */
    public final boolean validateUsername() {
        try {
            // Each validator catches its own exceptions, logs them and returns false, so a failure
            // inside a check counts as invalid input.
            if (firstInput.getText().toString().trim().length() < 1) {
                firstLayout.setError(getString(R.string.err_msg_username));
                focusView(firstInput);
                return false;
            } else {
                firstLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    public final boolean validateNumber() {
        try {
            // Both checks count trimmed characters, not digits: an empty value gets the first
            // message, and "98765" (five characters) gets the second, while "9876543210" passes.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusView(numberInput);
                return false;
            }
            // Numbers need at least 10 digits
            else if (numberInput.getText().toString().trim().length() <= 9) {
                numberLayout.setError(getString(R.string.err_v_msg_numberp));
                focusView(numberInput);
                return false;
            }
            else {
                numberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Unlike the text validators this shows a warning dialog instead of a field error, because the
     * package has no text field to mark.
     */
    public final boolean validatePackage() {
        try {
            // The length check and the equals("") check both catch an empty id; the "null" check
            // catches the literal string copied from the session.
            if (selectedPackageId.length() == 0 || selectedPackageId.equals("") || selectedPackageId.equals("null")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_package))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Checks the display name rather than the code, so it fails while the spinner still shows the
     * prompt.
     */
    public final boolean validateRole() {
        try {
            if (selectedRoleName.equals(defaultRoleName)) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_user_type))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Rejects a blank or whitespace-only address, showing the error on addressLayout and focusing
     * the field.
     */
    public final boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressInput);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * The email is trimmed before checking, and an empty value or one that fails isValidEmail gets
     * the same single error message.
     */
    public final boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_v_msg_email));
                focusView(emailInput);
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Uses the Android platform EMAIL_ADDRESS pattern and returns false for null or empty input
     * without running the matcher.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * The keyboard is forced visible only when the view actually takes focus, overriding the
     * hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                case R.id.btn_add:
                    try {
                        // The order matters: role and package are checked first with dialogs, then
                        // the four fields; && short-circuits, so only the first failing check
                        // shows its message or takes focus.
                        if (selectedRoleCode != null && validateRole() && selectedPackageId != null && validatePackage()) {
                            if (validateUsername() && validateNumber() && validateAddress() && validateEmail()) {
                                // The third argument is always "", sent under usernameKey, while
                                // the person's name comes from firstInput; every text value is
                                // trimmed before sending.
                                submitUser(selectedRoleCode, selectedPackageId, "", firstInput.getText().toString().trim(), numberInput.getText().toString().trim(), addressInput.getText().toString().trim(), emailInput.getText().toString().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
    /**
     * Starts an asynchronous package fetch; the progress dialog stays up until onResult hides it.
     */
    public final void requestPackageList() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, settings.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply comes to onResult, where the status "PK" rebuilds the package spinner
                // from AppData.packageList.
                PackageListFetcher.getInstance(context).fetch(callback, AppConstants.packagesUrl, params);
            } else {
                // When offline no progress dialog is shown, so nothing is left for onResult to
                // hide.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends the create-user request with the API token and all form values; the outcome reaches
     * onResult as "SUCCESS", "FAILED", "ERROR" or another status.
     */
    public final void submitUser(String role, String pid, String upperLevel, String name, String mobile, String address, String email) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, settings.getUserApiToken());
                params.put(AppConstants.roleKey, role);
                params.put(AppConstants.packageIdKey, pid);
                params.put(AppConstants.usernameKey, upperLevel);
                params.put(AppConstants.emailKey, email);
                params.put(AppConstants.addressLabel, address);
                params.put(AppConstants.mobileKey, mobile);
                params.put(AppConstants.nameKey, name);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                TransferStatusFetcher.getInstance(context).sendRequest(callback, AppConstants.createUserUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Hides the progress dialog first so every outcome, including an unknown status, clears it; a
     * null status throws on equals and ends in the catch, which logs it.
     */
    @Override
    public void onResult(String success, String message) {
        try {
            hideProgress();
            if (success.equals("PK")) {
                populatePackageSpinner();
            } else if (success.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                // Rebuilding both adapters puts each spinner back to its first entry, ready for
                // the next user.
                populatePackageSpinner();
                populateRoleSpinner();
                usernameInput.setText("");
                firstInput.setText("");
                numberInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                // The package row is hidden again, as it is when a preset package applies;
                // choosing a role shows it again when needed.
                packageContainer.setVisibility(View.GONE);
            } else if (success.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (success.equals("ERROR")) {
                // FAILED and ERROR both show the server's message text, while any other status
                // falls through to a generic server error string.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
    /**
     * The context check and empty-list check leave the spinner's current adapter untouched when
     * there are no roles to show.
     */
    public final void populateRoleSpinner() {
        try {
            if(context != null) {
                if (AppData.roleTypeList != null && AppData.roleTypeList.size() > 0) {
                    names = new ArrayList();
                    names.add(0, defaultRoleName);
                    // x always equals i + 1, so each role name lands right after the prompt in
                    // list order.
                    int x = 1;
                    for (int i = 0; i < AppData.roleTypeList.size(); i++) {
                        names.add(x, AppData.roleTypeList.get(i).getRolename());
                        x++;
                    }
                    // The same single-choice row layout is used for the closed spinner and its
                    // dropdown.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    roleSpinner.setAdapter(adapter);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds only when AppData.packageList has entries, so an empty fetch leaves the previous
     * package list in place.
     */
    public final void populatePackageSpinner() {
        try {
            if(context != null) {
                if (AppData.packageList != null && AppData.packageList.size() > 0) {
                    packageNames = new ArrayList();
                    // Index 0 is whatever selectedPackageName holds now, which is "Select Package"
                    // until a package is picked.
                    packageNames.add(0, selectedPackageName);
                    int x = 1;
                    for (int i = 0; i < AppData.packageList.size(); i++) {
                        packageNames.add(x, AppData.packageList.get(i).getName());
                        x++;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, packageNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    packageSpinner.setAdapter(adapter);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
