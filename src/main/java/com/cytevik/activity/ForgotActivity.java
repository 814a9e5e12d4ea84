/*
 * Collects a username and sends a password-reset request for it, then reports the server's answer
 * in a dialog. A click on the forgot button runs validateInput and, only if it passes,
 * submitForgotRequest, which shows a non-cancelable progress dialog and hands the trimmed username
 * to GenericStatusHandler. The activity registers itself as the ResponseListener, so the
 * asynchronous reply comes back to onResult. onResult closes the progress dialog and maps the
 * result flag to a success, error or warning dialog that shows the server message.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import app.api.GenericStatusHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import listener.ResponseListener;

import dialog.MessageDialog;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener {

    /**
     * Used only as the log line passed to Crashlytics before each recorded exception.
     */
    public static final String TAG = OTPActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Built from the application context; validateInput reads its username-mode setting to choose
     * the length rule.
     */
    public SessionStore settings;
    public ProgressDialog progressDialog;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener responseListener;
    public Timer timer= new Timer();
    public TextInputLayout usernameLayout;
    public EditText usernameField;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView switches this to always visible once
        // validation puts focus on a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = this;
        // Stored so submitForgotRequest can pass the activity as the callback target for the
        // network reply.
        responseListener = this;
        settings = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // onResult closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot));
        setSupportActionBar(toolbar);
        // The up arrow is shown, but this class handles no options-menu item for it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameField = (EditText) findViewById(R.id.input_username);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.toolbar).setOnClickListener(this);
    }

    /**
     * The isShowing check means a dismiss after the dialog is already closed does nothing.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void focusView(final View view) {
        // The keyboard is forced visible only when the view actually gained focus, so the user can
        // correct the field straight away.
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private void showProgress(){
        // The guard prevents a second show call when a request is started while the dialog is
        // already up.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Validates the username field.
     */
    private boolean validateInput() {

        // Any exception counts as failed input, so nothing is sent when the check cannot be
        // completed.
        try{
            //check if the name field is empty
            if (usernameField.getText().toString().trim().length() < 1) {
                // Empty input, or input made only of spaces, is rejected first whatever the
                // username mode is.
                usernameLayout.setError(getString(R.string.err_msg_name));
                focusView(usernameField);
                return false;
            }else if (settings.getIsUserName()!=null && settings.getIsUserName().equals("true") && usernameField.getText().toString().trim().length()<=9) {
                usernameLayout.setError(getString(R.string.err_v_msg_name));
                focusView(usernameField);
                return false;
            }else if (settings.getIsUserName()!=null && settings.getIsUserName().equals("false") && usernameField.getText().toString().trim().length()<1) {
                usernameLayout.setError(getString(R.string.err_v_msg_name));
                focusView(usernameField);
                return false;
            }else{
                // Clears the earlier error text and frees its space once the input passes.
                usernameLayout.setErrorEnabled(false);
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final void submitForgotRequest() {
        try{
            // check for internet connection
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                // The dialog is not cancelable, so it stays up until onResult hides it; a
                // request that never calls back leaves the screen blocked.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                final Map<String, String> params = new HashMap<String, String>();
                // The username is trimmed here as in validateInput, so the value sent is the one
                // that was checked.
                params.put(AppConstants.uidKey,usernameField.getText().toString().trim());
                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                // The reply arrives later through onResult, not as a return value.
                GenericStatusHandler.getInstance(getApplicationContext()).sendRequest(responseListener,AppConstants.forgotUrl,params);
            } else {
                // show conn error dialogue
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles the response of the async request.
     * @param flag result status
     * @param message message to show
     */
    @Override
    public void onResult(final String flag, String message) {
        try{
            // Hiding first means the progress dialog closes for every flag, and also when building
            // the result dialog throws.
            hideProgress();
            if(flag.equals("SUCCESS")){
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if(flag.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if(flag.equals("ERROR")) {
                // "ERROR" and any unknown flag both give a warning dialog with the server message;
                // only "FAILED" uses the error style.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without waiting for any request still in flight.
        finish();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Only the forgot button has a case here, so clicks on any other registered view do
            // nothing.
            case R.id.btn_forgot:
                try{
                    //submit request once the input is valid
                    if (validateInput())
                        submitForgotRequest();
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;


        }

    }

}
