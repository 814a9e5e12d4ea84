/*
 * Lets the user look up an electricity bill by entering an account number and choosing an operator
 * from a spinner. onCreate wires the views, fills the spinner from the shared AppData.operators
 * list through loadOperators, and listens for spinner selections, which store the operator name
 * and a bill code looked up through billManager. Pressing the view button runs both validations,
 * then fetchBill sends the request with a progress dialog up, and the form is reset. The reply
 * comes back through onResult, which hides the progress dialog and shows either a dialog filled
 * from AppData.billList or a warning.
 */
package com.cytevik.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.ItemData;

import app.adapter.ItemSpinnerAdapter;
import app.api.BillInquiryManager;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler and its own ResponseListener, so the reply to a bill request comes
 * back to onResult on this same instance.
 */
public class ViewBillActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ViewBillActivity.class.getSimpleName();

    public ProgressDialog progressDialog;
    public Context context;
    public SessionStore windowHelper;
    public ResponseListener callback;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayout;
    public EditText accountNumberField;
    public Spinner operatorSpinner;
    public String selectedOperator;
    /**
     * Placeholder text placed at index 0 of every operator list; validateOperator rejects a
     * selection equal to the same literal.
     */
    public String selectOperatorHint = "--Select Operator--";
    public ArrayList operatorItems;
    public AppHelper billManager;
    /**
     * Set by the spinner listener on each selection and sent as the operator parameter; it keeps
     * its last value until a later lookup replaces it.
     */
    public String billCode;
    /**
     * Passed to the operator-code lookup; loadOperators filters on its own "Electricity" literal
     * rather than on this field.
     */
    public String providerType = "Electricity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView switches it to visible later
        // if the account number fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_viewbill);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        // Stored so that fetchBill can hand this activity to BillInquiryManager as the receiver of
        // the reply.
        callback = this;
        windowHelper = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays up until onResult calls
        // hideProgress.
        progressDialog.setCancelable(false);

        // UI
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.viewBillTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard again before leaving, since focusView may have set it to
                // always visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_accountnumber);
        accountNumberField = (EditText) findViewById(R.id.input_accountnumber);
        operatorSpinner = (Spinner) findViewById(R.id.operator);

        // Runs after operatorSpinner is assigned, because it installs the adapter on that spinner.
        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes operatorItems, which holds the hint at 0 and the enabled
                    // operators after it, so choosing the hint stores the hint text itself.
                    selectedOperator = ((ItemData) operatorItems.get(i)).getText();
                    if (operatorItems != null) {
                        // The code is looked up from the operator's display name together with
                        // providerType; any exception from the lookup is logged and billCode keeps
                        // its previous value.
                        billCode = billManager.getOperatorCodeByType(context,
                                selectedOperator,
                                providerType);
                    } else {
                        billCode = billManager.getOperatorCode(context,
                                selectedOperator);
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the view-bill button is registered here with this activity as its click listener.
        this.findViewById(R.id.view_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Clearing the field and rebuilding the operator list installs a fresh adapter on the
            // spinner.
            if (id == R.id.cancel) {
                accountNumberField.setText("");
                loadOperators();
            } else if (id == R.id.view_bill) {
                // The account number is checked first; if it fails, the operator check and its
                // dialog are skipped.
                if (!validateAccountNumber()) {
                    return;
                }
                if (!validateOperator()) {
                    return;
                }
                // billCode is captured here, before the field is cleared and the operator list is
                // rebuilt. The reply arrives later through onResult.
                fetchBill(accountNumberField.getText().toString().trim(), billCode);
                // The form resets right after fetchBill returns, whatever the outcome, including
                // when there was no connection and nothing was sent.
                accountNumberField.setText("");
                loadOperators();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        // Checking isShowing lets onResult call this even when the dialog is not up.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void focusView(View v) {
        // The keyboard is forced visible only if the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private boolean validateAccountNumber() {

        try {
            // Trimming first means input made only of spaces counts as empty, for example "   "
            // trims to length 0.
            if (accountNumberField.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_account_number));
                focusView(accountNumberField);
                return false;
            } else {
                // Clears any error left on the layout by an earlier failed attempt.
                inputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure while validating also blocks the request.
        return false;
    }

    private boolean validateOperator() {

        try {
            // Compares with the literal hint text. If no selection has been reported yet,
            // selectedOperator is null, the call throws, and the catch makes this return false.
            if (selectedOperator.equals("--Select Operator--")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the request only when connected. The result comes back to this activity through
     * callback.onResult, where the progress dialog is hidden.
     */
    public final void fetchBill(String accountNo, String operator) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The account number is sent under the mobile parameter key and the operator code
                // under the operator key; both custom fields and the format field carry the same
                // jsonKey value.
                params.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                params.put(AppConstants.mobileParam, accountNo);
                params.put(AppConstants.operatorParam, operator);
                params.put(AppConstants.customField1, AppConstants.jsonKey);
                params.put(AppConstants.customField2, AppConstants.jsonKey);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BillInquiryManager.getInstance(context).fetchBills(callback, AppConstants.viewBillUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    public final void loadOperators() {

        try {
            // A null or empty AppData.operators gives a list holding only the hint and leaves the
            // spinner's adapter as it was.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                operatorItems = new ArrayList<>();
                // The hint sits at index 0 so the spinner starts on it and validateOperator can
                // detect it.
                operatorItems.add(0, new ItemData(selectOperatorHint, ""));
                // size is the next insert position, so kept entries stay in their
                // AppData.operators order.
                int size = 1;
                for (int i = 0; i < AppData.operators.size(); i++) {
                    // Only operators with provider type "Electricity" and the enabled flag as the
                    // string "true" are kept; e.g. A(Electricity,true), B(Water,true),
                    // C(Electricity,false), D(Electricity,true) give [hint, A, D].
                    if (AppData.operators.get(i).getProvidertype().equals("Electricity") &&
                            AppData.operators.get(i).getIsenabled().equals("true")) {
                        operatorItems.add(size, new ItemData(AppData.operators.get(i).getProvidername(),
                                AppData.operators.get(i).getProvidericon()));
                        size++;
                    }
                }
                ItemSpinnerAdapter adapter = new ItemSpinnerAdapter(this,
                        R.id.txt, operatorItems);
                operatorSpinner.setAdapter(adapter);
            } else {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new ItemData(selectOperatorHint, ""));
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Hidden first so that every branch below, including the warnings, ends with the
            // progress dialog closed.
            hideProgress();
            if (result.equals("BILL")) {
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // The back key can close the dialog, while setCanceledOnTouchOutside(false)
                    // below stops taps outside it from closing it.
                    dialog.setCancelable(true);

                    // Only the message "true" leads to reading AppData.billList; any other message
                    // shows the no-data warning.
                    if (message.equals("true")) {
                        // Only the first bill is read, and the full dialog needs all four fields
                        // non-null. An empty list makes get(0) throw, which the inner catch logs
                        // without showing any dialog.
                        if (AppData.billList != null && AppData.billList.get(0).getBillAmount() != null
                                && AppData.billList.get(0).getStatusMessage() != null
                                && AppData.billList.get(0).getAcceptPayment() != null
                                && AppData.billList.get(0).getAcceptPartPay() != null) {
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            TextView billAmount = (TextView) dialog.findViewById(R.id.bill_amt);
                            billAmount.setText("Bill Amount : \u20B9 "+AppData.billList.get(0).getBillAmount() + "\n");

                            TextView billStatus = (TextView) dialog.findViewById(R.id.bill_status);
                            billStatus.setText(AppData.billList.get(0).getStatusMessage() + "\n");

                            TextView paymentMessage = (TextView) dialog.findViewById(R.id.accept_payment);
                            paymentMessage.setText("Accept Payment\n" + AppData.billList.get(0).getAcceptPayment() + "\n");

                            TextView partPaymentMessage = (TextView) dialog.findViewById(R.id.accept_part_payment);
                            partPaymentMessage.setText("Accept Part Payment\n" + AppData.billList.get(0).getAcceptPartPay() + "\n");

                            Button done = (Button) dialog.findViewById(R.id.confirm_button);
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // With only a status message, just that text and the done button are
                            // set up; if even the status is null, no dialog appears at all.
                            if (AppData.billList != null && AppData.billList.get(0).getStatusMessage() != null) {
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                                TextView billStatus = (TextView) dialog.findViewById(R.id.bill_status);
                                billStatus.setText(AppData.billList.get(0).getStatusMessage());
                                Button done = (Button) dialog.findViewById(R.id.confirm_button);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.failed))
                                .setContentText(context.getResources().getString(R.string.no_data))
                                .show();
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            } else {
                // For "ERROR" the message text from the reply is shown as is; any other result
                // gets the generic server string.
                if (result.equals("ERROR")) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message)
                            .show();
                } else {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server))
                            .show();
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

}
