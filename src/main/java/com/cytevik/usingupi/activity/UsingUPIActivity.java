/*
 * Lets the user enter an amount and pick a "main" or "dmr" target, then pays through whichever app
 * the user picks for the payment link and asks the server for the result. The "dmr" choice is
 * offered only when the session store's separate DMR balance flag is "true". A click on the add
 * button validates the amount and posts an order request through OrderResponseHandler, whose reply
 * comes back to onResult. onResult stores the order id, link and callback URL in fields, then
 * opens a chooser for the link. When control returns to onActivityResult, the stored order id is
 * posted as JSON to the callback URL on a background thread. The reply is shown in resultDialog,
 * which onDestroy dismisses.
 */
package com.cytevik.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ResponseListener;

import app.state.ApiClient;

import app.payment3.OrderResponseHandler;

/**
 * Handles clicks on its own buttons and receives the order reply as a ResponseListener; the status
 * check after payment uses OkHttp callbacks instead of this listener.
 */
public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public Context context;
    public static final String TAG = UsingUPIActivity.class.getSimpleName();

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
     * orderId and callbackUrl are written by onResult and read later by the status thread in
     * onActivityResult, so that check always uses the most recent order. Before any reply they are
     * "0".
     */
    public String selectedMode = "main", orderId = "0", deeplink = "0", callbackUrl = "0";
    /**
     * Keeps the last status dialog so that onDestroy can dismiss it; each new status reply
     * replaces it.
     */
    public SweetAlertDialog resultDialog;

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open; focusView switches it to always visible only after a
        // failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_icaddbal);
        (new SessionStore(this)).applyWindowInsets(getWindow(), getWindow().getDecorView());


        context = UsingUPIActivity.this;
        // Holding this activity as the listener is what routes the order reply back into onResult.
        responseListener = this;
        walletHelper = new SessionStore(getApplicationContext());
        appHelper = new AppHelper(getApplicationContext());

        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so only hideProgress, called at the start of onResult, removes the wait
        // dialog.
        progressDialog.setCancelable(false);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.addmoney));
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

        // Initial state shows "main" as selected, using the same drawables that onClick swaps.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_edittext_icon));

        // Only the exact string "true" shows the mode picker; otherwise selectedMode can never
        // leave "main".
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
        // The isShowing check makes this a no-op when nothing is showing, so onResult can call it
        // every time.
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
            // After trimming, a length below 1 means blank, so "  " is rejected while "0" or any
            // other text passes without a numeric check.
            if (amountInput.getText().toString().trim().length() < 1) {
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
        catch (Exception e) {
            // Any exception is logged and falls through to return false, so nothing is submitted.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * submit payment
     * @param mode : main or dmr
     * @param amount : amount
     */
    private void submitPayment(String mode, String amount) {
        try {
            // Check for network connection
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // Connected path: the wait dialog is shown first so it covers the time until
                // onResult.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Example: with "main" selected and "250" typed, the request carries the user's
                // API token, type "main", amount "250" and the JSON format flag.
                params.put(AppConstants.apiTokenKey, walletHelper.getUserApiToken());
                params.put(AppConstants.typeKey, mode);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Returns without waiting; the tagged reply arrives later in onResult.
                OrderResponseHandler.getInstance(context).postRequest(responseListener, AppConstants.generateOrderUpiNativeV3Url, params);
            }
            else {
                // Offline path: only a warning dialog is shown, and no request or wait dialog.
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    @Override
    public void onResult(String tag, String response) {
        try {
            hideProgress();
            // Only an "ORDERID" reply carries order data; other tags go to the else branch.
            if (tag.equals("ORDERID")) {
                // The literal strings "null" and "[]", and an empty body, all count as no order.
                if (!response.equals("null") && !response.isEmpty() && !response.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(response);
                    orderId = (jsonObject.has("orderid")) ? jsonObject.getString("orderid") : "";
                    deeplink = (jsonObject.has("deeplink")) ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = (jsonObject.has("callback")) ? jsonObject.getString("callback") : "";
                    if (deeplink.length() > 0) {
                        Intent deepIntent = new Intent();
                        deepIntent.setAction(Intent.ACTION_VIEW);
                        deepIntent.setData(Uri.parse(deeplink));
                        // The chooser lets the user pick any app that can view this URI. Request
                        // code 4400 is handed back to onActivityResult, and the options bundle is
                        // null.
                        startActivityForResult(Intent.createChooser(deepIntent, "Pay with..."), 4400, null);
                    }
                    else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                }
            }
            else {
                // A "SUCCESS" tag shows nothing. Any other non-order tag shows a warning with the
                // tag as title and the reply as body.
                if (!tag.equals("SUCCESS")) {
                    SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText(tag).setContentText(response).show();
                }
            }
            // The amount is cleared after every reply that doesn't throw, including failures.
            amountInput.setText("");
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            // The status check below doesn't look at requestCode, resultCode or data. It runs
            // whenever this callback arrives while connected and the activity isn't finishing.
            super.onActivityResult(requestCode, resultCode, data);
            // When offline, nothing happens here: no toast and no status request.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Toast.makeText(context, AppConstants.pleaseWaitMessage, Toast.LENGTH_LONG).show();
                if (!isFinishing()) {
                    // The JSON body is built on a new thread. The OkHttp callbacks below also run
                    // off the main thread, which is why every UI change inside them goes through
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            JSONObject mainParams = new JSONObject();
                            try {
                                // Example: for stored orderId "A1" the body is {"orderId":"A1"}.
                                // If the last reply had no orderid, it is sent as "".
                                mainParams.put("orderId", orderId);
                            } catch (JSONException e1) {
                                e1.fillInStackTrace();
                            }
                            // The target URL and body are logged only when AppConstants.enabled is
                            // true.
                            if (AppConstants.enabled)
                                Log.e("map : ", walletHelper.getCallbackUrl(callbackUrl) + mainParams.toString());
                            // The target URL comes from the session store, given the callbackUrl
                            // stored by onResult. enqueue returns at once, and the result arrives
                            // in onFailure or onResponse.
                            ApiClient.getInstance().postJson(walletHelper.getCallbackUrl(callbackUrl), mainParams.toString()).enqueue(new Callback() {

                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    // On a transport failure, a short toast is shown on the UI
                                    // thread and there is no retry.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(context, "failed......", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read once into a string; an OkHttp response body
                                    // can only be consumed once.
                                    final String result = response.body().string();
                                    if (AppConstants.enabled) Log.e("success........", "success" + result);
                                    // The literal strings "null" and "[]", and an empty body, are
                                    // dropped without any message.
                                    if (!result.equals("null") && !result.equals("") && !result.equals("[]")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // A missing statuscode or status becomes "", which
                                            // leads to the warning dialog below.
                                            String statuscode = (jsonObject.has("statuscode")) ? jsonObject.getString("statuscode") : "";
                                            String status = (jsonObject.has("status")) ? jsonObject.getString("status") : "";
                                            // If the activity is finishing, no dialog is posted
                                            // and only a debug log is written.
                                            if (!isFinishing()) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // "SUCCESS" and "PENDING" both get the success-style
                                                        // dialog; every other code gets a warning. For
                                                        // example, statuscode "FAILED" with status
                                                        // "Declined" shows a warning titled "FAILED" with
                                                        // body "Declined".
                                                        if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                            resultDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                                            resultDialog.setTitleText(statuscode);
                                                            resultDialog.setContentText(status);
                                                            resultDialog.show();
                                                        }
                                                        else {
                                                            resultDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                            resultDialog.setTitleText(statuscode);
                                                            resultDialog.setContentText(status);
                                                            resultDialog.show();
                                                        }
                                                    }
                                                });
                                            }
                                            else if (AppConstants.enabled) Log.e(TAG, "CLOSE");
                                        } catch (JSONException e2) {
                                            // A malformed JSON body is swallowed here, and the
                                            // user sees nothing.
                                            e2.fillInStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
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
                    // An invalid amount shows the error text and focuses the input, and nothing is
                    // submitted.
                    if (validateAmount()) {
                        submitPayment(selectedMode, amountInput.getText().toString().trim());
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
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;

                case R.id.dmr: {
                    try {
                        // Mirror of the "main" case: the styles are swapped, and later orders use
                        // type "dmr".
                        selectedMode = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context,  R.drawable.abc_android_selector_iconcolor));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
            }
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the last status dialog keeps it from outliving the activity's window. The
        // null check covers screens where no status reply was ever shown.
        if (null != resultDialog) resultDialog.dismiss();
    }

}
