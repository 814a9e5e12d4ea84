/*
 * Shows the signed-in user's profile, filled from the session, and sends the edited fields to the
 * update-profile endpoint when the save button passes validation. A click on the button runs the
 * validators, then updateProfile, which posts through StatusUpdateLoader. The reply comes back
 * into onResult. An "UPDATE" reply starts fetchProfile, and that request's "SUCCESS" reply refills
 * the fields from the session and notifies the shared callback. The progress dialog shown by
 * updateProfile is hidden at the start of onResult, whichever status arrives.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import app.api.SessionManager;
import app.api.StatusUpdateLoader;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;

import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import base.BaseActivity;

public class MainProfileActivity extends BaseActivity implements
        View.OnClickListener,
        ResponseListener {

    /**
     * Tag for AppLogger entries and for the Log.e output in updateProfile.
     */
    public static final String TAG = "MainProfileActivity";
    /**
     * Always this activity; it is handed to both loaders so that their replies arrive in onResult.
     */
    public ResponseListener listener;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public AppHelper validation;
    /**
     * Copied from AppConstants.apiListenerB once, in onCreate, so a later change to that static is
     * not seen here. It may be null, which onResult checks before calling it.
     */
    public ItemActionListener callback;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Username and number are display-only and are never sent. Email, first, last and date of
     * birth are the fields updateProfile posts.
     */
    public EditText inputUsername, inputEmail, inputNumber, inputFirst, inputLast, inputDob;
    public TextInputLayout inputLayoutUser, inputLayoutEmail, inputLayoutNumber, inputLayoutFirst, inputLayoutLast, inputLayoutDob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyboard starts hidden. focusView switches the window to always-visible once a validator
        // moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        listener = this;
        // A reference copy, taken before any request is sent.
        callback = AppConstants.apiListenerB;
        session = new SessionStore(getApplicationContext());
        validation = new AppHelper(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only
        // hideProgress, called from onResult, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        // Set up your toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inputLayoutUser = (TextInputLayout) findViewById(R.id.input_layout_username);
        inputLayoutNumber = (TextInputLayout) findViewById(R.id.input_layout_number);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutFirst = (TextInputLayout) findViewById(R.id.input_layout_first);
        inputLayoutLast = (TextInputLayout) findViewById(R.id.input_layout_last);
        inputLayoutDob = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        // Profile
        inputUsername = (EditText) findViewById(R.id.input_username);
        // Disabled and cursorless, so the session username cannot be edited here.
        inputUsername.setEnabled(false);
        inputUsername.setCursorVisible(false);
        inputUsername.setText(session.getUserName());

        inputNumber = (EditText) findViewById(R.id.input_number);
        inputNumber.setCursorVisible(false);
        inputNumber.setEnabled(false);
        // This field shows the same session.getUserName() value as the username field.
        inputNumber.setText(session.getUserName());

        inputEmail = (EditText) findViewById(R.id.input_email);
        inputEmail.setText(session.getUserEmail());

        inputFirst = (EditText) findViewById(R.id.input_first);
        inputFirst.setText(session.getFirstName());

        inputLast = (EditText) findViewById(R.id.input_last);
        inputLast.setText(session.getLastName());

        inputDob = (EditText) findViewById(R.id.input_dbo);
        // Stored date of birth from the session. A SUCCESS result in onResult refreshes it with
        // the value the server returns.
        inputDob.setText(session.getDbo());
        // The only view wired to this activity's onClick.
        findViewById(R.id.btn_reg).setOnClickListener(this);

    }


    /**
     * The isShowing guard makes repeated calls harmless.
     */
    private void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }

    }

    /**
     * Null or empty input returns false before the pattern is tried. Otherwise the whole string
     * must match Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only if the view actually took focus. The mode then stays set
     * for the window.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private boolean validateEmail() {
        String email = inputEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
            focusView(inputEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks run in order on the trimmed text: empty gives err_msg_date, and 9 or fewer characters
     * gives err_msg_datedob. Only then is AppHelper.isValidDate consulted. For example, an
     * 8-character entry stops at the length check, and only entries of 10 or more characters reach
     * isValidDate.
     */
    private boolean validateDob() {

        if ((inputDob.getText().toString().trim().length()) < 1) {

            inputLayoutDob.setError(getString(R.string.err_msg_date));
            focusView(inputDob);
            return false;
        } else if ((inputDob.getText().toString().trim().length()) <= 9) {
            inputLayoutDob.setError(getString(R.string.err_msg_datedob));
            focusView(inputDob);
            return false;
        } else if (!validation.isValidDate(inputDob.getText().toString().trim())) {
            inputLayoutDob.setError(getString(R.string.err_msg_datedob));
            focusView(inputDob);
            return false;
        } else {
            inputLayoutDob.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Whitespace-only input counts as empty, because of the trim.
     */
    private boolean validateFirstName() {
        if ((inputFirst.getText().toString().trim().length()) < 1) {

            inputLayoutFirst.setError(getString(R.string.err_msg_firsttname));
            focusView(inputFirst);
            return false;
        } else {
            inputLayoutFirst.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same non-empty rule as validateFirstName, applied to the last name.
     */
    public final boolean validateLastName() {
        if ((inputLast.getText().toString().trim().length()) < 1) {

            inputLayoutLast.setError(getString(R.string.err_msg_lastname));
            focusView(inputLast);
            return false;
        } else {
            inputLayoutLast.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * When offline, a warning dialog is shown and nothing is sent, so no progress dialog appears.
     * When online, the message is set before the dialog is shown, and the parameters carry the API
     * token, the trimmed name, email and date fields, and the format key. An exception is logged
     * through AppLogger, and also to Log.e when AppConstants.enabled is true.
     */
    public final void updateProfile() {

        try {
            // check if you are connected or not
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.firstNameKey, inputFirst.getText().toString().trim());
                params.put(AppConstants.lastNameKey, inputLast.getText().toString().trim());
                params.put(AppConstants.emailKey, inputEmail.getText().toString().trim());
                params.put(AppConstants.dobKey, inputDob.getText().toString().trim());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                StatusUpdateLoader.getInstance(getApplicationContext()).request(listener,
                        AppConstants.updateProfileUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
    }
    /**
     * This handler serves both the update request and the fetchProfile request. Statuses are
     * compared with equals, so a null status throws, and that exception is caught and logged
     * below.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            // fetchProfile is started before the success dialog opens. Its reply re-enters this
            // method, normally as "SUCCESS".
            if(status.equals("UPDATE")) {
                fetchProfile();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .show();
            } else if(status.equals("SUCCESS")) {
                // The fields are re-read from the session, not from the reply, so they show
                // whatever the session holds when this branch runs.
                inputEmail.setText(session.getUserEmail());
                inputFirst.setText(session.getFirstName());
                inputLast.setText(session.getLastName());
                inputDob.setText(session.getDbo());
                if(callback != null) {
                    // The session is passed with a null second argument and the fixed strings "1"
                    // and "2".
                    callback.onItemAction(session,null,"1","2");
                }

            } else if(status.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if(status.equals("ERROR")) {
                // "ERROR" and any unrecognised status both show a warning dialog with the server's
                // message. "FAILED" uses the error style instead.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter map, with the session username, "1" and true, to the verify-token
     * URL through SessionManager. No progress dialog is shown for this request. When offline, only
     * the network warning appears.
     */
    private void fetchProfile() {


        try {

            // check if you are connected or not
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();

                SessionManager.getInstance(getApplicationContext()).sendRequest(
                        listener,session.getUserName(),"1",true,AppConstants.verifyTokenUrl,params);
            }
            else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reg:
                // && short-circuits, so the validators run as first name, last name, email, date
                // of birth and stop at the first failure. For example, with an empty first name
                // and a bad email, only the first-name error is shown and focused.
                if(validateFirstName() && validateLastName()) {
                    if(validateEmail() && validateDob()) {

                        updateProfile();
                    }
                }
                break;

        }
    }
}
