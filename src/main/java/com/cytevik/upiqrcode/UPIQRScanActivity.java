/*
 * Shows a UPI payee taken from the launching intent's extras, collects an amount and a note, asks
 * for confirmation in a popup, then posts the transfer through VpaResponseHandler. The activity is
 * its own ResponseListener, so the transfer reply and the later balance request both arrive in
 * onResult, which branches on the status string. Balance labels are read from SessionStore at
 * start and again on a SUCCESS status; a second DMR balance appears only when the session flag is
 * the string "true". An AmountTextWatcher keeps the pay button label in step with the typed
 * amount.
 */
package com.cytevik.upiqrcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ItemActionListener;
import listener.ResponseListener;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;
import app.payment3.VpaResponseHandler;
import app.session.SessionStore;

import java.util.HashMap;

public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {


    public Toolbar toolbar;
    public Context context;
    public ResponseListener responseListener;
    public SessionStore sessionManager;
    /**
     * Non-cancelable progress dialog shown while a transfer is in flight and dismissed at the top
     * of onResult, so the screen stays blocked until a reply comes back.
     */
    public ProgressDialog pb;
    public TextView bal;
    public TextView separateDmrBal;
    public ImageView image;
    public TextView name,getUserid,errorinputAmount,errorinputInfo;
    public Button btn_pay;
    public EditText inputAmount,inputInfo;
    /**
     * Payee account name, UPI handle and payload copied from the intent extras in onCreate;
     * getupiDataKey is sent unchanged as the transfer payload, and all three stay null if the
     * intent carries no extras.
     */
    public String getAcnameUploadKey,getupiHandleKey,getupiDataKey;
    /**
     * Taken from the shared AppConstants.apiListenerC at creation; it may be null, which onResult
     * checks before notifying it of a SUCCESS status.
     */
    public ItemActionListener itemActionListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);
        context = this;
        responseListener = this;
        itemActionListener= AppConstants.apiListenerC;
        sessionManager = new SessionStore(context);
        pb = new ProgressDialog(this);
        pb.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bal = (TextView) findViewById(R.id.bal);
        separateDmrBal = (TextView) findViewById(R.id.dmr_bal);
        // The flag is compared as a string, so only the exact text "true" shows the DMR label; any
        // other value, including "True", hides it, while the main balance is shown in both cases.
        if (sessionManager.getSeparateDmrBalance().equals("true")) {
            bal.setVisibility(View.VISIBLE);
            separateDmrBal.setVisibility(View.VISIBLE);
            bal.setText(AppConstants.mainPrefix + AppConstants.rupeeSymbol + sessionManager.getUserBalance());
            separateDmrBal.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + sessionManager.getDmrUserBalance());
        } else {
            bal.setText(AppConstants.mainPrefix + AppConstants.rupeeSymbol + sessionManager.getUserBalance());
            separateDmrBal.setVisibility(View.GONE);
        }


        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        getUserid = (TextView) findViewById(R.id.userid);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        inputInfo = (EditText) findViewById(R.id.input_info);
        errorinputInfo = (TextView) findViewById(R.id.errorinputInfo);

        // Extras are cast straight to String; a value of another type throws ClassCastException,
        // which is logged to Crashlytics and leaves the fields set only up to the failing key.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                getAcnameUploadKey = (String) extras.get(AppConstants.acNameKey2);
                getupiHandleKey = (String) extras.get(AppConstants.upihandleKey);
                getupiDataKey = (String) extras.get(AppConstants.upidataKey);

                name.setText(getAcnameUploadKey);
                getUserid.setText(getupiHandleKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // Listeners are attached only after every view is looked up, since the watcher and the
        // click handler both touch inputAmount, btn_pay and the error label.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        inputAmount.addTextChangedListener(new AmountTextWatcher(inputAmount));
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay:
                    try {
                        // The popup is built only when the handle is non-empty and validateAmount
                        // passes; on an empty amount validateAmount shows the inline error and
                        // focuses the field instead. For an input of "250" the popup title stacks
                        // the payee name, the handle and ₹250 on three lines.
                        if ((getupiHandleKey.length() > 0) && (validateAmount())) {
                            // Confirmation popup: confirm sends the transfer, cancel clears the inputs
                            PopupBuilder.PopupBuilderConfig config = new PopupBuilder.PopupBuilderConfig(this);
                            config.setBackgroundColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(name.getText().toString().trim() + "\n" +
                                            getUserid.getText().toString().trim() + "\n" +  AppConstants.rupeeSymbol+ inputAmount.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveBtnText(getResources().getString(R.string.Send))
                                    .setPositiveBtnBackground(Color.parseColor(AppConstants.darkGreenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), PopupIconVisibility.Visible)
                                    .onPositiveClicked(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            // Amount and note are read again at confirm time,
                                            // trimmed, and sent as plain strings; no numeric
                                            // parsing happens on the device.
                                            sendTransferRequest(inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim());
                                        }
                                    })
                                    .onNegativeClicked(new PopupAction() {
                                        @Override
                                        public void onAction() {
                                            inputAmount.setText("");
                                            inputInfo.setText("");
                                        }
                                    })
                                    .build();
                        }
                        // Runs whether or not validation passed, so every tap on pay dismisses the
                        // keyboard; when validateAmount has just called requestFocus and asked for
                        // an always-visible keyboard, these lines hide it again.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks only that the trimmed amount is non-empty, with no parsing or range check. It returns
     * false on an empty field; an exception inside is logged, and the method then returns true.
     */
    private boolean validateAmount() {
        try {

            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Watches one view passed in and acts only when that view's id is input_amount; any other id
     * falls through the switch with no effect.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {

                    case R.id.input_amount:
                        // Typing "250" hides the error and relabels the button as the pay text,
                        // two spaces, the rupee sign and 250. A lone "0" is cleared instead:
                        // setText("") fires this watcher again, which takes the empty branch and
                        // resets the button to the plain pay label. Only the exact text "0" is
                        // cleared, so "05" stays.
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                btn_pay.setText(getString(R.string.pay) + "  " + AppConstants.rupeeSymbol + inputAmount.getText().toString().trim());
                            }

                        } else {
                            errorinputAmount.setVisibility(View.GONE);
                            btn_pay.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The isShowing guards make show and dismiss harmless to repeat, so onResult can always call
     * hide even when no dialog was shown.
     */
    private void showProgressDialog() {
        if (!pb.isShowing()) {
            pb.show();
        }
    }

    private void hideProgressDialog() {
        if (pb.isShowing()) {
            pb.dismiss();
        }
    }


    /**
     * Fetches balances again after a VPA reply by sending the session user name to the
     * verify-token URL with empty params and this activity as the listener; no progress dialog is
     * shown for it. When offline, only a warning dialog appears and nothing is sent.
     */
    private void refreshBalance() {

        try {
            HashMap<String, String> params = new HashMap<>();
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener,
                        sessionManager.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the transfer form from the API token, the intent payload, the amount, the device
     * location from the session, the note and the JSON format flag, then posts it to
     * vpaTransferUrl. The progress dialog is shown before sending and hidden in onResult; when
     * offline, a warning appears and the dialog is never shown.
     */
    public final void sendTransferRequest(String amount, String info) {

        try {
            HashMap<String, String> params = new HashMap<>();
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                pb.setMessage(getResources().getString(R.string.please_wait));
                showProgressDialog();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.upidataKey, getupiDataKey);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.latlongKey, sessionManager.getDeviceLocation());
                params.put(AppConstants.paymentInfo, info);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                VpaResponseHandler.getInstance(context).sendRequest(responseListener,
                        AppConstants.vpaTransferUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String errorCode) {
        try {
            hideProgressDialog();
            if (status.equals("SUCCESS")) {
                if (sessionManager.getSeparateDmrBalance().equals("true")) {
                    separateDmrBal.setVisibility(View.VISIBLE);
                    bal.setVisibility(View.VISIBLE);
                    bal.setText(AppConstants.mainPrefix + AppConstants.rupeeSymbol + sessionManager.getUserBalance());
                    separateDmrBal.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + sessionManager.getDmrUserBalance());
                } else {
                    bal.setText(AppConstants.mainPrefix + AppConstants.rupeeSymbol + sessionManager.getUserBalance());
                    separateDmrBal.setVisibility(View.GONE);
                }
                if (itemActionListener != null) {
                    // Passes the session store, a null item and the literal codes "1" and "2";
                    // what these mean is up to the listener.
                    itemActionListener.onItemAction(sessionManager, null, "1", "2");
                }


            } else if (status.equals("VPA")) {
                refreshBalance();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(errorCode)
                        .show();
                inputAmount.setText("");
                inputInfo.setText("");
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorCode)
                        .show();
            }else if (status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorCode)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorCode)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
