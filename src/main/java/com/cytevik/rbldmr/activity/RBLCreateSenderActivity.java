/*
 * Collects a new sender's details on one screen, checks them field by field, and posts them with
 * session values to a registration URL. On creation it wires the views and listeners, pre-fills
 * the username field from the stored customer value, and sends the session ID to a keep-alive URL.
 * Pressing add runs the validators in order: the first failing field shows its error and takes
 * focus, and only when all pass is the registration sent behind a non-cancelable progress dialog.
 * The activity is the listener for both requests, and onResult either shows a success dialog that
 * closes the screen or shows a warning with the server message. A text watcher re-checks each
 * field as it is edited.
 */
package com.cytevik.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.SessionResponseHandler;
import app.network.SimpleStatusHandler;
import app.session.SessionStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

/**
 * Registers a new sender with RBL DMR using the entered first name, last name,
 * gender, date of birth and pincode, plus the stored customer mobile.
 */
public class RBLCreateSenderActivity extends AppCompatActivity
        implements View.OnClickListener,
        ResponseListener {

    /**
     * Tag written to the Crashlytics log before each recorded exception in the request and
     * date-picker methods.
     */
    public static final String TAG = "RBLCreateSenderActivity";

    static {
        // Runs once per class load and lets AppCompat resolve vector drawables referenced from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // ─────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput, firstNameInput, lastNameInput;
    public EditText birthInput, addressInput;
    public TextView usernameError, firstNameError, lastNameError;
    public TextView birthError, addressError;
    public RadioGroup genderGroup;

    /**
     * Sent as the Gender parameter. It stays MALE until the radio group reports the female button;
     * any other checked id leaves it unchanged.
     */
    public String gender = "MALE";
    public DatePickerDialog datePickerDialog;
    public androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Both point at this activity. They are set in onCreate before any request can be sent, so the
     * request methods must not run earlier.
     */
    public Context context;
    public ResponseListener responseListener;
    /**
     * Shared by submitSender, which shows it, and onResult, which hides it.
     */
    public ProgressDialog progressDialog;
    public SessionStore sessionManager;

    /**
     * The date picker opens at these values. After each pick they hold the chosen date, with month
     * zero-based as DatePicker reports it.
     */
    public int dayOfMonth = 1, month = 1, year = 1980;

    // ─────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry. focusView switches this to always visible when a
        // validation fails.
        getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);

        (new SessionStore(RBLCreateSenderActivity.this)).applyWindowInsets(
                this.getWindow(), getWindow().getDecorView());

        // Both fields point at this activity, so the cast to Activity in onResult holds and both
        // network handlers report back here.
        context          = this;
        responseListener = this;
        progressDialog   = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so only hideProgress in onResult removes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        // Reads the stored API token, session ID and customer value for the requests and the
        // pre-filled username.
        sessionManager = new SessionStore(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_sender));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        coordinatorLayout = findViewById(R.id.coordinator);

        // Pre-fill username from the session
        usernameInput = findViewById(R.id.input_username);
        // The username field starts with the stored customer value. The registration still sends
        // that stored value as Mobile, not the field's text.
        usernameInput.setText(sessionManager.getRblCustomer());
        usernameError  = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        lastNameInput  = findViewById(R.id.input_last);
        lastNameError  = findViewById(R.id.errorinputLast);

        genderGroup = findViewById(R.id.radiogroup);
        // The listener only updates the gender string; the string is read when add is pressed.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male)   gender = "MALE";
                else if (checkedId == R.id.female) gender = "FEMALE";
            }
        });

        birthInput   = findViewById(R.id.input_birth);
        birthError   = findViewById(R.id.errorinputBirth);

        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        // Both clicks go to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        // Each watcher keeps its own view so afterTextChanged can choose the matching validator by
        // id.
        usernameInput.addTextChangedListener(new FieldErrorWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldErrorWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new FieldErrorWatcher(lastNameInput));
        birthInput.addTextChangedListener(new FieldErrorWatcher(birthInput));
        addressInput.addTextChangedListener(new FieldErrorWatcher(addressInput));

        // Runs at the end of onCreate, after the context, listener and session fields it reads
        // have been set.
        fetchSenderInfo();
    }

    // ─────────────────────────────────────────────────
    // API Calls
    // ─────────────────────────────────────────────────

    /**
     * Requests the sender info for the current session.
     */
    public final void fetchSenderInfo() {
        // With no connection it shows a warning and sends nothing. Unlike submitSender, it does
        // not show the progress dialog.
        try {
            if (!NetworkUtils.INSTANCE.isConnected(context)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
                return;
            }
            // Only the API token, the session ID and the response-format flag are sent.
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.apiTokenKey,         sessionManager.getUserApiToken());
            params.put("SessionID",                      sessionManager.getRblSession());
            params.put(AppConstants.formatParam,         AppConstants.jsonKey);

            SessionResponseHandler.getInstance(context).sendRequest(
                    responseListener,
                    AppConstants.rblKeepAliveUrl,
                    params);

        } catch (Exception e) {
            // Any exception is logged to Crashlytics and swallowed, so the screen stays open
            // without a request in flight.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Registers the sender with the entered details.
     */
    public final void submitSender(String firstName, String lastName,
                              String genderVal, String dob, String pin) {
        // Checks connectivity first; offline, only a warning dialog appears and the progress
        // dialog never opens.
        try {
            if (!NetworkUtils.INSTANCE.isConnected(context)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
                return;
            }
            // The progress dialog is shown before the request is built, so an exception below
            // leaves it open, because only onResult hides it.
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgress();

            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.apiTokenKey,         sessionManager.getUserApiToken());
            params.put("SessionID",                      sessionManager.getRblSession());
            params.put("FirstName",                      firstName);
            params.put("LastName",                       lastName);
            params.put("Gender",                         genderVal);
            params.put("DateOfBirth",                    dob);
            // Mobile comes from the session store, not from the editable username field, which is
            // only validated.
            params.put("Mobile",                         sessionManager.getRblCustomer());
            // The value typed in the address field is sent as Pincode.
            params.put("Pincode",                        pin);
            params.put(AppConstants.formatParam,         AppConstants.jsonKey);

            SimpleStatusHandler.getInstance(context).sendRequest(
                    responseListener,
                    AppConstants.rblSenderRegistrationUrl,
                    params);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────
    // Click handler
    // ─────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // The outer catch records to Crashlytics what the inner catches miss; the inner catches
        // only print the stack trace.
        try {
            int id = v.getId();
            if (id == R.id.calendar) {
                try { showDatePicker(); } catch (Exception e) { e.printStackTrace(); }

            } else if (id == R.id.btn_add) {
                try {
                    // The && chain stops at the first failure, so only that field shows its error
                    // and takes focus; later fields keep their earlier error state.
                    if (validateUsername() && validateFirstName() && validateLastName()
                            && validateBirth() && validateAddress()) {
                        // Values are trimmed before sending, matching the trimmed lengths the
                        // validators checked.
                        submitSender(
                                firstNameInput.getText().toString().trim(),
                                lastNameInput.getText().toString().trim(),
                                gender,
                                birthInput.getText().toString().trim(),
                                addressInput.getText().toString().trim());
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // ─────────────────────────────────────────────────
    // ResponseListener
    // ─────────────────────────────────────────────────

    @Override
    public void onResult(String response, String message) {
        // Hides the progress dialog first, on every result, then chooses the dialog by the
        // response code.
        try {
            hideProgress();
            // Only the exact code SR0 counts as success. A null response throws here, and the
            // catch reports it without showing a dialog.
            if (response.equals("SR0")) {
                // Clearing the fields fires the text watchers, which hide each field's error
                // because the text is now empty.
                firstNameInput.setText("");
                lastNameInput.setText("");
                birthInput.setText("");
                addressInput.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                // Pressing OK dismisses the dialog and finishes the activity, so a
                                // successful registration always ends on this confirm.
                                dialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        }).show();
            } else {
                // Any other code keeps the entered values and shows the server message, so the
                // user can fix the details and submit again.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); }
    }

    // ─────────────────────────────────────────────────
    // Field validation
    // ─────────────────────────────────────────────────

    private boolean validateUsername() {
        // The trimmed username must be more than 9 characters: empty text gets one message, and 1
        // to 9 characters, for example "987654321", get another. Returns false on any exception as
        // well.
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                // A length of 9 or less fails here, so at least 10 characters are needed to pass.
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); return false; }
        return true;
    }

    /**
     * Fails only on empty or all-whitespace text; any other length passes.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); return false; }
        return true;
    }

    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                focusView(lastNameInput);
                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); return false; }
        return true;
    }

    /**
     * Needs non-empty text that NetworkUtils.isValidDate accepts. This method is public, unlike
     * the other validators.
     */
    public final boolean validateBirth() {
        try {
            if (birthInput.getText().toString().trim().length() < 1) {
                birthError.setText(getString(R.string.err_msg_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
            } else if (!NetworkUtils.INSTANCE.isValidDate(birthInput.getText().toString().trim())) {
                // Reached for text that is non-empty but rejected by the date check, such as
                // partly typed input.
                birthError.setText(getString(R.string.err_msg_valid_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
            } else {
                birthError.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); return false; }
        return true;
    }

    /**
     * Only checks that the text is non-empty; the value is sent as the pincode without a length or
     * digit check.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); return false; }
        return true;
    }

    /**
     * Called by every failing validator. The keyboard mode changes only when the view actually
     * takes focus, and it stays visible afterwards.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // ─────────────────────────────────────────────────
    // Date picker
    // ─────────────────────────────────────────────────

    private void showDatePicker() {
        // Builds a new dialog on each tap, starting from the last picked date or the initial field
        // values.
        try {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int yr, int mo, int dy) {
                    // DatePicker months are zero-based, so one is added before building an
                    // M/d/yyyy string. For example, yr 1990, mo 4, dy 7 gives "5/7/1990", parsed
                    // as 7 May 1990.
                    Date date = new Date((mo + 1) + "/" + dy + "/" + yr);
                    // The text is reformatted with the app's day-month-year pattern, which also
                    // fires the birth watcher and so validateBirth.
                    birthInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    // Moves the cursor to the end of the new text.
                    birthInput.setSelection(birthInput.getText().length());
                    // Stores the pick so the next dialog opens on the same date.
                    year = yr; month = mo; dayOfMonth = dy;
                }
            }, year, month, dayOfMonth);
            datePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it can reach the activity's fields and validators directly.
     */
    public class FieldErrorWatcher implements TextWatcher {
        public View view;
        public FieldErrorWatcher(View view) { this.view = view; }

        @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
        @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text is re-checked as it is typed, which can move focus and show the
            // keyboard. Text cleared to empty only hides the error, so the empty-field message
            // appears only when add is pressed.
            try {
                // The switch compares ids, so a view without one of these five ids does nothing.
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) validateUsername();
                        else usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) validateFirstName();
                        else firstNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty()) validateLastName();
                        else lastNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_birth:
                        if (!birthInput.getText().toString().trim().isEmpty()) validateBirth();
                        else birthError.setVisibility(View.GONE);
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) validateAddress();
                        else addressError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) { e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e); }
        }
    }

    // ─────────────────────────────────────────────────
    // Progress helpers
    // ─────────────────────────────────────────────────

    private void hideProgress() {
        // The isShowing guard makes this safe to call on every result, including the keep-alive
        // one, which never showed the dialog.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The guard keeps a second submit from calling show on a dialog that is already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }
}
