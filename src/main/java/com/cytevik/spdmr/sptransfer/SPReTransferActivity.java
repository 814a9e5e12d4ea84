/*
 * Lets the user pick a saved beneficiary from a spinner, accept or edit a prefilled amount,
 * confirm in a dialog and send a re-transfer request to AppConstants.reInitializeUrl. onCreate
 * reads a sender value and a default amount from the intent extras and fills the spinner from
 * AppData.beneficiaryList through loadBeneficiaries. The spinner listener copies the chosen
 * entry's code, name, account number and IFSC into fields that onClick and sendTransferRequest
 * read later. The activity passes itself as the ResponseListener to the request senders, and
 * onResult handles the status replies: it dismisses the progress dialog, then notifies the two
 * shared ItemActionListeners, starts a status enquiry or shows a warning.
 */
package com.cytevik.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.SessionManager;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.remittance.api.RetransResponseHandler;
import app.session.SessionStore;
import app.model.Beneficiary;
import app.state.AppData;

public class SPReTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public TextInputLayout amountLayout;

    public EditText amountField;
    /**
     * accountNumber, ifscCode and beneficiaryName start as empty strings, so the labels built in
     * onCreate before any selection show an empty value instead of "null". beneficiaryCode has no
     * initial value and stays null until a spinner selection matches an entry.
     */
    public String accountNumber = "";
    public String ifscCode = "";
    public String beneficiaryCode;
    public String beneficiaryName = "";
    /**
     * Read from the intent extras under AppConstants.agentParam and later passed as the trxnId
     * argument of sendTransferRequest. It is null when the extras lack that key or are absent.
     */
    public String senderMobile;

    public Context activityContext;
    public TextView nameView, accountNameView, accountNumberView, ifscView;
    /**
     * Prefills the amount field. Whenever extras are present it is replaced by the value under
     * AppConstants.amtParam, even when that key is missing.
     */
    public String defaultAmount = "0";
    public SessionStore requestHelper;
    public Spinner beneficiarySpinner;
    /**
     * Spinner items are the placeholder at index 0, followed by each beneficiary name in
     * AppData.beneficiaryList order. Spinner position p therefore maps to list index p - 1.
     */
    public ArrayList beneficiaryNames;
    /**
     * Acts as a sentinel: validateBeneficiary rejects exactly this text, and the selection
     * listener clears the beneficiary fields when it is chosen.
     */
    public String placeholderText = "Select Beneficiary";
    /**
     * Empty until the first selection event. Because validateBeneficiary rejects only the
     * placeholder, an empty value passes that check.
     */
    public String selectedBeneficiary = "";

    /**
     * Assigned from static AppConstants listeners in onCreate and called with the same arguments
     * after SUCCESS, ERROR or an unrecognised status. Either may be null, in which case it is
     * skipped.
     */
    public ItemActionListener handlerPrimary, handlerSecondary;
    public ResponseListener callbackListener;

    /**
     * Called at the start of onResult for every status. The isShowing checks here and in
     * showProgress make repeated calls have no extra effect.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Switches the window to an always-visible soft keyboard only when the view actually takes
     * focus. It is used to send the user to the amount field after a validation error.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns false only when the spinner shows the placeholder, and then shows a warning dialog.
     * Because valid starts false, an exception while building the dialog also yields false after
     * it is logged.
     */
    public final boolean validateBeneficiary() {
        boolean valid = false;
        try {
            if (selectedBeneficiary.equals(placeholderText)) {
                String message = this.activityContext.getResources().getString(R.string.select_benefnick);
                new MessageDialog(this.activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(this.activityContext.getResources().getString(R.string.oops))
                        .setContentText(message).show();
            } else
                valid = true;
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Run after a RETRANS reply. It sends an empty parameter map with the stored user name to
     * AppConstants.verifyTokenUrl through SessionManager, with this activity as the listener.
     * Without a connection it only shows a warning.
     */
    private void sendStatusEnquiry() {
        try {
            if (!NetworkUtils.INSTANCE.isConnected(this.activityContext)) {
                new MessageDialog(this.activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(this.activityContext.getString(R.string.oops))
                        .setContentText(this.activityContext.getString(R.string.network_conn)).show();
            } else {
                HashMap<String, String> params = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(callbackListener, this.requestHelper.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the trimmed text is non-empty: "  " fails and sets the layout error, while
     * "0" or non-numeric text passes. On success, any earlier error is cleared by disabling the
     * error state.
     */
    private boolean validateAmount() {
        if (this.amountField.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountField);
            return false;
        } else
            amountLayout.setErrorEnabled(false);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden here; focusAndShowKeyboard switches the mode to visible when
        // amount validation fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);

        new SessionStore(this).applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        // The activity serves both as the context for dialogs and as the ResponseListener handed
        // to RetransResponseHandler and SessionManager.
        activityContext = ((Context) (this));
        this.callbackListener = this;
        this.handlerPrimary = AppConstants.apiListenerB;
        this.handlerSecondary = AppConstants.apiListenerA;
        requestHelper = new SessionStore(getApplicationContext());
        // Not cancelable, so the back key cannot dismiss it while a request runs. Only
        // hideProgress in onResult dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);

        amountField = (EditText) findViewById(R.id.input_amt);
        amountField.setLongClickable(false);
        nameView = (TextView) findViewById(R.id.name);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // These labels are set before any selection, so they show the empty initial values. The
        // spinner listener rewrites all four on each selection.
        nameView.setText("Paying to \n" + this.beneficiaryName);
        accountNameView.setText("A/C Name : " + this.beneficiaryName);

        accountNumberView.setText("A/C Number : " + this.accountNumber);

        ifscView.setText("IFSC Code : " + this.ifscCode);
        try {
            // Read after the labels are set. Without an extras bundle, defaultAmount stays "0" and
            // senderMobile stays null. A failed cast is caught here and only printed.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.senderMobile = (String) extras.get(AppConstants.agentParam);
                this.defaultAmount = (String) extras.get(AppConstants.amtParam);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        amountField.setText(defaultAmount);

        // The spinner must be found before loadBeneficiaries runs, because that method sets its
        // adapter. If the order were reversed the call would fail, and the failure would only be
        // logged.
        this.beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);

        this.loadBeneficiaries();
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    selectedBeneficiary = beneficiarySpinner.getSelectedItem().toString();
                    // Matching is by spinner position, since slot 0 is the placeholder, entry i
                    // sits at position i + 1. The name must also agree.
                    if (beneficiaryNames != null && AppData.beneficiaryList != null && AppData.beneficiaryList.size() > 0) {
                        // Example: with entries A and B, choosing position 2 matches only i = 1,
                        // and only when B's name equals the spinner text. A mismatch leaves the
                        // previous beneficiary's fields unchanged.
                        for (int i = 0; i < AppData.beneficiaryList.size(); i++) {
                            if (i == position - 1 && ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getName().equals(selectedBeneficiary)) {
                                beneficiaryCode = ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getCode();
                                beneficiaryName = ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getName();
                                accountNumber = ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getAccountNumber();
                                ifscCode = ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getIfsc();
                            }
                        }
                    }
                    // Position 0 matches no entry, so choosing the placeholder clears all four
                    // fields. beneficiaryCode becomes "" rather than null here;
                    // validateBeneficiary blocks this state before any confirmation.
                    if (selectedBeneficiary.equals(placeholderText)) {
                        beneficiaryCode = "";
                        beneficiaryName = "";
                        accountNumber = "";
                        ifscCode = "";
                    }
                    nameView.setText("Paying to \n" + beneficiaryName);
                    accountNameView.setText("A/C Name : " + beneficiaryName);
                    accountNumberView.setText("A/C Number : " + accountNumber);
                    ifscView.setText("IFSC Code : " + ifscCode);
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    /**
     * Builds the spinner items with the placeholder first; count always equals i + 1, so names
     * follow list order. For example, entries A and B give [placeholder, A, B]. A null or empty
     * list leaves only the placeholder. Each call sets a new adapter, which replaces any earlier
     * items.
     */
    public final void loadBeneficiaries() {
        try {
            if (AppData.beneficiaryList != null && AppData.beneficiaryList.size() > 0) {
                this.beneficiaryNames = new ArrayList<String>();
                this.beneficiaryNames.add(0, placeholderText);
                int count = 1;
                for (int i = 0; i < AppData.beneficiaryList.size(); i++) {
                    this.beneficiaryNames.add(count, ((Beneficiary) (Object) AppData.beneficiaryList.get(i)).getName());
                    count++;
                }
                ArrayAdapter adapter = new ArrayAdapter(activityContext, android.R.layout.simple_list_item_single_choice, this.beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                this.beneficiarySpinner.setAdapter(adapter);

            } else {
                this.beneficiaryNames = new ArrayList<String>();
                this.beneficiaryNames.add(0, placeholderText);
                ArrayAdapter adapter = new ArrayAdapter(activityContext, android.R.layout.simple_list_item_single_choice, this.beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                this.beneficiarySpinner.setAdapter(adapter);

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * validateBeneficiary runs first, and && short-circuits, so the amount error appears only once
     * a beneficiary is chosen. Cancel only dismisses the dialog and keeps the entered amount. The
     * amount is read from the field again when Confirm is tapped.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_retransfer) {

                try {
                    if (validateBeneficiary() && validateAmount()) {
                        // A null beneficiaryCode means no selection has matched an entry. In that
                        // case no dialog appears and nothing is sent.
                        if (beneficiaryCode != null) {
                            new MessageDialog(activityContext, MessageDialog.NORMAL_TYPE)
                                    .setTitleText(this.accountNumber)
                                    .setContentText(beneficiaryName + "(" + " " + accountNumber + " " + ")" + AppConstants.lineBreakHtml + " " + "Amount" + " "+ amountField.getText().toString().trim())
                                    .setCancelText(this.activityContext.getString(R.string.cancel))
                                    .setConfirmText(this.activityContext.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();
                                            // senderMobile goes in the trxnId position and is sent
                                            // under AppConstants.transRefIdKey.
                                            sendTransferRequest(requestHelper.getCustomer(), beneficiaryCode, senderMobile, amountField.getText().toString().trim(), ifscCode);
                                        }
                                    })
                                    .show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a connection it shows a warning and returns without showing progress. Otherwise it
     * shows the non-cancelable progress dialog and posts the parameters to
     * AppConstants.reInitializeUrl through RetransResponseHandler, leaving onResult to hide the
     * dialog. Null arguments go into the map as null values, which HashMap accepts.
     */
    public final void sendTransferRequest(String customerId, String beneficiaryCode, String trxnId, String amount, String ifsc) {
        try {
            if (!NetworkUtils.INSTANCE.isConnected(this.activityContext)) {
                new MessageDialog(this.activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(this.activityContext.getString(R.string.oops))
                        .setContentText(this.activityContext.getString(R.string.network_conn)).show();
            } else {
                this.progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                this.showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, this.requestHelper.getUserApiToken());
                // client-side request id based on the current time
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, customerId);
                params.put(AppConstants.beneCodeKey, beneficiaryCode);
                params.put(AppConstants.transRefIdKey, trxnId);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.beneIfscKey, ifsc);

                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RetransResponseHandler.getInstance(activityContext).send(callbackListener, AppConstants.reInitializeUrl, params);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Status strings are matched exactly and case-sensitively. SUCCESS notifies both shared
     * listeners. RETRANS starts a status enquiry and shows message as the IMPS transaction ID
     * without notifying the listeners. ERROR and any other status show message in a warning and
     * notify both listeners. A null status throws after the progress dialog is already hidden, and
     * the exception is only logged.
     */
    @Override
    public void onResult(String status, String message) {

        try {
            this.hideProgress();
            if (status.equals("SUCCESS")) {
                if (this.handlerPrimary != null) {
                    this.handlerPrimary.onItemAction(this.requestHelper, null, "1", "2");
                }
                if (this.handlerSecondary != null) {
                    this.handlerSecondary.onItemAction(this.requestHelper, null, "1", "2");
                }

            } else if (status.equals("RETRANS")) {
                this.sendStatusEnquiry();
                new MessageDialog(this.activityContext, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(this.activityContext.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID" + AppConstants.lineBreakHtml + message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (status.equals("ERROR")) {

                new MessageDialog(this.activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(this.activityContext.getString(R.string.oops))
                        .setContentText(message).show();

                if (this.handlerPrimary != null) {
                    this.handlerPrimary.onItemAction(this.requestHelper, null, "1", "2");
                }
                if (this.handlerSecondary != null) {
                    this.handlerSecondary.onItemAction(this.requestHelper, null, "1", "2");
                }
            } else {
                new MessageDialog(this.activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(this.activityContext.getString(R.string.oops))
                        .setContentText(message).show();
                if (this.handlerPrimary != null) {
                    this.handlerPrimary.onItemAction(this.requestHelper, null, "1", "2");
                }
                if (this.handlerSecondary != null) {
                    this.handlerSecondary.onItemAction(this.requestHelper, null, "1", "2");
                }

            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
