/*
 * Lets the signed-in user change their password using old, new and confirmation fields. The button
 * with id recharge runs validateOldPassword and then validateNewPasswords. Only if both pass does
 * it call changePassword, which posts the API token and both passwords through
 * SimpleStatusResponseHandler, with this activity as listener. onResult dismisses the progress
 * dialog. On "SUCCESS" it writes a logout state into the session, opens LoginActivity, and
 * finishes both this activity and the one held in AppConstants.appContext. Any other code leaves
 * the user on the form with a warning dialog.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import app.api.SimpleStatusResponseHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Allows the user to change their account password.
 *
 * <p>The user must supply their current (old) password and a new password
 * twice (confirmation). On success the session is reset and the user is
 * redirected to {@link LoginActivity}.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "ChangePasswordActivity";

    // ---- Widgets --------------------------------------------------------
    public ProgressDialog      progressDialog;
    public CoordinatorLayout   coordinatorLayout;
    public TextInputLayout     oldPasswordLayout;
    public EditText            oldPasswordField;
    public TextInputLayout     newPasswordLayout;
    public EditText            newPasswordField;
    public TextInputLayout     confirmPasswordLayout;
    public EditText            confirmPasswordField;
    public TextView            marqueeText;
    public Toolbar             toolbar;

    // ---- State ----------------------------------------------------------
    public Context         context;
    /**
     * Always this activity; passed with the request so the response is delivered to onResult.
     */
    public ResponseListener listener;
    public SessionStore session;

    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open; focusView switches it to always visible when
        // validation moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        // A separate SessionStore on this activity is used only to apply window insets.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context  = this;
        listener = this;
        session  = new SessionStore(context);

        // Not cancelable, so the user cannot dismiss it mid-request; only onResult hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.changePasswordTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });

        coordinatorLayout     = findViewById(R.id.coordinatorchange);
        oldPasswordLayout     = findViewById(R.id.input_layout_old);
        oldPasswordField      = findViewById(R.id.input_old);
        newPasswordLayout     = findViewById(R.id.input_layout_new);
        newPasswordField      = findViewById(R.id.input_new);
        confirmPasswordLayout = findViewById(R.id.input_layout_conf);
        confirmPasswordField  = findViewById(R.id.input_conf);
        marqueeText           = findViewById(R.id.marqueetext);

        // Notices from the session are HTML and are rendered as styled text. Selecting the view is
        // what lets marquee scrolling run, if the layout enables it.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);

        // The button with id recharge submits the form; the cancel button only clears it.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    // ---- Validation -----------------------------------------------------

    public final boolean validateOldPassword() {
        try {
            // A trimmed length below 1 means empty or whitespace only, so "   " fails. On failure
            // the error is shown and focus moves to the field; on success any earlier error is
            // removed.
            if (oldPasswordField.getText().toString().trim().length() < 1) {
                oldPasswordLayout.setError(getString(R.string.err_msg_old));
                focusView(oldPasswordField);
                return false;
            }
            oldPasswordLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            // Any exception counts as failed validation, so no request is sent.
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
            return false;
        }
    }

    public final boolean validateNewPasswords() {
        try {
            if (newPasswordField.getText().toString().trim().length() < 1) {
                newPasswordLayout.setError(getString(R.string.err_msg_new));
                focusView(newPasswordField);
                return false;
            }
            // Both values are trimmed before comparing, so a new value of " abc " and a
            // confirmation of "abc" match. An empty new password is rejected just above, so a pair
            // of blanks never passes.
            if (!newPasswordField.getText().toString().trim()
                    .equals(confirmPasswordField.getText().toString().trim())) {
                confirmPasswordLayout.setError(getString(R.string.err_msg_conf));
                focusView(confirmPasswordField);
                return false;
            }
            // Both error states are cleared only when the whole check passes.
            newPasswordLayout.setErrorEnabled(false);
            confirmPasswordLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
            return false;
        }
    }

    private void focusView(View view) {
        // The keyboard is forced visible only if focus actually moved to the field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // ---- API call -------------------------------------------------------

    public final void changePassword(String oldPassword, String newPassword) {
        try {
            // When offline, a warning is shown and no request is sent, so the progress dialog is
            // never opened and onResult never runs.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey,     session.getUserApiToken());
                params.put(AppConstants.oldPasswordKey, oldPassword);
                params.put(AppConstants.newPasswordKey, newPassword);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The result arrives asynchronously through onResult on this listener.
                SimpleStatusResponseHandler.getInstance(context).sendRequest(listener, AppConstants.changeUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- ResponseListener -----------------------------------------------

    @Override
    public void onResult(String resultCode, String message) {
        try {
            hideProgress();
            if (resultCode.equals("SUCCESS")) {
                // Records the logout action with zero codes in the session before opening
                // LoginActivity.
                session.saveOtpLoginSession(AppConstants.logoutAction, AppConstants.zeroCode, AppConstants.zeroCode);
                // AppConstants.appContext is cast to Activity and finished. If it is not an
                // Activity, the cast throws and the catch logs it; this activity then stays open,
                // although LoginActivity has already been started.
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) AppConstants.appContext).finish();
                finish();
            } else if (resultCode.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- Progress helpers -----------------------------------------------

    private void hideProgress() { if (progressDialog.isShowing()) progressDialog.dismiss(); }
    /**
     * Both helpers check isShowing first, so repeated calls do nothing.
     */
    private void showProgress() { if (!progressDialog.isShowing()) progressDialog.show();  }

    // ---- Navigation -----------------------------------------------------

    @Override
    public void onBackPressed() { finish(); }

    @Override
    public void onClick(View view) {
        int id;
        try {
            id = view.getId();
            // Cancel clears all three fields and sends nothing.
            if (id == R.id.cancel) {
                oldPasswordField.setText("");
                newPasswordField.setText("");
                confirmPasswordField.setText("");
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
            // Returning on failure also means id is assigned on every path that reaches the second
            // block, as Java's definite-assignment rule requires.
            return;
        }
        try {
            // Checks run in order and stop at the first failure: the id first, then the old
            // password, then the new pair only if the old one passed. As a result, at most one
            // field gets a fresh error per tap.
            if (id != R.id.recharge || !validateOldPassword() || !validateNewPasswords()) return;
            // The confirmation text is sent as the new password; validation has just shown it
            // equals the trimmed new password.
            changePassword(oldPasswordField.getText().toString().trim(),
                           confirmPasswordField.getText().toString().trim());
            // The fields are cleared right after the request is sent and before onResult runs, so
            // after a failure the user must retype all three.
            oldPasswordField.setText("");
            newPasswordField.setText("");
            confirmPasswordField.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
