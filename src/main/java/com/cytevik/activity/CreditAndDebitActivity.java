/*
 * Lets a signed-in account credit or, when allowed, debit the balance of another username,
 * optionally from a separate DMR wallet, and shows the account's own balances. onCreate builds the
 * form from the session flags, starts the username-list and payment-mode loads, and wires the
 * radio groups, spinner and text watchers into the fields that submitPayment later reads. Every
 * network helper is given this activity as its listener, so all replies come back through
 * onResult, which chooses an action from the response string. A submit click runs the validators
 * in a fixed order, sends the request, then clears the form while the reply is still pending.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.model.PaymentModeBean;
import com.cytevik.model.UserListBean;

import app.api.CreditRequest;
import app.api.PaymentModeFetcher;
import app.api.SessionManager;
import app.api.UserListHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import listener.ItemActionListener;
import listener.ResponseListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click handler for the submit button and as the ResponseListener for every
 * request it sends.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that vector
        // drawables can be loaded from resources through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The initial value is always replaced in onCreate from the session role; onClick refuses to
     * submit when the final value is null or "user".
     */
    private String transferType = "Vendor";
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView usernameInput, amountInput;
    private TextView usernameError, amountError, infoError, mainText;
    private EditText infoInput;
    private TextView currentBalance;
    private RadioGroup radioGroup, dmrRadioGroup;
    private RadioButton debitRadio, dmrRadio, mainRadio;
    private Button submitButton;
    private Context context;
    private SessionStore userSession;
    private AppHelper appHelper;
    private ProgressDialog progressDialog;
    private ResponseListener responseListener;
    private ItemActionListener resultHandler;
    /**
     * 0 selects the add-balance URL and 1 the reverse-balance URL in submitPayment; it starts at
     * credit and only the radio group changes it.
     */
    private int transactionType = 0;
    private Spinner paymentModeSpinner;
    /**
     * Holds the spinner labels, with the placeholder at index 0. It stays null until
     * populatePaymentModes finds a non-empty list, and the spinner only looks up paymentId while
     * it is non-null.
     */
    private ArrayList paymentModes;
    /**
     * Both remain null until the spinner reports a selection; validatePaymentMode and
     * validatePaymentId reject the submit while this is so.
     */
    private String paymentMode = null;
    private String paymentId = null;
    private String defaultPaymentLabel = "Payment Mode";
    private TextView pinError;
    private EditText pinInput;
    private TextView dmrBalance;
    private LinearLayout dmrView;
    /**
     * Sent as the type parameter of every credit or debit. Only the DMR radio group can change it,
     * and that group is wired only when the session has a separate DMR balance.
     */
    private String walletType = "main";
    private ArrayList usernames;
    private String intentUsername;
    /**
     * Suggested amounts for the amount field's autocomplete; the user can still type any other
     * value.
     */
    private String[] amountOptions = new String[]{"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "10000", "15000", "20000", "25000"};

    /**
     * Initiate.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens; focusView switches it to visible only
        // when a validator moves focus to a field with an error.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = CreditAndDebitActivity.this;
        responseListener = this;
        // Taken from a static field that other code may leave null; onResult checks for null
        // before calling it.
        resultHandler = AppConstants.apiListenerC;
        userSession = new SessionStore(getApplicationContext());
        appHelper = new AppHelper(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Each known session role is mapped to a different AppConstants role value; any other role
        // falls back to AppConstants.userType.
        if (userSession.getRole().equals("Vendor")) {
            transferType = AppConstants.memberRole;
        } else if (userSession.getRole().equals("Dealer")) {
            transferType = AppConstants.vendorRole;
        } else if (userSession.getRole().equals("MDealer")) {
            transferType = AppConstants.dealerRole;
        } else if (userSession.getRole().equals("SDealer")) {
            transferType = AppConstants.mDealerRole;
        } else transferType = AppConstants.userType;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        usernameInput = (AutoCompleteTextView) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        // Sent as soon as the username field is bound, with no progress dialog; the suggestions
        // are only attached once the "USER" reply reaches onResult.
        requestUserList();

        amountInput = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, amountOptions);
        amountInput.setAdapter(adapter);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        // The PIN row is shown only when both session flags are the string "true"; validatePin
        // tests the same two flags, so a hidden PIN field is never required.
        if (userSession.getEnablePin().equals("true") && userSession.getEnablePinForFundTransfer().equals("true")) {
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pin).setVisibility(View.GONE);
        }

        pinInput = (EditText) findViewById(R.id.input_pinsecure);
        pinError = (TextView) findViewById(R.id.errorinputpinsecure);

        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        mainText = (TextView) findViewById(R.id.main_text);
        currentBalance = (TextView) findViewById(R.id.bal_current);
        // The stored balance text is parsed as a double and printed back, so, for example, "250"
        // is shown as "250.0" after the rupee symbol.
        currentBalance.setText(AppConstants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());

        debitRadio = (RadioButton) findViewById(R.id.debit);

        // With reversal turned off, the debit choice is hidden and the title changes to credit;
        // transactionType then keeps its initial 0, so every submit credits.
        if (userSession.getReverseFlag().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedOption) {

                if (selectedOption == R.id.credit) {
                    transactionType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (selectedOption == R.id.debit) {
                    transactionType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }

        });

        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalance = (TextView) findViewById(R.id.dmr_current);
        dmrRadioGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);

        mainRadio = (RadioButton) findViewById(R.id.main);
        mainRadio.setText(AppConstants.mainPrefix);

        dmrRadio = (RadioButton) findViewById(R.id.dmr);
        dmrRadio.setText(AppConstants.dmrPrefix);

        // The DMR views and the wallet listener exist only in this branch; otherwise walletType
        // stays "main" for every request.
        if (userSession.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalance.setVisibility(View.VISIBLE);

            dmrBalance.setText(AppConstants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());

            dmrRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int selectedOption) {
                    if (selectedOption == R.id.main) {
                        walletType = "main";
                    } else if (selectedOption == R.id.dmr) {
                        walletType = "dmr";
                    }
                }
            });
        } else {
            dmrView.setVisibility(View.GONE);
            mainText.setText(getResources().getString(R.string.acount_balance));

            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalance.setVisibility(View.GONE);
        }

        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);

        // The flag is static, so once a "MODE" reply clears it in onResult, later openings of this
        // screen fill the spinner from AppData.paymentModeList without fetching again.
        if (AppConstants.trueFlag4) {
            requestPaymentModes();
        } else {
            populatePaymentModes();
        }

        // Setting a new adapter in populatePaymentModes can select the first item again, which
        // resets paymentMode to the placeholder label.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    paymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModes != null) {
                        // Runs only after the list has been built from AppData, so with the
                        // single-label fallback adapter paymentId is never set here.
                        paymentId = appHelper.getPaymentId(context, paymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        try {
            // When the screen is opened for a specific user, the username arrives in the extras
            // and is pre-filled, with the cursor placed after its last character.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intentUsername = (String) extras.get(AppConstants.usernameKey);
                if (intentUsername != null) {
                    usernameInput.setText(intentUsername);
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Registered after the username is pre-filled and before the text watchers are added, so
        // the pre-fill does not start live validation.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        infoInput.addTextChangedListener(new FieldTextWatcher(infoInput));
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.btn_credit_debit) {
                try {
                    // For a null or "user" transfer type the click does nothing, with no message.
                    if (transferType == null || transferType.equals("user")) {
                    } else {

                        // The && chain stops at the first check that fails, so only that field's
                        // error or dialog appears. The order is username, payment mode label,
                        // payment id, amount, info, then PIN.
                        if (validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount() && validateInfo() && validatePin()) {

                            submitPayment(transactionType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentId, pinInput.getText().toString().trim());
                            // The values are already copied into the request map, so the form can
                            // be cleared while the request is in flight. The spinner is rebuilt so
                            // it returns to its placeholder.
                            usernameInput.setText("");
                            amountInput.setText("");
                            infoInput.setText("");
                            pinInput.setText("");
                            populatePaymentModes();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    // Fetch Balance
    private void refreshStatus() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                final Map<String, String> params = new HashMap<String, String>();
                // Sent with an empty parameter map. Its reply also comes back to this activity's
                // onResult, because responseListener is this.
                SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, userSession.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);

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
     * Handle Responses.
     *
     * @param response the response
     * @param message  the message
     */
    @Override
    public void onResult(String response, String message) {

        try {
            // Every reply closes the progress dialog first, whichever request started it, so a
            // failure reply cannot leave the screen blocked.
            hideProgress();

            if (response.equals("SUCCESS")) {

                // Both balance labels are redrawn from the session store, including the DMR label
                // even when its row is hidden.
                currentBalance.setText(AppConstants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
                dmrBalance.setText(AppConstants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
                if (resultHandler != null) {
                    resultHandler.onItemAction(userSession, null, "1", "2");
                } else {
                    return;
                }

            } else if (response.equals("CRDR")) {

                // After a completed credit or debit, a balance refresh is started and its own
                // reply later arrives through the "SUCCESS" branch; the success dialog shows the
                // server message at once.
                refreshStatus();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

            } else if (response.equals("MODE")) {

                // Clearing the static flag means later openings of the screen skip the
                // payment-mode fetch in onCreate.
                AppConstants.trueFlag4 = false;
                populatePaymentModes();

            } else if (response.equals("USER")) {

                populateUsernames();

            } else if (response.equals("NOUSER")) {
            } else if (response.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (response.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * requested creditOrDebit
     *
     * @param transactionType can be credit or debit
     * @param username        to whom this transaction goes
     * @param amount          amount to transfer.
     * @param info            information about transaction
     */

    private void submitPayment(int transactionType, String username, String amount, String info, String paymentId, String pin) {

        // The progress dialog is shown only when a request is actually sent; the dialog for an
        // unknown transaction type hides it again right away, and the offline path never shows it.
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.uidKey, username);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.paymentModeId, paymentId);
                params.put(AppConstants.paymentInfo, info);
                params.put(AppConstants.typeKey, walletType);
                params.put(AppConstants.pinKey, pin);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // transactionType picks the endpoint: 0 posts to the add-balance URL and 1 to the
                // reverse-balance URL, each with the same parameter map.
                if (transactionType == 0) {
                    CreditRequest.getInstance(context).sendRequest(responseListener, AppConstants.addBalanceUrl, params);
                } else if (transactionType == 1) {
                    CreditRequest.getInstance(context).sendRequest(responseListener, AppConstants.reverseBalanceUrl, params);
                } else {
                    hideProgress();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something))
                            .show();
                }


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

    public void requestPaymentModes() {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply is handled by the "MODE" branch of onResult, which fills the spinner
                // from AppData.paymentModeList.
                PaymentModeFetcher.getInstance(getApplicationContext()).fetch(responseListener, AppConstants.paymentModesUrl, params);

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

    public void requestUserList() {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                UserListHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.usersUrl, params);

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

    private void populatePaymentModes() {

        try {

            // An empty or null list falls through to an adapter holding only the placeholder text,
            // and the paymentModes field keeps whatever value it had before.
            if (AppData.paymentModeList != null && AppData.paymentModeList.size() > 0) {

                paymentModes = new ArrayList<>();
                paymentModes.add(0, defaultPaymentLabel);
                // i walks the stored beans and j is one ahead, because index 0 holds the
                // placeholder. Two modes A and B give ["Payment Mode", A, B].
                for (int i = 0, j = 1; i < AppData.paymentModeList.size(); i++, j++) {
                    paymentModes.add(j, ((PaymentModeBean) AppData.paymentModeList.get(i)).getPaymentmode());
                }

                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, paymentModes);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(adapter);

            } else {
                String[] payments = new String[]{"Payment Mode"};
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, payments);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void populateUsernames() {

        try {

            // With no users, the adapter gets a single empty string, so the field still has an
            // adapter but offers no real names.
            if (AppData.userList != null && AppData.userList.size() > 0) {

                usernames = new ArrayList<>();

                for (int i = 0; i < AppData.userList.size(); i++) {
                    usernames.add(((UserListBean) AppData.userList.get(i)).getUserName());
                }

                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, usernames);
                usernameInput.setAdapter(adapter);

            } else {
                String[] usernames = new String[]{""};
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, usernames);
                usernameInput.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean validateUsername() {

        try {
            String username = usernameInput.getText().toString().trim();

            // After trimming, an empty name gets the "required" message and a name of 1 to 9
            // characters gets the length message. For example, a 9-character name fails and a
            // 10-character name passes.
            if (username.length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                if (username.length() <= 9) {
                    usernameError.setText(getString(R.string.err_v_msg_usernamep));
                    usernameError.setVisibility(View.VISIBLE);
                    focusView(usernameInput);
                    return false;
                } else {
                    usernameError.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that something was entered; the text is sent as-is, without being parsed as a
     * number.
     */
    private boolean validateAmount() {

        try {
            String amount = amountInput.getText().toString().trim();
            if (amount.length() < 1) {
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    private boolean validateInfo() {

        try {

            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    private boolean validatePin() {

        try {
            // The PIN is required only under the same pair of session flags that made its row
            // visible in onCreate; otherwise this always returns true.
            if (userSession.getEnablePin().equals("true") && userSession.getEnablePinForFundTransfer().equals("true")) {

                if (pinInput.getText().toString().trim().length() < 1) {
                    pinError.setText(getString(R.string.enter_new_pin));
                    pinError.setVisibility(View.VISIBLE);
                    focusView(pinInput);
                    return false;
                } else {
                    pinError.setVisibility(View.GONE);
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

    }

    private boolean validatePaymentMode() {

        try {
            // Compares against the placeholder literal, which matches both defaultPaymentLabel and
            // the fallback adapter's only item. A null paymentMode, when nothing has been
            // selected, throws here and is caught, which returns false.
            if (paymentMode.equals("Payment Mode")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validatePaymentId() {

        try {
            // Catches the case where a real mode label was chosen but no id was found for it, and
            // also the case where the spinner held only the fallback placeholder.
            if (paymentId == null) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment_id))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private void showProgress() {
        // The isShowing guard keeps repeated calls from stacking dialogs; hideProgress uses the
        // same guard so it can be called on every reply.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void focusView(View view) {
        // The keyboard mode changes only when the view actually takes focus; once changed, it
        // stays visible for the rest of the screen's life.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-validates one field as the user types, with each instance bound to the field it was
     * created for. The PIN field gets no watcher, so it is checked only on submit.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {

                // The switch uses the watched view's id, and all three cases read their own field
                // directly rather than the Editable argument.
                switch (view.getId()) {

                    case R.id.input_username:
                        // A non-empty field is validated, while a field that becomes empty just
                        // hides its error. The "required" messages therefore appear only when
                        // submit is pressed.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else {
                            infoError.setVisibility(View.GONE);
                        }
                        break;

                }


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
