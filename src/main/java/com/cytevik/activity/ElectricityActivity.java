/*
 * Runs a bill-payment screen for one operator chosen before the screen opens. onCreate reads the
 * operator code, name, title and icon from the launching intent, then resetForm and
 * applyOperatorConfig look that code up in AppData.operators to decide which of two optional extra
 * fields appear and whether each is a free-text box or a pick list. The view-bill button validates
 * the visible inputs and calls fetchBill, whose reply lands in onResult and fills the bill card
 * and the amount from the first entry of AppData.billList. The pay button runs the same checks
 * plus mobile and amount, then submitPayment sends the request whose reply reaches
 * onRechargeResult, which stores the new balance and resets the form. The six field flags and the
 * selected pick-list values are the state tying configuration, validation and request parameters
 * together, so resetForm must clear the flags before they are set again.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.BillInquiryManager;
import app.api.RechargeResponseHandler;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.ErrorCodeMessages;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import app.listener.RechargeCallback;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;
import app.state.ImageLoaderHelper;

/**
 * Acts as its own click handler and as the listener for both network replies, so fetchListener and
 * payListener both point back at this instance once onCreate has run.
 */
public class ElectricityActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, ResponseListener {

    /**
     * Prefix for every log message written from this screen, followed by a short marker for the
     * method that failed.
     */
    public static final String ACTIVITY_TAG = ElectricityActivity.class.getSimpleName();

    /**
     * dropFieldOne and dropFieldTwo hold the display name of the chosen pick-list entry, while the
     * value actually sent lives in selectedFieldOneValue and selectedFieldTwoValue.
     */
    public EditText accountNumberField, amountField, textFieldOne, textFieldTwo, dropFieldOne, dropFieldTwo, textFieldMobile, searchField;
    public TextView marqueeText, balanceText, operatorNameText, billNumberText, billDateText, billPeriodText, billStatusText, billDueText, billMaxText, acPayText, partPaymentText, caText, billCustomerName, billAmountText;
    public TextInputLayout inputLayoutAccountNumber, inputLayoutAmount, inputLayoutFieldOne, inputLayoutFieldTwo, inputLayoutMobile;
    public LinearLayout accountNumberLayout, buttonLayout, dropFieldOneLayout, textFieldOneLayout, dropFieldTwoLayout, textFieldTwoLayout, textFieldMobileLayout, ecLayout, payLayout;
    public androidx.appcompat.widget.Toolbar toolbar;
    /**
     * fieldOneLabel and fieldTwoLabel start as "no" and are replaced only for dropdown fields;
     * each then serves as the field hint, the search hint and the warning text shown when nothing
     * is picked. operatorTitle keeps "Recharge" only when the intent carries no extras.
     */
    public String fieldOneLabel = "no", fieldTwoLabel = "no", selectedFieldOneValue, selectedFieldTwoValue, operatorTitle = "Recharge", operatorName = "", accountNumberLabel = "", operatorCode = "", operatorImageUrl = "";
    /**
     * Describe which optional fields show and in which form; applyOperatorConfig only ever sets
     * these to true and resetForm clears all six, so onClick sees the current operator's layout
     * only after a reset followed by configuration.
     */
    public boolean fieldOneVisible = false, fieldOneDropdown = false, fieldOneTextbox = false, fieldTwoVisible = false, fieldTwoDropdown = false, fieldTwoTextbox = false;
    public ResponseListener fetchListener;
    public RechargeCallback payListener;
    public SessionStore session;
    public AppHelper appHelper;
    public ImageView operatorIcon;
    public CardView billCard;
    /**
     * Created non-cancelable in onCreate, so it stays up until hideProgress runs at the start of a
     * reply handler.
     */
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and used for dialogs, resources, network checks and the
     * request helpers.
     */
    public Context context;
    /**
     * These dialog-related fields are reassigned each time a pick-list dialog is built, so they
     * refer to the most recently opened one.
     */
    public AlertDialog.Builder optionsDialogBuilder;
    public ListView optionsList;
    public ArrayAdapter optionsAdapter;
    public TextView selectedOptionText;
    /**
     * Names of the pick-list entries for the current operator code, rebuilt from scratch by the
     * load methods and swapped for a filtered list while the search box holds text.
     */
    public ArrayList fieldOneNames, fieldTwoNames;

    /**
     * Fails with a warning dialog when the operator code is null or empty, which happens when the
     * intent lacked the code key; an exception is logged and also counts as failure.
     */
    private boolean validateOperator() {
        try {

            if (operatorCode == null || operatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(context.getResources().getString(R.string.oops)).message(context.getResources().getString(R.string.select_op_again)).show();

                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + "  validateOP");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Passes when the trimmed text is non-empty, so whitespace alone counts as empty. On failure
     * the layout shows an error and the field takes focus with the keyboard forced open; on
     * success the error line is removed rather than just blanked.
     */
    private boolean validateTextFieldOne() {
        try {

            if (textFieldOne.getText().toString().trim().length() < 1) {
                inputLayoutFieldOne.setError(getString(R.string.please));
                focusAndShowKeyboard(textFieldOne);
                return false;
            } else {
                inputLayoutFieldOne.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VTO");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Same emptiness rule as validateTextFieldOne, applied to the second text field and its
     * layout.
     */
    private boolean validateTextFieldTwo() {
        try {
            if (textFieldTwo.getText().toString().trim().length() < 1) {
                inputLayoutFieldTwo.setError(getString(R.string.please));
                focusAndShowKeyboard(textFieldTwo);
                return false;
            } else {
                inputLayoutFieldTwo.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VDT");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Checks the display text written by the pick-list click rather than selectedFieldOneValue.
     * Unlike the text fields, failure is reported through a warning dialog whose message is the
     * field's label.
     */
    private boolean validateDropdownOne() {
        try {
            if (dropFieldOne.getText().toString().trim().length() < 1) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(context.getResources().getString(R.string.oops)).message(fieldOneLabel).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VDO");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Mirror of validateDropdownOne for the second pick list, using fieldTwoLabel as the message.
     */
    private boolean validateDropdownTwo() {
        try {
            if (dropFieldTwo.getText().toString().trim().length() < 1) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(context.getResources().getString(R.string.oops)).message(fieldTwoLabel).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VDT");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Guards on isShowing so every reply path can call it without knowing whether a request
     * actually showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * num arrives as the account number and customer mobile joined by a pipe, for example
     * "123456|9876543210", or "123456|" when the mobile row is hidden; key1 and key2 are the
     * extra-field values or empty strings.
     */
    private void submitPayment(String num, String amt, String optid, String key1, String key2) {
        try {
            // With no connection nothing is sent and no progress dialog appears, so no reply
            // handler will run for this press.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The pipe-joined number goes into the same mobile parameter that fetchBill fills
                // with the plain account number.
                params.put(AppConstants.mobileParam, num);
                params.put(AppConstants.operatorParam, optid);
                params.put(AppConstants.amountParam, amt);
                params.put(AppConstants.customField1, key1);
                params.put(AppConstants.customField2, key2);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply comes back through payListener, which is this activity, in
                // onRechargeResult, and that handler dismisses the progress dialog.
                RechargeResponseHandler.getInstance(context).sendRequest(payListener, AppConstants.rechargeUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " ONRC");
            AppLogger.getInstance().error(e);
        }

    }

    /**
     * Forces the keyboard open only when focus was actually taken; the mode stays in effect until
     * something sets another, such as the hide step after a view-bill press.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Skips show when already visible, so back-to-back requests reuse one dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Only checks that some amount is present; the value is not parsed or range-checked here, and
     * the text watcher separately blanks a lone zero.
     */
    private boolean validateAmount() {
        try {

            if (amountField.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountField);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VA");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    private boolean validateMobileNumber() {
        try {
            // Applies only when the session flag is the exact string "true", the same flag that
            // makes the mobile row visible in onCreate.
            if (session.getShow().equals("true")) {
                if (textFieldMobile.getText().toString().trim().length() < 1) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_cust_number));
                    focusAndShowKeyboard(textFieldMobile);
                    return false;
                } else if (textFieldMobile.getText().toString().trim().length() <= 9) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_cust_numberp));
                    focusAndShowKeyboard(textFieldMobile);
                    return false;
                } else {
                    inputLayoutMobile.setErrorEnabled(false);
                }
                return true;
            } else {
                // When the mobile row is hidden the field is emptied and the check passes, which
                // makes the pay request's number end in a bare pipe.
                textFieldMobile.setText("");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VN");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Same emptiness rule as the other text fields, applied to the account number that every bill
     * and pay request needs.
     */
    private boolean validateAccountNumber() {
        try {

            if (accountNumberField.getText().toString().trim().length() < 1) {
                inputLayoutAccountNumber.setError(getString(R.string.please));
                focusAndShowKeyboard(accountNumberField);
                return false;
            } else {
                inputLayoutAccountNumber.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " VNO");
            AppLogger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Handles the bill reply: result "BILL" with output "true" fills the bill card, "false" shows
     * the status message of the first bill entry, any other output a generic retry message; result
     * "ERROR" shows output itself, and any other result a server message.
     */
    @Override
    public void onResult(String result, String output) {
        try {
            // Runs before any branch so the non-cancelable progress dialog never outlives the
            // request, whatever the reply.
            hideProgress();
            if (result.equals("BILL")) {
                try {
                    if (output.equals("true")) {
                        // A "true" reply with a null or empty bill list changes nothing on screen
                        // and shows no message.
                        if (AppData.billList != null && AppData.billList.size() > 0) {
                            ecLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                            billCard.setVisibility(View.VISIBLE);


                            // Each bill field reads only the first list entry and falls back to
                            // N/A when its value is null or empty, so text from an earlier bill is
                            // always overwritten.
                            if (AppData.billList.get(0).getCustomername() != null && AppData.billList.get(0).getCustomername().length() > 0) {
                                billCustomerName.setText(AppData.billList.get(0).getCustomername());
                            } else {
                                billCustomerName.setText("N/A");
                            }

                            if (AppData.billList.get(0).getBillnumber() != null && AppData.billList.get(0).getBillnumber().length() > 0) {
                                billNumberText.setText("Bill Number : " + AppData.billList.get(0).getBillnumber());
                            } else {
                                billNumberText.setText("Bill Number : N/A");
                            }

                            if (AppData.billList.get(0).getBillAmount() != null && AppData.billList.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("\u20b9 " + AppData.billList.get(0).getBillAmount());
                                // Prefills the amount with the bill amount, so pay sends that
                                // figure unless the user edits it; an empty bill amount clears the
                                // field and validateAmount then blocks payment.
                                amountField.setText(AppData.billList.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("N/A");
                                amountField.setText("");
                            }

                            if (AppData.billList.get(0).getBilldate() != null && AppData.billList.get(0).getBilldate().length() > 0) {
                                billDateText.setText("Bill Date : " + AppData.billList.get(0).getBilldate());
                            } else {
                                billDateText.setText("Bill Date : N/A");
                            }

                            if (AppData.billList.get(0).getBillperiod() != null && AppData.billList.get(0).getBillperiod().length() > 0) {
                                billPeriodText.setText("Bill Period : " + AppData.billList.get(0).getBillperiod());
                            } else {
                                billPeriodText.setText("Bill Period : N/A");
                            }

                            // Status, account-pay and part-payment rows are hidden on every
                            // successful fetch regardless of the reply's contents.
                            billStatusText.setVisibility(View.GONE);


                            // The literal "NA" is treated the same as a missing due date, hiding
                            // the row instead of printing it.
                            if (AppData.billList.get(0).getDueDate() != null && !AppData.billList.get(0).getDueDate().equals("NA") && AppData.billList.get(0).getDueDate().length() > 0) {
                                String duedate = AppData.billList.get(0).getDueDate();
                                billDueText.setText("Bill Due Date : " + AppData.billList.get(0).getDueDate());
                            } else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }

                            String maxA = AppData.billList.get(0).getMaxBillAmount();

                            // A missing maximum amount hides the row rather than printing N/A,
                            // unlike the fields above.
                            if (AppData.billList.get(0).getMaxBillAmount() != null && AppData.billList.get(0).getMaxBillAmount().length() > 0) {
                                billMaxText.setText("Max Bill Amt : " + AppData.billList.get(0).getMaxBillAmount());
                            } else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }

                            acPayText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                        }
                    } else if (output.equals("false")) {
                        // Reads the message from the first entry; with an empty list get(0) throws
                        // and the inner catch shows the generic retry message instead.
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(AppData.billList.get(0).getStatusMessage()).show();
                    } else {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.something_try)).show();
                    }
                } catch (Exception e) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.something_try)).show();
                    e.printStackTrace();
                    AppLogger.getInstance().debug(ACTIVITY_TAG + " BILL ST");
                    AppLogger.getInstance().error(e);
                }
            } else if (result.equals("ERROR")) {
                // For ERROR the output string itself is the text shown to the user.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(output).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " ONST");
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Handles the pay reply. For RECHARGE with a non-null payment, SUCCESS, PENDING and FAILED
     * each store the returned balance and refresh the header, differing only in dialog style; any
     * other status shows an error dialog without touching the balance. The title comes from
     * ErrorCodeMessages keyed by the payment's code and the body is its remark.
     */
    @Override
    public void onRechargeResult(String result, String output, RechargeBean payment) {
        try {
            hideProgress();
            // A RECHARGE result with a null payment falls through to the generic server message
            // and leaves the form as it was.
            if (result.equals("RECHARGE") && payment != null) {
                if (payment.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(payment.getBalance());
                    // The header reads the balance back from the session and formats it through
                    // Double, so a stored balance of 150 shows as 150.0 after the rupee symbol.
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).title(ErrorCodeMessages.getMessage(context, payment.getEc())).message(payment.getRemark()).show();
                } else if (payment.getStatus().equals("PENDING")) {
                    session.setUserBalance(payment.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).title(ErrorCodeMessages.getMessage(context, payment.getEc())).message(payment.getRemark()).show();
                } else if (payment.getStatus().equals("FAILED")) {
                    session.setUserBalance(payment.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).title(ErrorCodeMessages.getMessage(context, payment.getEc())).message(payment.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).title(ErrorCodeMessages.getMessage(context, payment.getEc())).message(payment.getRemark()).show();
                }

                // The form is cleared after every recharge status, including FAILED, so a retry
                // needs the details entered again; resetForm then reapplies the operator layout.
                accountNumberField.setText("");
                amountField.setText("");
                textFieldMobile.setText("");
                resetForm();

            } else if (result.equals("ERROR")) {
                // ERROR and unknown result codes leave the form untouched so the same input can be
                // resubmitted.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(output).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " ONR");
            AppLogger.getInstance().error(e);
        }

    }

    /**
     * Builds a searchable pick list over the current operator's field-one names in a fresh dialog
     * each time; choosing a row stores the choice at once, so the dialog buttons only close it.
     */
    public void showFieldOneDialog(Context context) {
        try {
            final View alertView = android.view.View.inflate(context, R.layout.abc_unit, null);

            // Must run before the adapter is built so fieldOneNames holds the current operator's
            // names rather than those of an earlier load.
            loadFieldOneOptions();

            selectedOptionText = alertView.findViewById(R.id.ifsc_select);
            optionsList = alertView.findViewById(R.id.banklist);
            optionsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, fieldOneNames);
            searchField = alertView.findViewById(R.id.search_field);

            searchField.setHint(fieldOneLabel);
            searchField
                    .addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence cs, int arg1,
                                                  int arg2, int arg3) {
                            // Each keystroke reloads the full list before filtering, so deleting
                            // characters widens the results again instead of narrowing an already
                            // filtered list.
                            if (cs.length() == 0) {

                                loadFieldOneOptions();
                                optionsList.setAdapter(new ArrayAdapter(ElectricityActivity.this.context, android.R.layout.simple_list_item_1, fieldOneNames));
                            } else {

                                loadFieldOneOptions();

                                // Case-insensitive substring match: with names Zone A, Zone B and
                                // North, typing "zo" keeps Zone A and Zone B.
                                ArrayList filterBank = new ArrayList<>(fieldOneNames.size());


                                for (int i = 0; i < fieldOneNames.size(); i++) {
                                    String bankName = (String) fieldOneNames.get(i);

                                    if (bankName.toLowerCase().contains(cs.toString().toLowerCase()))
                                        filterBank.add(bankName);
                                }
                                // The freshly loaded list is emptied and replaced by the filtered
                                // one, and the list view gets a new adapter over it, so the names
                                // shown and fieldOneNames stay the same list.
                                fieldOneNames.clear();
                                fieldOneNames = filterBank;
                                optionsList.setAdapter(new ArrayAdapter(ElectricityActivity.this.context, android.R.layout.simple_list_item_1, fieldOneNames));
                            }
                            optionsAdapter.notifyDataSetChanged();
                        }

                        public void beforeTextChanged(CharSequence arg0,
                                                      int arg1, int arg2, int arg3) {
                        }

                        public void afterTextChanged(Editable arg0) {
                        }
                    });

            optionsList.setAdapter(optionsAdapter);
            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // position indexes the list currently shown, which is fieldOneNames after any
                    // filtering, and the name at that position is mapped back to its full entry to
                    // find the value to send.
                    if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
                            // Selection is matched by display name among entries for the current
                            // operator code, so when two such entries share a name the first one in
                            // AppData.fieldOneContents wins and its value is the one sent.
                            if (AppData.fieldOneContents.get(i).getId().equals(operatorCode) && AppData.fieldOneContents.get(i).getName().equals(fieldOneNames.get(position))) {
                                dropFieldOne.setText(AppData.fieldOneContents.get(i).getName());
                                selectedFieldOneValue = AppData.fieldOneContents.get(i).getValue();
                                // The dialog's own text view echoes the chosen value so it is
                                // visible before the dialog is closed.
                                selectedOptionText.setText(AppData.fieldOneContents.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers, so either one just closes the dialog; Cancel does
            // not undo a choice already stored by a row click.
            optionsDialogBuilder = new AlertDialog.Builder(context).setView(alertView).setPositiveButton("Select", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {} }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}});
            optionsDialogBuilder.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG);
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Same flow as showFieldOneDialog for the second field, writing dropFieldTwo and
     * selectedFieldTwoValue; it reuses the shared dialog fields, so they always refer to whichever
     * dialog was built last.
     */
    public void showFieldTwoDialog(Context context) {
        try {
            final View alertView = android.view.View.inflate(context, R.layout.abc_unit, null);

            loadFieldTwoOptions();

            selectedOptionText = alertView.findViewById(R.id.ifsc_select);
            optionsList = alertView.findViewById(R.id.banklist);
            optionsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, fieldTwoNames);
            searchField = alertView.findViewById(R.id.search_field);

            searchField.setHint(fieldTwoLabel);
            searchField
                    .addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence cs, int arg1,
                                                  int arg2, int arg3) {
                            // As in the first dialog, the full list is reloaded on every keystroke
                            // and then filtered by case-insensitive substring.
                            if (cs.length() == 0) {

                                loadFieldTwoOptions();
                                optionsList.setAdapter(new ArrayAdapter(ElectricityActivity.this.context, android.R.layout.simple_list_item_1, fieldTwoNames));
                            } else {

                                loadFieldTwoOptions();

                                ArrayList filterBank = new ArrayList<>(fieldTwoNames.size());


                                for (int i = 0; i < fieldTwoNames.size(); i++) {
                                    String bankName = (String) fieldTwoNames.get(i);

                                    if (bankName.toLowerCase().contains(cs.toString().toLowerCase()))
                                        filterBank.add(bankName);
                                }
                                // Replacing fieldTwoNames with the filtered list keeps click
                                // positions aligned with what the list view shows.
                                fieldTwoNames.clear();
                                fieldTwoNames = filterBank;
                                optionsList.setAdapter(new ArrayAdapter(ElectricityActivity.this.context, android.R.layout.simple_list_item_1, fieldTwoNames));
                            }
                            optionsAdapter.notifyDataSetChanged();
                        }

                        public void beforeTextChanged(CharSequence arg0,
                                                      int arg1, int arg2, int arg3) {
                        }

                        public void afterTextChanged(Editable arg0) {
                        }
                    });

            optionsList.setAdapter(optionsAdapter);
            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // Mapping back uses the same operator-code and name match as field one,
                    // against the current fieldTwoNames.
                    if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
                            // As with the first field, selection is found by name among entries for
                            // the current operator code and the first equal name is taken.
                            if (AppData.fieldTwoContents.get(i).getId().equals(operatorCode) && AppData.fieldTwoContents.get(i).getName().equals(fieldTwoNames.get(position))) {
                                dropFieldTwo.setText(AppData.fieldTwoContents.get(i).getName());
                                selectedFieldTwoValue = AppData.fieldTwoContents.get(i).getValue();
                                selectedOptionText.setText(AppData.fieldTwoContents.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Select and Cancel only dismiss; the value was already stored by the row click.
            optionsDialogBuilder = new AlertDialog.Builder(context).setView(alertView).setPositiveButton("Select", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {} }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}});
            optionsDialogBuilder.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG);
            AppLogger.getInstance().error(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search:
                    try {
                        // The search buttons open nothing while the matching contents list is null
                        // or empty.
                        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                            showFieldOneDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.search_two:
                    try {
                        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                            showFieldTwoDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.cancel:
                    // Clears the amount here because resetForm leaves it alone, then rebuilds the
                    // operator layout.
                    accountNumberField.setText("");
                    amountField.setText("");
                    textFieldMobile.setText("");
                    resetForm();
                    break;
                case R.id.view_bill:
                    try {
                        // Picks the validation chain and request values from the six flags: a
                        // dropdown contributes its stored value, a textbox its trimmed text, and a
                        // hidden field an empty string. The && chains stop at the first failure,
                        // so only that field shows an error or dialog.
                        if (fieldOneVisible && fieldTwoVisible) {
                            if (fieldOneDropdown && fieldTwoDropdown) {
                                // Validators run in screen order: operator, extra fields, then
                                // account number.
                                if (validateOperator() && validateDropdownOne() && validateDropdownTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue, selectedFieldTwoValue);
                                }
                            } else if (fieldOneDropdown && fieldTwoTextbox) {
                                if (validateOperator() && validateDropdownOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneTextbox && fieldTwoDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropdownTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), selectedFieldTwoValue);
                                }
                            } else if (fieldOneTextbox && fieldTwoTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneVisible) {
                            // A visible field whose type was neither dropdown nor textbox matches
                            // no inner branch, so the press sends nothing.
                            if (fieldOneDropdown) {
                                if (validateOperator() && validateDropdownOne() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue, "");
                                }
                            } else if (fieldOneTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), "");
                                }
                            }
                        } else if (fieldTwoVisible) {
                            if (fieldTwoDropdown) {
                                if (validateOperator() && validateDropdownTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, "", selectedFieldTwoValue);
                                }
                            } else if (fieldTwoTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), operatorCode, "", textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            // With neither extra field shown only the operator and account number
                            // are checked.
                            if (validateOperator() && validateAccountNumber()) {
                                fetchBill(accountNumberField.getText().toString().trim(), operatorCode, "", "");
                            }
                        }

                        // Hides the keyboard after every view-bill press, whether or not
                        // validation passed, overriding the always-visible mode a failing
                        // validator may have just set.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(accountNumberField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.pay_btn:
                    try {
                        // Same flag branches as view bill with mobile and amount checks appended
                        // last, so a missing amount is reported only once every earlier field
                        // passes.
                        if (fieldOneVisible && fieldTwoVisible) {
                            if (fieldOneDropdown && fieldTwoDropdown) {
                                if (validateOperator() && validateDropdownOne() && validateDropdownTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    // The number argument is evaluated after the condition, so
                                    // when the mobile row is hidden validateMobileNumber has
                                    // already emptied it and the value becomes, for example,
                                    // "123456|".
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue, selectedFieldTwoValue);
                                }
                            } else if (fieldOneDropdown && fieldTwoTextbox) {
                                if (validateOperator() && validateDropdownOne() && validateTextFieldTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneTextbox && fieldTwoDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropdownTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), selectedFieldTwoValue);
                                }
                            } else if (fieldOneTextbox && fieldTwoTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneVisible) {
                            if (fieldOneDropdown) {
                                if (validateOperator() && validateDropdownOne() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue, "");
                                }
                            } else if (fieldOneTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), "");
                                }
                            }
                        } else if (fieldTwoVisible) {
                            if (fieldTwoDropdown) {
                                if (validateOperator() && validateDropdownTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, "", selectedFieldTwoValue);
                                }
                            } else if (fieldTwoTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, "", textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            // No extra fields: operator, account, mobile and amount only, with
                            // both custom values sent empty.
                            if (validateOperator() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                submitPayment(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, "", "");
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " ONCK");
            AppLogger.getInstance().error(e);
        }

    }

    /**
     * Reads operator data from the intent, binds every view, shows the mobile row when the session
     * flag allows it, and ends with resetForm, which lays out the operator's fields and registers
     * the click and text handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the hidden-keyboard mode is in place before the content is
        // created.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        // context and both listener fields point at this activity and must be set before any
        // request or dialog uses them.
        context = this;
        fetchListener = this;
        payListener = this;

        session = new SessionStore(context);
        appHelper = new AppHelper(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            Bundle extras = getIntent().getExtras();

            // Each value is cast from the extras; a missing key gives null, so operatorCode may be
            // null, which validateOperator rejects and resetForm skips.
            if (extras != null) {
                operatorTitle = (String) (extras.get(AppConstants.typeKey2));
                operatorCode = (String) (extras.get(AppConstants.opcodeKey));
                operatorImageUrl = (String) (extras.get(AppConstants.oiconKey));
                operatorName = (String) (extras.get(AppConstants.opnameKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG);
            AppLogger.getInstance().error(e);
        }


        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(operatorTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        balanceText = findViewById(R.id.balance);
        balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Notices stored as HTML are rendered into a single selected line, which a TextView needs
        // before it can scroll text as a marquee.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());


        operatorIcon = findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(operatorIcon, operatorImageUrl, null);

        operatorNameText = findViewById(R.id.input_op);
        operatorNameText.setText(operatorName);


        accountNumberLayout = findViewById(R.id.accountnumber);
        inputLayoutAccountNumber = findViewById(R.id.input_layout_accountnumber);
        accountNumberField = findViewById(R.id.input_accountnumber);
        buttonLayout = findViewById(R.id.button);

        dropFieldOneLayout = findViewById(R.id.show_drop_field_one);
        dropFieldOne = findViewById(R.id.drop_field_one);
        textFieldOneLayout = findViewById(R.id.show_text_field_one);
        inputLayoutFieldOne = findViewById(R.id.input_layout_field_one);
        textFieldOne = findViewById(R.id.text_field_one);

        dropFieldTwoLayout = findViewById(R.id.show_drop_field_two);
        dropFieldTwo = findViewById(R.id.drop_field_two);
        textFieldTwoLayout = findViewById(R.id.show_text_field_two);
        inputLayoutFieldTwo = findViewById(R.id.input_layout_field_two);
        textFieldTwo = findViewById(R.id.text_field_two);

        inputLayoutAmount = findViewById(R.id.input_layout_amount);
        amountField = findViewById(R.id.input_amount);
        billCard = findViewById(R.id.txt);
        ecLayout = findViewById(R.id.ec);
        payLayout = findViewById(R.id.pay);


        caText = findViewById(R.id.ca_text);

        billCustomerName = findViewById(R.id.bill_cust_name);
        billNumberText = findViewById(R.id.bill_number);
        billAmountText = findViewById(R.id.b_amt);

        billDateText = findViewById(R.id.billdate);
        billPeriodText = findViewById(R.id.billperiod);
        billStatusText = findViewById(R.id.b_status);

        billDueText = findViewById(R.id.b_due);
        billMaxText = findViewById(R.id.b_max);

        acPayText = findViewById(R.id.ac_pay);
        partPaymentText = findViewById(R.id.ac_part_ment);

        textFieldMobileLayout = findViewById(R.id.show_text_field_mobile);
        inputLayoutMobile = findViewById(R.id.input_layout_field_mobile);
        textFieldMobile = findViewById(R.id.text_field_mobile);

        // Only the exact string "true" shows the mobile row, and validateMobileNumber reads the
        // same flag, keeping the check in step with the visible field.
        if (session.getShow().equals("true")) {
            textFieldMobileLayout.setVisibility(View.VISIBLE);
        }


        // Runs after all views are bound because resetForm touches most of them and then applies
        // the intent's operator code.
        resetForm();


        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_two).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view_bill).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        // Watchers are attached after the first reset; later resets empty these fields with the
        // watchers in place, and the watchers ignore empty text.
        textFieldMobile.addTextChangedListener(new FieldTextWatcher(textFieldMobile));
        amountField.addTextChangedListener(new FieldTextWatcher(amountField));


    }

    /**
     * Collects names of entries whose id equals operatorCode in source order; j always equals the
     * list size, so add(j, ...) appends. A null or empty contents list leaves an empty list, never
     * null.
     */
    public final void loadFieldOneOptions() {
        fieldOneNames = new ArrayList<>();

        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
            int j = 0;
            for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
                if (AppData.fieldOneContents.get(i).getId().equals(operatorCode)) {
                    fieldOneNames.add(j, AppData.fieldOneContents.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Same as loadFieldOneOptions, over AppData.fieldTwoContents into fieldTwoNames.
     */
    public final void loadFieldTwoOptions() {
        fieldTwoNames = new ArrayList<>();
        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
            int j = 0;
            for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
                if (AppData.fieldTwoContents.get(i).getId().equals(operatorCode)) {
                    fieldTwoNames.add(j, AppData.fieldTwoContents.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Sends the bill fetch request with the account number in the mobile parameter and the two
     * custom field values; the result arrives in onResult, which closes the progress dialog.
     */
    public final void fetchBill(String consumerNo, String opid, String key1, String key2) {
        try {
            // Offline, only a warning is shown and the progress dialog is never opened.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The account number goes in the mobile parameter; the pay request later fills the
                // same parameter with the pipe-joined number.
                parameters.put(AppConstants.mobileParam, consumerNo);
                parameters.put(AppConstants.operatorParam, opid);
                // Callers pass empty strings for hidden fields, so both custom keys are present in
                // every request.
                parameters.put(AppConstants.customField1, key1);
                parameters.put(AppConstants.customField2, key2);
                parameters.put(AppConstants.formatParam, AppConstants.jsonKey);

                // fetchListener is this activity, so the reply is delivered to onResult.
                BillInquiryManager.getInstance(context).fetchBills(fetchListener, AppConstants.viewBillUrl, parameters);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).title(getString(R.string.oops)).message(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " GETALOP");
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Scans AppData.operators for entries whose provider code equals opid and lays out the form
     * from each match: extra fields with their type and label, then the account-number row and
     * buttons. It only sets flags and shows views, so resetForm must clear them first; an empty
     * opid or missing list does nothing, and the loop does not stop at the first match.
     */
    public final void applyOperatorConfig(String opid) {
        try {
            if (!opid.equals("")) {
                if (AppData.operators != null && AppData.operators.size() > 0) {
                    for (int i = 0; i < AppData.operators.size(); i++) {
                        if (AppData.operators.get(i).getProvidercode().equals(opid)) {
                            // Only the string "true" shows a field, and only "dropdown" or
                            // "textbox" set a type flag; any other type leaves the field flagged
                            // visible with no input shown.
                            if (AppData.operators.get(i).getShowfield1().equals("true")) {
                                fieldOneVisible = true;

                                if (AppData.operators.get(i).getField1type().equals("dropdown")) {
                                    fieldOneDropdown = true;
                                    dropFieldOneLayout.setVisibility(View.VISIBLE);
                                    fieldOneLabel = AppData.operators.get(i).getField1label();
                                    dropFieldOne.setHint(fieldOneLabel);
                                    // Field one loads its names here but waits for the search
                                    // button before opening the list.
                                    loadFieldOneOptions();
                                } else if (AppData.operators.get(i).getField1type().equals("textbox")) {
                                    fieldOneTextbox = true;
                                    textFieldOneLayout.setVisibility(View.VISIBLE);
                                    // A textbox label is applied only as the layout hint;
                                    // fieldOneLabel keeps its earlier value.
                                    inputLayoutFieldOne.setHint(AppData.operators.get(i).getField1label());
                                }
                            }

                            if (AppData.operators.get(i).getShowfield2().equals("true")) {
                                fieldTwoVisible = true;

                                if (AppData.operators.get(i).getField2type().equals("dropdown")) {
                                    fieldTwoDropdown = true;
                                    dropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoLabel = AppData.operators.get(i).getField2label();
                                    dropFieldTwo.setHint(fieldTwoLabel);
                                    // Field two's pick list opens straight away during
                                    // configuration, which means on every reset with this
                                    // operator, such as after Cancel or a finished recharge.
                                    showFieldTwoDialog(context);
                                } else if (AppData.operators.get(i).getField2type().equals("textbox")) {
                                    fieldTwoTextbox = true;
                                    textFieldTwoLayout.setVisibility(View.VISIBLE);
                                    inputLayoutFieldTwo.setHint(AppData.operators.get(i).getField2label());
                                }
                            }
                            // The account-number row, its label and the buttons appear for any
                            // matching operator, whatever its extra fields.
                            accountNumberLayout.setVisibility(View.VISIBLE);
                            inputLayoutAccountNumber.setHint(AppData.operators.get(i).getMnlabel());
                            accountNumberLabel = AppData.operators.get(i).getMnlabel();

                            buttonLayout.setVisibility(View.VISIBLE);

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " LOPT");
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Empties the text inputs, hides every conditional row and the bill card, clears all six field
     * flags, and then reapplies the operator's layout if a code is known. The amount, the dropdown
     * display texts and the selected values are not touched here.
     */
    public final void resetForm() {
        try {
            accountNumberField.setText("");
            textFieldOne.setText("");
            textFieldTwo.setText("");
            textFieldMobile.setText("");

            accountNumberLayout.setVisibility(View.GONE);

            buttonLayout.setVisibility(View.GONE);
            ecLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);


            billCard.setVisibility(View.GONE);
            dropFieldOneLayout.setVisibility(View.GONE);
            textFieldOneLayout.setVisibility(View.GONE);
            dropFieldTwoLayout.setVisibility(View.GONE);
            textFieldTwoLayout.setVisibility(View.GONE);
            fieldOneVisible = false;
            fieldOneDropdown = false;
            fieldOneTextbox = false;
            fieldTwoVisible = false;
            fieldTwoDropdown = false;
            fieldTwoTextbox = false;

            // Skipped for a null or empty code, leaving the input rows and buttons hidden.
            if (operatorCode != null && !operatorCode.equals("")) {
                applyOperatorConfig(operatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(ACTIVITY_TAG + " SELITEMLIS");
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * One watcher class serves both the amount and mobile fields, choosing its check by the id of
     * the view it was built with.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View watchedView;

        public FieldTextWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                case R.id.input_amount:
                    // Validates while typing so the error line clears as soon as text appears.
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                    // A lone "0" is wiped; setText re-enters this watcher with empty text, which
                    // the isEmpty check skips. Values such as "05" or "0.5" are kept.
                    if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        }
                    }
                    break;
                case R.id.text_field_mobile:
                    try {
                        // Checks while typing, so a 1 to 9 character entry shows the short-number
                        // error until the tenth arrives. When the session flag is not "true" the
                        // validator empties the field, which re-enters here with empty text and
                        // stops.
                        if (!textFieldMobile.getText().toString().trim().isEmpty()) {
                        validateMobileNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().debug(ACTIVITY_TAG + "  input_pn");
                        AppLogger.getInstance().error(e);
                    }
                    break;
                default:
                    break;
            }
        }


    }
}
