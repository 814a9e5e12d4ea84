/*
 * Lets the user enter an amount and pick a "main" or "dmr" target, then pays it through an in-app
 * payment SDK session and shows the outcome in a dialog. The "dmr" choice is offered only when the
 * session store's separate DMR balance flag is "true". The flow has three steps. A click on the
 * add button validates the amount and posts an order request through OrderResponseHandler. That
 * handler replies to onResult with an "ORDERID" tag, and onResult pulls a session id from the
 * reply's nested "data" JSON. The SDK is then set up with that id and this activity as its
 * callback, and it reports back through onSuccess, onFailure or onCancel.
 */
package com.cytevik.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;

import in.ixreto.lib.PaymentCallback;
import in.ixreto.lib.PaymentConfig;
import in.ixreto.lib.PaymentResult;
import in.ixreto.lib.PaymentSdk;
import in.ixreto.lib.PgError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;

import app.payment3.OrderResponseHandler;

/**
 * Acts as three listeners: it handles clicks for its own buttons, receives the order reply as a
 * ResponseListener and receives the SDK outcome as a PaymentCallback.
 */
public class UsingMobRobUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, PaymentCallback {
    public Context context;
    public static final String TAG = UsingMobRobUPIActivity.class.getSimpleName();

    public SessionStore walletHelper;
    public AppHelper appHelper;
    public Toolbar toolbar;
    public Button mainButton, dmrButton;
    public TextView errorText;
    public LinearLayout dmrLayout;
    public EditText amountInput;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    /**
     * selectedMode starts as "main" to match the button styling set in onCreate, and only the two
     * toggle clicks change it. The other three start as "0" and are overwritten by each "ORDERID"
     * reply.
     */
    public String selectedMode = "main", orderId = "0", deeplink = "0", callbackUrl = "0";
    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView switches this to always
        // visible only after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mobrobupi);
        (new SessionStore(this)).applyWindowInsets(getWindow(), getWindow().getDecorView());


        context = UsingMobRobUPIActivity.this;
        // Holding this activity as the listener is what routes the order reply from
        // OrderResponseHandler back into onResult.
        responseListener = this;
        walletHelper = new SessionStore(getApplicationContext());
        appHelper = new AppHelper(getApplicationContext());

        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the wait dialog can't be dismissed by the user. Only hideProgress
        // closes it, and that runs at the start of onResult; if no reply ever arrives, it stays
        // up.
        progressDialog.setCancelable(false);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.mob_robo));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Amount input
        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        dmrLayout = (LinearLayout) findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);

        // Initial state shows "main" as selected, using the same two drawables that onClick swaps
        // between the buttons.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_edittext_icon));

        // Only the exact string "true" shows the mode picker. With any other value it stays hidden
        // and selectedMode remains "main".
        if (walletHelper.getSeparateDmrBalance().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
        }else {
            dmrLayout.setVisibility(View.GONE);
        }

        // All three buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }


    /**
     * method to stop the progress hide
     */
    private void hideProgress() {
        // The isShowing check makes this a no-op when no dialog is up, so onResult can call it
        // unconditionally.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * method to focus the view
     * @param view : view to focus
     */
    private void focusView(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * method to show progress
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }


    /**
     * validate amount
     */
    private boolean validateAmount() {
        try {
            // Trimming makes whitespace-only input such as "   " count as empty. There is no
            // numeric check, so any non-blank text passes and is sent as typed.
            if (amountInput.getText().toString().trim().isEmpty()) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            else {
                errorText.setVisibility(View.GONE);
            }
            return true;
        }
        catch (Exception ex) {
            // Any exception is logged to Crashlytics and falls through to return false, so no
            // payment starts.
            ex.fillInStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * submit payment
     * @param mode : main or dmr
     * @param amount : amount
     */
    public final void startPayment(String mode, String amount) {
        try {
            // Check for network connection
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // Connected path: the wait dialog is shown before the request so it covers the
                // time until onResult.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Example: with "dmr" selected and " 500 " typed, the request carries the user's
                // API token, type "dmr", amount "500" and the JSON format flag.
                params.put(AppConstants.apiTokenKey, walletHelper.getUserApiToken());
                params.put(AppConstants.typeKey, mode);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Returns without waiting; the reply arrives later in onResult with a tag saying
                // what kind of reply it is.
                OrderResponseHandler.getInstance(context).postRequest(responseListener, AppConstants.generateOrderUpiNativeMgUrl, params);
            }
            else {
                // Offline path: only a warning dialog is shown. No request is sent and no wait
                // dialog appears.
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }

    /**
     * Handles every reply to the order request, whatever its tag. The amount field is cleared
     * after any reply that doesn't throw.
     */
    @Override
    public void onResult(String tag, String response) {
        try {
            hideProgress();
            // Only an "ORDERID" reply carries order data; any other tag goes to the else branch.
            if (tag.equals("ORDERID")) {
                // The literal strings "null" and "[]", and an empty body, all count as no order
                // and give a generic toast.
                if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(response);
                    orderId = (jsonObject.has("orderid")) ? jsonObject.getString("orderid") : "";
                    deeplink = (jsonObject.has("deeplink")) ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = (jsonObject.has("callback")) ? jsonObject.getString("callback") : "";
                    String sessionId = "";
                    // "data" holds its own JSON, read as a string and parsed a second time. For
                    // example, data {"session_id":"s1"} gives sessionId "s1". If "data" is the
                    // literal "null", a toast is shown and sessionId stays "". If "data" or its
                    // session_id is absent, sessionId also stays "".
                    if (jsonObject.has("data")) {
                        if (!jsonObject.getString("data").equals("null")) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            sessionId = jsonObject1.has("session_id")? jsonObject1.getString("session_id") : "";
                        }
                        else {
                            Toast.makeText(context, "Data = null", Toast.LENGTH_LONG).show();
                        }
                    }
                    // init has to run before startPayment because only init receives the session
                    // id and this activity as the callback; startPayment is given just the
                    // activity. The SDK debug flag follows AppConstants.enabled.
                    if (!sessionId.isEmpty()) {
                        // Initialize SDK
                        PaymentSdk.init(new PaymentConfig.Builder(context)
                                .sessionId(sessionId)
                                .enableDebug(AppConstants.enabled)
                                .callback(this)
                                .build());
                        // Start payment
                        PaymentSdk.startPayment(UsingMobRobUPIActivity.this);
                    }
                    else {
                        Toast.makeText(context, "Session ID Empty", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                }
            }
            else {
                // A "SUCCESS" tag shows nothing here. Any other non-order tag shows a warning with
                // the tag as title and the reply as body.
                if (!tag.equals("SUCCESS")) {
                    SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText(tag).setContentText(response).show();
                }
            }
            amountInput.setText("");
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            // Switches on the clicked view's id. The lint suppression covers using R.id values as
            // case labels.
            switch (v.getId()) {
                case R.id.btn_add: {
                    // An invalid amount shows the error text and focuses the input, and no request
                    // is made.
                    if (validateAmount()) {
                        startPayment(selectedMode, amountInput.getText().toString().trim());
                    }
                }
                break;

                case R.id.main: {
                    try {
                        // Marks "main" as selected: white text and selector background on it,
                        // black text and edit-text background on the other button. The ids looked
                        // up here are the same views held in mainButton and dmrButton.
                        selectedMode = "main";
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_edittext_icon));
                    }
                    catch (Exception ex) {
                        ex.fillInStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;

                case R.id.dmr: {
                    try {
                        // Mirror of the "main" case: the styles are swapped, and later payments
                        // use type "dmr".
                        selectedMode = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_selector_iconcolor));
                    }
                    catch (Exception ex) {
                        ex.fillInStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }

    /**
     * Called on Success
     * @param result
     */
    @Override
    public void onSuccess(@NonNull PaymentResult result) {
        try {
            // The dialog is skipped if the activity is already finishing, so it isn't shown on a
            // closing window.
            if (!isFinishing()) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                // The dialog body is the transaction id the SDK returned.
                errorDialog.setTitleText("Success").setContentText(result.transactionId).show();
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }

    /**
     * Called on failure
     * @param error
     */
    @Override
    public void onFailure(@NonNull PgError error) {
        try {
            if (!isFinishing()) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                // The dialog body is the error message carried by the SDK's error object.
                errorDialog.setTitleText("Failure").setContentText(error.getMsg()).show();
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }

    /**
     * Called on user cancel
     */
    @Override
    public void onCancel() {
        try {
            if (!isFinishing()) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                // A cancel by the user gets fixed title and body texts, with no detail from the
                // SDK.
                errorDialog.setTitleText("User Cancel").setContentText("Cancelled").show();
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.fillInStackTrace();
        }
    }
}
