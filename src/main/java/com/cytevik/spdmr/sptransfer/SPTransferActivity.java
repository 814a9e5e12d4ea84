/*
 * Sends a money transfer to one beneficiary whose code, name, account number and IFSC arrive in
 * the intent extras, using the IMPS or NEFT mode chosen in a radio group. onCreate copies those
 * extras into fields and labels, and onClick validates the amount and asks for confirmation. The
 * Confirm button calls sendTransferRequest, which posts to AppConstants.remitUrl through
 * TransferStatusHandler with this activity as the listener. onResult hides the progress dialog
 * and, depending on the status string, notifies the two shared ItemActionListeners or starts a
 * status enquiry and shows the reply. The amount field is cleared after either dialog button.
 */
package com.cytevik.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.api.SessionManager;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.remittance.api.TransferStatusHandler;
import app.session.SessionStore;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

public class SPTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = SPTransferActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public TextInputLayout amountLayout;
    public EditText amountField;
    /**
     * Null until copied from the extras. Without extras, beneficiaryCode stays null and onClick
     * never shows the confirmation.
     */
    public String beneficiaryName;
    public String accountNumber;
    public String ifscCode;
    /**
     * Sent under AppConstants.impsTypeKey. It stays IMPS until the radio group reports that the
     * NEFT button was checked.
     */
    public String transferMode = "IMPS";
    public String beneficiaryCode;
    public Context activityContext;
    public TextView nameView, accountNameView, accountNumberView, ifscView;
    public SessionStore requestHelper;
    public RadioGroup transferModeGroup;
    /**
     * Assigned from static AppConstants listeners in onCreate and notified after SUCCESS, ERROR or
     * an unrecognised status. Each is skipped when null.
     */
    public ItemActionListener handlerPrimary, handlerSecondary;
    public ResponseListener callbackListener;

    /**
     * Called first in onResult, so the progress dialog closes whatever the status. The isShowing
     * checks make repeated calls have no extra effect.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Forces the soft keyboard visible only when the view accepts focus. It is used to send the
     * user back to the amount field.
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
     * Run after a TRANS or PENDING reply. It sends an empty parameter map with the stored user
     * name to AppConstants.verifyTokenUrl through SessionManager, with this activity as the
     * listener. Without a connection it only shows a warning.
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
     * Only rejects an empty trimmed amount: "  " fails and shows the layout error, while "0" or
     * non-numeric text passes. On success, any earlier error is turned off.
     */
    private boolean validateAmount() {
        if (this.amountField.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountField);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is asked to show from the start on this screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);


        new SessionStore(this).applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        activityContext = ((Context) (this));
        this.callbackListener = this;
        this.handlerPrimary = AppConstants.apiListenerB;
        this.handlerSecondary = AppConstants.apiListenerA;
        requestHelper = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onResult hides it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountField = (EditText) findViewById(R.id.input_amt);
        nameView = (TextView) findViewById(R.id.name);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // Labels are set only inside this branch. Without extras they keep their layout text, and
        // every beneficiary field stays null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.beneficiaryCode = (String) extras.get(AppConstants.beneCodeParam);
                this.beneficiaryName = (String) extras.get(AppConstants.acNameParam);
                this.accountNumber = (String) extras.get(AppConstants.acNoParam);
                this.ifscCode = (String) extras.get(AppConstants.ifscParam);
                nameView.setText("Paying to \n" + this.beneficiaryName);
                accountNameView.setText("A/C Name : " + this.beneficiaryName);

                accountNumberView.setText("A/C Number : " + this.accountNumber);

                ifscView.setText("IFSC Code : " + this.ifscCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked ids other than the two known buttons leave transferMode as it was.
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });


        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_transfer) {
                try {
                    // Only the amount is validated here; the beneficiary comes fixed from the
                    // extras.
                    if (validateAmount()) {
                        if (beneficiaryCode != null) {
                            new MessageDialog(activityContext, MessageDialog.NORMAL_TYPE)
                                    .setTitleText(this.accountNumber)
                                    .setContentText(this.beneficiaryName + "(" + " " + this.accountNumber + " " + ")" + " " + "<br/>" + "  " + "Amount"+ " " + amountField.getText().toString().trim())
                                    .setCancelText(this.activityContext.getString(R.string.cancel))
                                    .setConfirmText(this.activityContext.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            // Both dialog buttons clear the amount field, so each
                                            // attempt starts from an empty amount.
                                            dialog.dismiss();
                                            amountField.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();
                                            // The amount is read into the request before the next
                                            // statement clears the field. Reversing the two would
                                            // send an empty amount.
                                            sendTransferRequest(requestHelper.getCustomer(), beneficiaryCode, amountField.getText().toString().trim(), ifscCode);
                                            amountField.setText("");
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
     * shows the progress dialog and posts to AppConstants.remitUrl through TransferStatusHandler;
     * onResult later hides the dialog. Null arguments are stored in the map as null values.
     */
    public final void sendTransferRequest(String customerId, String beneficiaryCode, String amount, String ifsc) {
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
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.beneIfscKey, ifsc);
                // The current radio choice is read at send time, so the mode checked when Confirm
                // is tapped is the one sent.
                params.put(AppConstants.impsTypeKey, this.transferMode);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                TransferStatusHandler.getInstance(activityContext).sendRequest(callbackListener, AppConstants.remitUrl, params);
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Status strings are matched exactly and case-sensitively. SUCCESS notifies both shared
     * listeners. TRANS and PENDING each start a status enquiry and show message without notifying
     * the listeners. ERROR and any other status show message in a warning and then notify both
     * listeners. A null status throws after the progress dialog is already hidden, and the
     * exception is only logged.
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

            } else if (status.equals("TRANS")) {
                this.sendStatusEnquiry();
                new MessageDialog(this.activityContext, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(this.activityContext.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (status.equals("PENDING")) {
                this.sendStatusEnquiry();
                new MessageDialog(this.activityContext, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(this.activityContext.getResources().getString(R.string.pending))
                        .setContentText(message)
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
