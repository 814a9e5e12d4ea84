/*
 * Collects a KYC one-time code for the Aadhaar, PAN and email values passed in through the
 * launching intent, then either submits the code for validation or asks for a new one. onCreate
 * copies the intent extras into fields that both request methods read later. onClick sends the
 * submit button through validateOtpInput before submitOtpVerification, and sends the resend link
 * to resendOtp only when all three identity fields are non-empty. Each request shows a
 * non-cancelable progress dialog, and every reply reaches onResult because this activity is passed
 * as the ResponseListener. onResult hides the dialog, branches on the request tag and shows a
 * popup; after an "UPDATE" or "KYC_VALID" reply it also calls requestStatusUpdate, whose reply
 * comes back through onResult again.
 */
package com.cytevik.ipaykyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.request.KycRequester;
import app.request.UpdateRequester;
import app.session.SessionStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import listener.ItemActionListener;
import listener.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click handler and its own response listener, so one instance both starts the
 * requests and receives their replies.
 */
public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the Android log tag and as the breadcrumb logged to Crashlytics before each recorded
     * exception.
     */
    public static final String TAG = KycOtpIPayActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so that vector drawables
        // referenced from resources, such as the toolbar back icon, can be inflated through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public ProgressDialog progressDialog;
    public AppHelper network;
    public Toolbar toolbar;

    public CoordinatorLayout coordinatorLayout;
    public EditText otpInput;
    public TextView errorView;
    public SessionStore prefs;
    public ResponseListener callback;
    public ItemActionListener config;
    /**
     * The empty-string defaults remain when the intent has no extras at all, so the resend check
     * in onClick sees zero lengths and does nothing. The reference ID and hash are sent unchanged
     * in the validation request.
     */
    public String aadhaarNo="", panNo = "", emailId = "", otpReferenceId = "", hashValue  = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusInputWithKeyboard switches the
        // mode to visible only after validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipayotp);

        // This SessionStore is built on the activity context and used only to apply window insets;
        // the one kept in prefs is built on the application context and supplies the token,
        // location and user name.
        SessionStore s = new SessionStore(this);

        s.applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());

        context = KycOtpIPayActivity.this;
        callback = this;
        config = AppConstants.apiListenerC;

        prefs = new SessionStore(getApplicationContext());
        network = new AppHelper(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Being non-cancelable, the dialog cannot be dismissed by the user while a request is
        // pending; it is closed by hideProgress at the start of onResult.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each extra is cast to String. If reading the extras throws, the exception is printed and
        // recorded, and the fields keep whatever values they held before.
        try {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                aadhaarNo = (String) extras.get("aadhaar");
                panNo = (String) extras.get("pancard");
                emailId = (String) extras.get("email");
                otpReferenceId = (String) extras.get("otpReferenceID");
                hashValue = (String) extras.get("hash");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        otpInput = (EditText) findViewById(R.id.input_otp);
        errorView = (TextView) findViewById(R.id.errorinputotp);

        // Both the resend link and the submit button share the onClick dispatcher below.
        findViewById(R.id.otpresend).setOnClickListener(this);

        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    /**
     * Handles the OTP submit and resend clicks.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id. Any exception thrown by either path is caught
            // below, so a click never crashes the activity.
            switch (view.getId()) {
                case R.id.btn_reg:
                    if (validateOtpInput()) {
                        submitOtpVerification();
                    }
                    break;
                case R.id.otpresend:
                    // Resend happens only when all three identity values are present; if any is
                    // empty, the click is silently ignored.
                    if ((aadhaarNo.length() > 0) && (panNo.length() > 0) && (emailId.length() > 0)) {
                        resendOtp(aadhaarNo, panNo, emailId);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests a new KYC OTP for the given details.
     */
    public final void resendOtp(String aadhaar, String pan , String email) {
        try {
            // When offline, a warning dialog is shown and neither the progress dialog nor the
            // request is started.
            if (NetworkUtils.INSTANCE.isConnected(this.getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The request carries the stored API token, the three identity values, the device
                // location kept in prefs, and a format parameter asking for JSON.
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.emailKey, email);
                params.put(AppConstants.aadhaarNumberKey, aadhaar);
                params.put(AppConstants.panCardKey, pan);
                params.put(AppConstants.latlongKey, prefs.getDeviceLocation());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply is delivered to onResult through callback, which points at this
                // activity.
                UpdateRequester.getInstance(this.getApplicationContext()).sendRequest(callback, AppConstants.ipayKycInitiateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * OTP Verification
     */
    private void submitOtpVerification() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(this.getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                // Pairs the reference ID and hash received at launch with the trimmed code typed
                // by the user. For example, an input of " 123456 " is sent as "123456".
                params.put(AppConstants.otpReferenceIdKey, otpReferenceId);
                params.put(AppConstants.hashKey, hashValue);
                params.put(AppConstants.otpKey, this.otpInput.getText().toString().trim());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Goes through KycRequester rather than UpdateRequester; the reply again arrives
                // in onResult.
                KycRequester.getInstance(this.getApplicationContext()).sendRequest(callback, AppConstants.ipayKycValidateUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Validates the OTP field.
     *
     * @return boolean
     */
    public final boolean validateOtpInput() {
        try {
            String code = this.otpInput.getText().toString().trim();
            // Trimming comes first, so an input of only spaces such as "   " becomes "" with
            // length 0. The method then shows the error text, focuses the field and returns false.
            if (code.length() < 1) {
                this.errorView.setText(getString(R.string.err_msg_otp));
                this.errorView.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(this.otpInput);
                return false;
            }

            // Hides any error left over from an earlier failed attempt before reporting success.
            this.errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Also reached when an exception is caught, so a failure during validation never leads to
        // a submission.
        return false;
    }


    /**
     * Focus to the given view with keyboard display.
     *
     * @param view View
     */
    private void focusInputWithKeyboard(View view) {
        // The soft-input mode changes only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onResult(String request, String response) {
        try {
            // Hiding the dialog first means it closes for every reply tag, including those that
            // show no popup.
            hideProgress();
            if (request.equals("UPDATE")) {
                // The follow-up request is sent before the reply is parsed, so it still goes out
                // when the JSON is malformed. Its own reply re-enters this method under whatever
                // tag SessionManager reports.
                requestStatusUpdate();
                JSONObject jsonObject = new JSONObject(response);
                String status = "";
                String statuscode = "";
                // Missing keys leave status and statuscode as "". A reply with no statuscode
                // therefore takes the warning branch and shows an empty title.
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                if (jsonObject.has("statuscode")) {
                    statuscode = jsonObject.getString("statuscode");
                }
                // Only the code "TXN" counts as success and gets the green popup with the success
                // icon. In this branch both buttons do nothing, so the user stays on this screen.
                if (statuscode.equals("TXN")) {
                    new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(statuscode)
                        .setMessage(status)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                        }).show();
                } else {
                    new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(statuscode)
                        .setMessage(status)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                }
                // Clears the typed code after the popup is shown, so the user must enter the next
                // code fresh.
                otpInput.setText("");
            } else if (request.equals("KYC_VALID")) {
                // Same parse and branching as the "UPDATE" case. The difference is that every
                // button here finishes the activity, so the screen closes after any validation
                // reply, whether it succeeded or not.
                requestStatusUpdate();
                JSONObject jsonObject = new JSONObject(response);
                String status = "";
                String statuscode = "";
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                if (jsonObject.has("statuscode")) {
                    statuscode = jsonObject.getString("statuscode");
                }
                // For example, {"statuscode":"TXN","status":"..."} gives the green popup, while
                // {"statuscode":"ERR"} gives the yellow popup titled "ERR" with an empty message.
                // Either way, pressing OK or Cancel ends the activity.
                if (statuscode.equals("TXN")) {
                    new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(statuscode)
                        .setMessage(status)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                                ((Activity) context).finish();
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                            ((Activity) context).finish();
                        }
                        }).show();
                } else {
                    new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(statuscode)
                        .setMessage(status)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .onPositiveClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                                ((Activity) context).finish();
                            }
                        })
                        .onNegativeClicked(new PopupAction() {
                            @Override
                            public void onAction() {
                                ((Activity) context).finish();
                            }
                        }).show();
                }
                otpInput.setText("");
            } else if (request.equals("SUCCESS")) {
                // no dialog for a plain success
            } else if (request.equals("FAILED")) {
                // For "FAILED", the tag itself becomes the title and the raw response text becomes
                // the message, shown with the red style and the failure icon.
                new PopupBuilder.PopupBuilderConfig(context)
                    .setBackgroundColor(Color.parseColor(AppConstants.redColor))
                    .setTitle(request)
                    .setMessage(response)
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                    .setPositiveBtnText(getResources().getString(R.string.ok))
                    .setPositiveBtnBackground(Color.parseColor(AppConstants.redColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), PopupIconVisibility.Visible)
                    .onPositiveClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                    })
                    .onNegativeClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                    }).show();
            } else if (request.equals("ERROR")) {
                // For "ERROR", the title is the generic "oops" string and the raw response text is
                // the message.
                new PopupBuilder.PopupBuilderConfig(context)
                    .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                    .setTitle(getString(R.string.oops))
                    .setMessage(response)
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                    .setPositiveBtnText(getResources().getString(R.string.ok))
                    .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                    .onPositiveClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                    })
                    .onNegativeClicked(new PopupAction() {
                    @Override
                    public void onAction() {
                    }
                    }).show();
            } else {
                // Any tag not matched above is shown the same way as "ERROR", with the raw
                // response as the message.
                new PopupBuilder.PopupBuilderConfig(context)
                    .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                    .setTitle(getString(R.string.oops))
                    .setMessage(response)
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                    .setPositiveBtnText(getResources().getString(R.string.ok))
                    .setPositiveBtnBackground(Color.parseColor(AppConstants.yellowColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                    .onPositiveClicked(new PopupAction() {
                        @Override
                        public void onAction() {
                        }
                    })
                    .onNegativeClicked(new PopupAction() {
                    @Override
                    public void onAction() {
                    }
                    }).show();
            }
            // Runs after every branch, including the silent "SUCCESS" case and replies to the
            // follow-up request, so the code field is always emptied once a reply has been
            // handled.
            otpInput.setText("");
        } catch (Exception e) {
            // JSON parsing errors end up here. In that case no popup appears and the field is not
            // cleared, but the progress dialog was already hidden.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the follow-up request for the logged-in user.
     */
    private void requestStatusUpdate() {
        try {
            // This connectivity check uses the activity context, whereas the two request methods
            // use the application context.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Sends the stored user name, the literal "1", the flag true and an empty
                // parameter map to the token-verification URL. The reply returns to onResult
                // through the same callback.
                SessionManager.getInstance(this.getApplicationContext()).sendRequest(this.callback, this.prefs.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                // The offline warning here can appear right after the popup that onResult has just
                // shown, so the two dialogs may stack.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops))
                    .setContentText(context.getString(R.string.network_conn))
                    .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Displays progress bar.
     */
    private void showProgress() {
        // The isShowing check keeps a second request from calling show on a dialog that is already
        // visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hides progress bar.
     */
    private void hideProgress() {
        // Dismissing only when the dialog is showing lets onResult call this for every reply,
        // including the follow-up reply that never opened the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
