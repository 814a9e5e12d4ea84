/*
 * Collects an amount, a transfer mode and an optional ID proof for one beneficiary, whose details
 * arrive in the launching intent's extras, then posts a transfer request. onCreate fills the
 * labels from the extras, shows only the transfer-mode radio buttons named in AppData.settings,
 * and wires up the spinner, the button and the amount watcher. A button click runs
 * validateIdProof, then validateAmount, then opens a confirmation popup whose positive action
 * calls sendTransfer. The reply comes back in onResult, which shows a dialog chosen by response
 * code, clears the inputs on final outcomes and calls refreshStatus and the shared listeners.
 */
package com.cytevik.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import bc.TransferRequest;

import app.config.AppConstants;
import app.config.NetworkUtils;

import base.BaseActivity;

import androidx.core.content.ContextCompat;

import app.validation.DocumentValidator;

import app.state.AppData;

import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

import app.api.SessionManager;

import app.session.SessionStore;

import listener.EventCallback;
import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Lets the user make a money transfer to a beneficiary.
 */ 
public class ClareTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Passed to AppLogger as the tag before each exception is recorded.
     */
    final static String TAG = ClareTransferActivity.class.getSimpleName();
    ProgressDialog progressDialog;
    /**
     * onCreate copies the intent extras into these strings. idProofType starts at the spinner
     * placeholder, which every check treats as "no ID proof given". transferMode starts at IMPS,
     * so a transfer goes as IMPS until a radio button is picked.
     */
    String remark,accountNumber,payeeName,ifscCode,bankName,beneficiaryId,idProofType="--Select ID Proof Type--",transferMode="IMPS";

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    EditText idNumberInput,amountInput;
    private RadioGroup transferTypeGroup;
    /**
     * resultListener is this activity. The three callbacks below are read from static fields in
     * AppConstants and are only used in onResult.
     */
    ResponseListener resultListener;
    ItemActionListener primaryCallback;
    EventCallback refreshListener;
    Spinner idProofSpinner;
    ItemActionListener secondaryCallback;
    /**
     * Supplies the user name, API token and customer id sent with each request, and is passed to
     * the item-action callbacks.
     */
    SessionStore sessionManager;
    Context context; TextView payeeView,accountNameView,accountNumberView,bankNameView,ifscView,idNumberError,amountError;

    /**
     * Called first in onResult, so the blocking dialog started by sendTransfer closes whatever the
     * response code; the isShowing check makes a second call harmless.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the refresh request after a completed transfer.
     */ 
    private void refreshStatus() {
        // Sends an empty parameter map with the stored user name to AppConstants.verifyTokenUrl,
        // passing this activity as the listener. With no connection it only shows the network
        // error dialog. Any exception is printed and recorded, never rethrown.
        try {
            HashMap<String, String> requestMap;
            if (NetworkUtils.INSTANCE.isConnected(context)){
                requestMap = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(resultListener, sessionManager.getUserName(), "1", true, AppConstants.verifyTokenUrl, requestMap);
            } else {
                new MessageDialog(context,3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex){
            ex.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Validate ID  Proof Details of Account
     */ 
    private boolean validateIdProof(){
        // Returns true while the spinner still shows the placeholder, so the ID proof is optional;
        // it also returns true for any selected type other than the three compared below. For a
        // compared type, the trimmed number must be non-empty and then pass a rule: Aadhaar needs
        // at least 12 characters, so "12345" fails; PAN must pass DocumentValidator.isValidPan;
        // "Driving License Numbe" needs at least 15. A failure shows the error label with the type
        // name, focuses the field and returns false. An exception also returns false.
        try {
            if (!idProofType.equals("--Select ID Proof Type--")){
                if (idProofType.equals("Aadhaar Card Number")){
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 12) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                } else if (idProofType.equals("PanCard Number")){
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (!DocumentValidator.isValidPan(idNumberInput.getText().toString().trim())) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                } else if (idProofType.equals("Driving License Numbe")){
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 15) {
                        idNumberError.setText(""+idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Raises the keyboard only when the view actually took focus. The soft input mode set here
     * stays on the window after this call.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Compares the trimmed amount with the minimum and maximum strings in AppData.settings, each
     * parsed as a double, and allows the bounds themselves. For example, with a minimum of 100 and
     * a maximum of 5000, 99.5 and 5000.01 show the settings' validation message and return false,
     * while 100 and 5000 hide the error and return true. Empty input shows err_amt. Non-numeric
     * text makes parseDouble throw NumberFormatException, which is not caught here; onClick and
     * the text watcher catch it.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountError.setText(getString(R.string.err_amt));
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppData.settings.getMinamt())){
            amountError.setText(""+AppData.settings.getValidationmessage());
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(AppData.settings.getMaxamt())){
            amountError.setText(""+AppData.settings.getValidationmessage());
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        } else {
            amountError.setVisibility(View.GONE);
            return true;
        }
    }


    /**
     * The isShowing guard keeps a second submit from calling show on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * This method need to submit money transfer request
     */
    private void sendTransfer(String bid,String amount,String typer,String idProof,String idProofNo) {
        // Builds the form map from the stored API token and customer, plus the five arguments and
        // a format entry, then posts it to AppConstants.dmtInitiateImpsUrl. The chosen mode
        // travels in the type field. With no connection nothing is sent and the progress dialog is
        // not shown; an exception is logged and the method returns.
        try {
            if (!NetworkUtils.INSTANCE.isConnected(context)) {
                new MessageDialog(context,3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            } else {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                requestMap.put(AppConstants.transfererKey, sessionManager.getCustomer());
                requestMap.put(AppConstants.bidKey, bid);
                requestMap.put(AppConstants.amountKey, amount);
                requestMap.put(AppConstants.typeKey, typer);
                requestMap.put(AppConstants.idproofTypeKey, idProof);
                requestMap.put(AppConstants.idproofNumberKey, idProofNo);
                requestMap.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply arrives in onResult() through resultListener, and onResult() dismisses the progress
                // dialog.
                TransferRequest.getInstance(context).sendRequest(resultListener, AppConstants.dmtInitiateImpsUrl, requestMap);
            }
        } catch (Exception e){
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_cltransfer);
        SessionStore se = new SessionStore(this);
        se.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        // Stored so the request helpers can report back to this activity through the
        // ResponseListener interface.
        resultListener = this;
        // These listeners are read from shared static fields and may be null; onResult() checks each
        // before calling it.
        primaryCallback = AppConstants.apiListenerB;
        secondaryCallback = AppConstants.apiListenerI;
        refreshListener = AppConstants.refreshListener;
        sessionManager = new SessionStore(getApplicationContext());
        // Non-cancelable, so the user cannot close it while a request runs; in this class only
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payeeView = findViewById(R.id.name);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        // All of the lookups and listener setup below share one try, so an exception partway stops
        // the remaining setup and is only printed.
        try {
            final BaseBundle extras = getIntent().getExtras();
            // Without extras, the labels keep their layout text and beneficiaryId stays null, so
            // onClick never opens the confirmation popup. The casts expect each extra to have been
            // stored as a String.
            if (extras != null) {
                beneficiaryId = (String) extras.get(AppConstants.bidParam);
                payeeName = (String) extras.get(AppConstants.acNameParam);
                accountNumber = (String) extras.get(AppConstants.acNoParam);
                ifscCode = (String) extras.get(AppConstants.ifscParam);
                remark = (String) extras.get(AppConstants.mobParam);
                bankName = (String) extras.get(AppConstants.bankParam);
                payeeView.setText("Paying to \n" + payeeName);
                bankNameView.setText("Bank Name. : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }

            transferTypeGroup = findViewById(R.id.radiogroup);
            // A mode's radio button is made visible only when the settings string contains that
            // mode's name as a substring; for example, "IMPS,NEFT" makes two buttons visible. With
            // an empty string no visibility is changed and the mode is set to IMPS.
            if (AppData.settings.getTransferModes().length()>0){
                if (AppData.settings.getTransferModes().contains("IMPS")){
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                }
                if (AppData.settings.getTransferModes().contains("NEFT")){
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                }
                if (AppData.settings.getTransferModes().contains("RTGS")){
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                }
                if (AppData.settings.getTransferModes().contains("UPI")){
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
                }
            } else {
                transferMode = "IMPS";
            }
            // Maps the checked radio id to the mode string that is sent with the transfer. An
            // unrecognised id leaves the previous mode in place.
            transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.imps) { transferMode = "IMPS"; } else if (checkedId == R.id.neft) { transferMode = "NEFT"; } else if (checkedId == R.id.rtgs) { transferMode = "RTGS"; } else if (checkedId == R.id.upi) { transferMode = "UPI"; }
                }
            });

            idNumberInput = findViewById(R.id.input_idnumber);
            idNumberError = findViewById(R.id.errorinputidnumber);

            idProofSpinner = findViewById(R.id.select_idprooftype);
            // Keeps idProofType in step with the spinner and uses a real selection as the number
            // field's hint. Choosing the placeholder again resets idProofType but leaves the last
            // hint shown.
            idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        idProofType = idProofSpinner.getSelectedItem().toString();
                        if (!idProofType.equals("--Select ID Proof Type--")){
                            idNumberInput.setHint(idProofType);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            amountInput = findViewById(R.id.input_amt);
            amountError = findViewById(R.id.errorinputamt);
            findViewById(R.id.btn_transfer).setOnClickListener(this);
            // The watcher checks the amount on each keystroke, so limit errors appear before the
            // button is pressed.
            amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    @Override
    public void onResult(String responseCode,String responseDescription) {
        // Handles the reply by code. "00", "PENDING" and "FAILED" each show a dialog, clear both
        // inputs and call refreshStatus. "SUCCESS" notifies the callbacks with "0" arguments and
        // shows nothing. "ERROR" and any other code only show the description. After every branch
        // the three shared callbacks are notified again with empty strings, so on "SUCCESS" each
        // of them runs twice. A null code throws on equals after the progress dialog is dismissed,
        // and the catch only logs it.
        try {
            dismissProgress();
            if (responseCode.equals("00")) {
                new MessageDialog(context,2).setTitleText(getString(R.string.success)).setContentText(responseDescription).show();
                // The spinner is not reset here, so the field is kept in step with the type it
                // still shows and a later submit is validated against that type.
                idProofType = idProofSpinner.getSelectedItem().toString();
                idNumberInput.setText("");
                amountInput.setText("");
                refreshStatus();
            } else if (responseCode.equals("SUCCESS")){
                if (primaryCallback != null){ primaryCallback.onItemAction(sessionManager,null,"",""); }
                if (secondaryCallback != null){ secondaryCallback.onItemAction(sessionManager,null,"",""); }
                if (refreshListener != null){ refreshListener.onEvent("0","0","0"); }
            } else if (responseCode.equals("PENDING")){
                new MessageDialog(context,2).setTitleText("Accepted").setContentText(responseDescription).show();
                idProofType = idProofSpinner.getSelectedItem().toString();
                idNumberInput.setText("");
                amountInput.setText("");
                refreshStatus();
            } else if (responseCode.equals("FAILED")){
                new MessageDialog(context,3).setTitleText(getString(R.string.oops)).setContentText(responseDescription).show();
                idProofType = idProofSpinner.getSelectedItem().toString();
                idNumberInput.setText("");
                amountInput.setText("");
                refreshStatus();
            }else if (responseCode.equals("ERROR")){
                new MessageDialog(context,3).setTitleText(getString(R.string.oops)).setContentText(responseDescription).show();
            } else {
                new MessageDialog(context,3).setTitleText(getString(R.string.oops)).setContentText(responseDescription).show();
            }
            if (primaryCallback != null){ primaryCallback.onItemAction(sessionManager,null,"",""); }
            if (secondaryCallback != null){ secondaryCallback.onItemAction(sessionManager,null,"",""); }
            if (refreshListener != null){ refreshListener.onEvent("","",""); }
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // ID proof and then amount must pass, in that order. When the ID proof fails,
            // validateAmount is not run, so an amount error only appears once the ID proof is
            // accepted. Exceptions, such as a non-numeric amount, are printed and the click does
            // nothing.
            if (id == R.id.btn_transfer) {
                try {
                    if (validateIdProof()) {
                        if (validateAmount()){
                            if (beneficiaryId != null) {
                                // The non-cancelable popup shows the account number as the title,
                                // the payee as the message and the rupee amount as the confirm
                                // text. Nothing is sent until the positive button is pressed.
                                new PopupBuilder.PopupBuilderConfig(context)
                                        .setBackgroundColor(Color.parseColor(AppConstants.greenColor))
                                        .setTitle(accountNumber)
                                        .setMessage(payeeName)
                                        .setNegativeBtnText(getResources().getString(R.string.cancel))        // cancel button text
                                        .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                                        .setPositiveBtnText(AppConstants.rupeeSymbol+amountInput.getText().toString().trim())
                                        .setPositiveBtnBackground(Color.parseColor(AppConstants.blueColor))
                                        .setStyle(PopupStyle.POP)
                                        .setCancelable(false)
                                        .setIcon(ContextCompat.getDrawable(
                                                context,
                                                R.drawable.invoice), PopupIconVisibility.Visible)
                                        .onPositiveClicked(new PopupAction() {
                                                       @Override
                                                       public void onAction() {
                                                           // With no ID proof type chosen, empty strings are
                                                           // sent for both ID fields, so any number typed
                                                           // earlier is left out.
                                                           if (idProofType.equals("--Select ID Proof Type--")) {
                                                               sendTransfer(beneficiaryId,amountInput.getText().toString().trim(), transferMode,"","");
                                                           } else {
                                                               sendTransfer(beneficiaryId,amountInput.getText().toString().trim(), transferMode, idProofType,
                                                                       idNumberInput.getText().toString().trim());
                                                           }
                                                       }
                                                   }
                                        ).onNegativeClicked(new PopupAction() {
                                                @Override
                                                public void onAction() {
                                                    // Cancelling clears both inputs, while the spinner
                                                    // keeps its choice.
                                                    idNumberInput.setText("");
                                                    amountInput.setText("");
                                                }
                                            }).build();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Helper class for implementing {@link TextWatcher}.
     */
    public class AmountTextWatcher implements TextWatcher {

        /**
         * The view this watcher is attached to; onTextChanged acts only when its id is input_amt.
         */
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs validateAmount on each change. A lone "0" is cleared at once, and that setText
         * fires this method again with empty text, which hides the error. Typing a 0 first
         * therefore always empties the field, so "0.5" is blocked at its first keystroke.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int id = view.getId();
            if (id == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            validateAmount();
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }
    }

}
