package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import listener.ResponseListener;

import dialog.MessageDialog;

/**
 * Login screen: sends the user name and password through SessionManager, which saves the session
 * from the reply. SUCCESS opens the main screen, or the profile screen under the same
 * GST/Aadhaar/PAN rule as the splash; LOGINOTP opens the OTP step with the password; anything else
 * shows the server's message. Links lead to sign-up and forgot password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = LoginActivity.class.getSimpleName();
    public SessionStore settings;
    public ProgressDialog progressDialog;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener responseListener;
    public TextInputLayout usernameLayout, passwordLayout;
    public EditText usernameField, passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView shows it only when an error moves focus to a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());
        // Back asks for a second press within two seconds before it closes the app.
        sessionStore.setupBackPressed(this, true);
        context = this;
        responseListener = this;
        // The application context, so the store does not hold on to this screen.
        settings = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // It cannot be dismissed by hand; only hideProgress, called from onResult, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameField = (EditText) findViewById(R.id.input_username);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);
        passwordField = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.link_forgot).setOnClickListener(this);
        findViewById(R.id.link_register).setOnClickListener(this);
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void focusView(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks the user name as the forgot-password screen does (a mobile number of ten or more
     * digits when the settings say user names are mobile numbers), then that a password was typed.
     */
    private boolean validateInput() {
        try {
            // Trimmed, so a name of spaces alone counts as empty.
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_name));
                focusView(usernameField);
                return false;
            } else if (settings.getIsUserName() != null && settings.getIsUserName().equals("true") && usernameField.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_name));
                focusView(usernameField);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
            // The password is trimmed only for this emptiness check; it is sent as typed.
            if (passwordField.getText().toString().trim().length() < 1) {
                passwordLayout.setError(getString(R.string.err_msg_password));
                focusView(passwordField);
                return false;
            } else {
                passwordLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as invalid, so no login is sent.
            return false;
        }
        return true;
    }

    /**
     * Stores this device's ID and the device id (user name + ID, the value the splash rebuilds
     * before verifytoken) and sends the login; the reply comes back through onResult.
     */
    public final void submitLogin() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                String userName = usernameField.getText().toString().trim();
                String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (id == null) {
                    // With no ID the device id becomes the user name alone.
                    id = "";
                }
                settings.setId(id);
                // Stored before the request is built because the ipKey parameter reads it back
                // from settings.
                settings.setDeviceId(userName + id);
                final Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.uidKey, userName);
                params.put(AppConstants.pwdKey, passwordField.getText().toString());
                params.put(AppConstants.ipKey, settings.getDeviceId());
                params.put(AppConstants.locationKey, settings.getDeviceLocation());
                params.put(AppConstants.regidKey, settings.getRegId());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, userName, "0", true, AppConstants.loginUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the profile screen (asking for the PAN card) when GST checking and forced GST are on
     * and Aadhaar/PAN are missing: either one with Aadhaar/PAN validation on, both without it.
     * Otherwise opens the KYC form when the portal makes KYC mandatory and it is not approved,
     * else the main screen. This screen closes either way.
     */
    public final void openHome() {
        // The profile check runs first, so it takes priority over the KYC gate.
        if (settings.getCheckGst().equals("true") && settings.getForceGst().equals("true")) {
            boolean aadhaarMissing = settings.getAadhaarNumber().length() < 1;
            boolean panMissing = settings.getPanCard().length() < 1;
            // Example: with validation on, an Aadhaar number and no PAN opens the profile; with it
            // off, both must be missing.
            boolean needsProfile = settings.getAadhaarPanValidation().equals("true") ? (aadhaarMissing || panMissing) : (aadhaarMissing && panMissing);
            if (needsProfile) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra(AppConstants.panCardKey, true);
                startActivity(intent);
                finish();
                // The transition is applied after finish so it animates the move to the profile
                // screen.
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                return;
            }
        }
        // A missing or unreadable login reply counts as KYC not mandatory.
        if (kycMandatory() && !settings.getKycStatus().equals("APPROVED")) {
            // The KYC gate: KycActivity in its "JAI" mode (logout button; after an upload it
            // reopens itself until the KYC is approved, then opens the main screen).
            Intent intent = new Intent(context, KycActivity.class);
            intent.putExtra(AppConstants.typeKey2, "JAI");
            startActivity(intent);
            finish();
            return;
        }
        startActivity(new Intent(context, CustomActivity.class));
        finish();
    }

    /** Whether the login reply says the portal requires KYC before the app may be used (kycmandatory "true"). */
    private boolean kycMandatory() {
        try {
            return new JSONObject(settings.getLogin()).optString("kycmandatory").equals("true");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Handles the login reply.
     * @param flag result status
     * @param message message to show
     */
    @Override
    public void onResult(final String flag, String message) {
        try {
            hideProgress();
            if (flag.equals("SUCCESS")) {
                // Saved before leaving the screen, so a stored login is usable on the next start.
                savePlanSettings();
                openHome();
            } else if (flag.equals("LOGINOTP")) {
                // This screen stays open, so back from the OTP step returns here.
                savePlanSettings();
                // The OTP screen sends the password again with the OTP, under the same key.
                Intent intent = new Intent(context, OTPActivity.class);
                intent.putExtra(AppConstants.pwdKey, passwordField.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (flag.equals("FAILED")) {
                // FAILED is shown as an error; any other flag is shown as a warning.
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The login reply also carries the plan lookup settings (the URL_* templates and the MPLAN
     * operator and circle lists); the splash trusts a stored login only once they are saved.
     */
    public void savePlanSettings() {
        try {
            // If the stored reply is not JSON, nothing is saved.
            JSONObject reply = new JSONObject(settings.getLogin());
            settings.savePlanUrls(settings.getLogin());
            // getString throws on a missing key, so later lists are left unsaved; the URL
            // templates were already saved above.
            settings.setMplanOp(reply.getString(AppConstants.mplanOpKey));
            settings.setMplanCircle(reply.getString(AppConstants.mplanCircleKey));
            settings.setMplanDthOp(reply.getString(AppConstants.mplanDthOpKey));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_login:
                    // The login is only sent once validation passes.
                    if (validateInput())
                        submitLogin();
                    break;
                case R.id.link_forgot:
                    startActivity(new Intent(context, ForgotActivity.class));
                    break;
                case R.id.link_register:
                    startActivity(new Intent(context, RegisterActivity.class));
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
