/*
 * Lets the user pick a feedback category from a spinner, type a message, and send both to the
 * server. onCreate wires the spinner, whose selection listener copies the chosen item into
 * selectedCategory, and registers the activity as the submit button's click listener. On submit,
 * onClick checks the message and then the category. Only if both pass does it call submitFeedback,
 * which posts the API token, the category as title and the message to the feedback URL with this
 * activity as listener. onResult hides the progress dialog and shows a dialog chosen by the result
 * tag.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.StatusRequestHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {


    public TextInputLayout inputLayout;
    public Toolbar toolbar;
    public EditText inputText;
    public Context context;
    public ProgressDialog progressDialog;
    public ResponseListener listener;

    public SessionStore windowHelper;
    public Spinner categorySpinner;
    /**
     * Holds the spinner's current item text. It stays null until the spinner reports a selection;
     * if it is still null, validateCategory throws inside its try and returns false.
     */
    public String selectedCategory;

    public static final String TAG = "FeedbackActivity";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. requestInputFocus switches the mode to
        // always visible once validation moves focus to the message field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        new SessionStore(this).applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = FeedbackActivity.this;
        listener = this;
        windowHelper = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.shareFeedbackTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_text);
        inputText = (EditText) findViewById(R.id.input_text);

        categorySpinner = (Spinner) findViewById(R.id.feedback);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {

                    // Stored as the item's text, which validateCategory later compares against the
                    // placeholder string.
                    selectedCategory = categorySpinner.getSelectedItem().toString();

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    @Override
    public void onResult(String tag, String object) {
        try {
            hideProgress();
            // SUCCESS shows a success dialog and FAILED shows an error dialog. ERROR and any other
            // tag both show a warning. Every branch uses the text passed in object as the message.
            if (tag.equals("SUCCESS")) {

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(object).show();

            } else if (tag.equals("FAILED")) {

                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(object).show();
            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(object).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(object).show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * title carries the selected category and message carries the trimmed text. When offline, only
     * a network dialog appears and no progress is shown; when online, the outcome comes back
     * through onResult.
     */
    public final void submitFeedback(String title, String message) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                // progress
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                params.put(AppConstants.titleKey, title);
                params.put(AppConstants.messageKey, message);

                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                StatusRequestHandler.getInstance(getApplicationContext()).sendRequest(listener,
                        AppConstants.feedbackUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void requestInputFocus(View view) {
        // The soft-input mode changes only when the view actually takes focus; otherwise the
        // keyboard stays hidden.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final boolean validateCategory() {
        try {
            // Only the exact text "Select Feedback Category" is rejected, and the comparison is
            // case-sensitive; any other item passes.
            if (selectedCategory.equals("Select Feedback Category")) {


                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_feed)).show();
                return false;

            } else {
                return true;
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public final boolean validateInput() {

        try {


            // Trimming first makes a message of only spaces count as empty: "   " has length 0
            // after trim and fails.
            if (inputText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_text));
                requestInputFocus(inputText);

                return false;
            } else {

                // Clearing the error on a valid message removes an error left from an earlier
                // failed attempt.
                inputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.btn_submit:
                    // && short-circuits, so the category is checked only after the message passes,
                    // and the user sees at most one problem per tap.
                    if (validateInput() && validateCategory()) {


                        // The message is trimmed again here, so it is sent without leading or
                        // trailing spaces.
                        submitFeedback(selectedCategory, inputText.getText().toString().trim());
                        // Cleared right after sending when connected, without waiting for the
                        // response; the text has already been passed to the request.
                        if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                            inputText.setText("");
                        }
                    }
                    break;
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated calls harmless, for example hideProgress in onResult when
     * no dialog is showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
