/*
 * Runs a data-card recharge screen: it reads the operator from the launching intent, collects a
 * number and an amount, and sends a recharge request after the user confirms. The recharge button
 * runs three checks in order (operator, number, amount), then a confirm dialog calls
 * submitRecharge, which shows a blocking progress dialog and posts the parameters with this
 * activity as the callback. The reply arrives in onRechargeResult, which closes the progress
 * dialog, stores and shows the returned balance, and reports the status. A contact picker launched
 * with request code 1 can fill the number field, and a text watcher on the amount field keeps the
 * button label and error in step.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.api.RechargeResponseHandler;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.ErrorCodeMessages;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import app.state.ImageLoaderHelper;
import app.listener.RechargeCallback;
import logging.AppLogger;
import app.ui.dialog.DialogKit;
import app.session.SessionStore;

public class DataCardActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    /**
     * Prefix for every log line this class writes; each catch block adds a short marker after it
     * to show which method failed.
     */
    public static final String TAG = DataCardActivity.class.getSimpleName();
    public EditText numberInput, amountInput;
    public TextView marqueeText, balanceText, operatorText, numberError, amountError;
    public Button rechargeButton;
    public Toolbar toolbar;
    public ImageView iconView;
    public String rechargeTitle = "Recharge";
    public String operatorLabel = "";
    /**
     * Stays empty unless the launching intent supplies it, and becomes null if the extras lack its
     * key; validateOperator rejects both, so no request goes out without an operator.
     */
    public String operatorCode = "";
    public String operatorIconUrl = "";
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    /**
     * Holds this activity, set in onCreate, so network replies are delivered to onRechargeResult.
     */
    public RechargeCallback rechargeCallback;
    /**
     * Built as non-cancelable in onCreate, so while a request is in flight it stays up until
     * onRechargeResult dismisses it.
     */
    public ProgressDialog progressDialog;
    public SessionStore session;
    public AppHelper repository;

    /**
     * The isShowing guard makes repeated calls harmless when a request starts while the dialog is
     * already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a recharge request only when the device reports a connection; otherwise it shows a
     * warning dialog and sends nothing. The result does not return here but arrives later through
     * rechargeCallback in onRechargeResult.
     */
    private void submitRecharge(String number, String amount, String operator, String extraOne, String extraTwo) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // The message is set before showing so the dialog never appears with stale text
                // from a previous request.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The session's API token goes with every request; both optional custom fields are
                // still sent, as empty strings when the confirm dialog calls this.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileParam, number);
                params.put(AppConstants.operatorParam, operator);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, extraOne);
                params.put(AppConstants.customField2, extraTwo);
                // Asks the server to answer in the format named by AppConstants.jsonKey.
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RechargeResponseHandler.getInstance(context).sendRequest(rechargeCallback, AppConstants.rechargeUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Mirrors showProgress: dismissing only when visible keeps a second reply from acting on a
     * closed dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRechargeResult(String statusCode, String message, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            // A RECHARGE status with a bean is the only case that reads the bean; ERROR shows the
            // server message, and any other status gets a generic server warning.
            if (statusCode.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED each store the returned balance and refresh the
                // display, because the server reports the balance after any deduction or refund;
                // an unknown status shows an error and leaves the balance as it was.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    // Passing the stored balance through Double gives a decimal form, so a balance
                    // of 150 shows as 150.0 after the symbol.
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(ErrorCodeMessages.getMessage(context, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

                    // Pending uses the success dialog style but a fixed pending title instead of
                    // the message looked up from the error code.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(ErrorCodeMessages.getMessage(context, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(ErrorCodeMessages.getMessage(context, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }

                // Both inputs are cleared for every status that had a bean, so the next recharge
                // starts from empty fields; the ERROR and fallback branches keep what the user
                // typed.
                numberInput.setText("");
                amountInput.setText("");

            } else if (statusCode.equals("ERROR")) {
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
        } catch (Exception e) {

            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oR");
            AppLogger.getInstance().recordException(e);
        }
    }


    /**
     * The soft keyboard is forced visible only when the view actually takes focus, so a view that
     * cannot focus leaves the keyboard mode unchanged.
     */
    private void focusField(View targetView) {
        if (targetView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Fails when the intent gave no operator code, as empty or null, and asks the user to pick an
     * operator again; an exception here also counts as failure.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateOP");
            AppLogger.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Needs at least ten characters after trimming: an empty field gets the missing-number
     * message, and one of one to nine characters, such as "98765", gets the invalid-number
     * message; both put focus back on the field.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateNumber");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Only checks that the amount is not blank; range and numeric checks are left to the server.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateAmount");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {

            super.onActivityResult(reqCode, resultCode, data);
            switch (reqCode) {
                case (1):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        // The picked contact's URI is queried directly and only the first row's
                        // phone number column is read.
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                        // The string "null" marks that no row was found, and is checked below
                        // before any cleanup.
                        String number = "null";
                        if (c.moveToFirst()) {
                            number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        c.close();
                        if (!number.equals("null")) {
                            // Spaces and dashes are removed before the prefix checks, so "+91
                            // 98765-43210" becomes "+919876543210".
                            number = number.replace(" ", "");
                            number = number.replace("-", "");
                            // Numbers of eight or fewer characters after cleanup are rejected with
                            // a toast that shows the number, since too few digits would remain
                            // once a prefix is removed.
                            if (number.length() > 8) {
                                String firstChar = number.substring(0, 1);
                                String prefixThree = number.substring(0, 3);
                                String prefixFour = number.substring(0, 4);
                                // Order matters: "+910" must be tested before "+91" or a
                                // four-character prefix would lose only three. Tracing
                                // "+919876543210": the first character is "+", the four-character
                                // prefix is "+919", so the "+91" branch keeps "9876543210";
                                // "09876543210" instead loses its leading zero.
                                if (firstChar.equals("0")) {
                                    numberInput.setText(number.substring(1));
                                } else if (prefixFour.equals("+910")) {
                                    numberInput.setText(number.substring(4));
                                } else if (prefixThree.equals("+91")) {
                                    numberInput.setText(number.substring(3));
                                } else {
                                    numberInput.setText(number);
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + number, Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oAR");
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.recharge:
                    try {
                        // The && short-circuits, so checks stop at the first failure and only that
                        // field's error is shown.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            // The confirm dialog shows the operator icon already loaded into
                            // iconView, the amount as title, the operator name and the number.
                            new DialogKit.ConfirmDialogBuilder(DataCardActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubTitle(operatorLabel)
                                    .setBody(numberInput.getText().toString().trim())
                                    .setNegativeTextColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new DialogKit.CancelListener() {
                                        @Override
                                        public void onClick2(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveTextColor(R.color.green)
                                    .setPositiveListener(new DialogKit.ConfirmListener() {
                                        @Override
                                        public void onClick3(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The fields are read again at confirmation time, not
                                            // captured when the dialog opened.
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    }).build().show();
                        }
                        // The keyboard is hidden whether or not validation passed, so it also
                        // closes after a failed check moved focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  rechclk()");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        // Opens the system phone picker; the chosen entry comes back through
                        // onActivityResult with request code 1.
                        Intent phoneIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(phoneIntent, 1);
                        // Both fields are cleared at launch, so a cancelled pick leaves them empty
                        // rather than restoring the old values.
                        numberInput.setText("");
                        amountInput.setText("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  onClk");
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard is not shown when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        // context and rechargeCallback must be set before the session, helper and progress dialog
        // are built, and before any click can call submitRecharge.
        this.context = DataCardActivity.this;
        this.rechargeCallback = this;
        session = new SessionStore(context);
        this.repository = new AppHelper(this.context);
        progressDialog = new ProgressDialog(DataCardActivity.this);
        progressDialog.setCancelable(false);

        try {
            // Extras override the field defaults; if the bundle exists but lacks a key, the field
            // becomes null instead of keeping its default.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                rechargeTitle = (String) b.get(AppConstants.titleKey);
                operatorCode = (String) b.get(AppConstants.opcodeKey);
                operatorIconUrl = (String) b.get(AppConstants.oiconKey);
                operatorLabel = (String) b.get(AppConstants.opnameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

        coordinatorLayout = findViewById(R.id.coordinatorprepaid);

        this.toolbar = findViewById(R.id.toolbar);

        // The toolbar title always comes from AppConstants.dataCardCategory, whatever title the
        // intent passed.
        toolbar.setTitle(AppConstants.dataCardCategory);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(this.session.getNoticesHtml()));
        // Selecting the single-line notice text lets a TextView set to marquee scroll.
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(this.session.getUserBalance()).toString());

        iconView = findViewById(R.id.icon);
        // Loads the operator icon from the URL passed in the intent; the confirm dialog later
        // reuses whatever drawable this put in the view.
        ImageLoaderHelper.displayImage(iconView, operatorIconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorLabel);


        numberInput = findViewById(R.id.input_number);
        numberError = findViewById(R.id.errorNumber);


        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);

        rechargeButton = findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        // Each field gets its own watcher instance, which tells the fields apart by the id of the
        // view it was given.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
    }

    /**
     * Reacts to edits of the field it was built with, reaching the activity's views through the
     * static accessors below.
     */
    public class InputTextWatcher implements TextWatcher {

        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        /**
         * Only onTextChanged does work; the two other callbacks are required by TextWatcher and
         * left empty.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        if (!getNumberInput(DataCardActivity.this).getText().toString().trim().isEmpty()) {
                            checkNumber(DataCardActivity.this);
                        } else {
                            getNumberError(DataCardActivity.this).setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(getTag() + "  input_pn");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                // A non-blank amount clears or shows its error through validateAmount and updates
                // the button label to show the amount, so typing 50 gives the recharges label, two
                // spaces, the symbol and 50.
                case R.id.input_amount:
                    if (!getAmountInput(DataCardActivity.this).getText().toString().trim().isEmpty()) {
                        checkAmount(DataCardActivity.this);
                        // An amount of exactly "0" is wiped; that setText fires this watcher again
                        // with an empty field, which hides the error and resets the button label.
                        // Input such as "05" is not equal to "0" and stays.
                        if (getAmountInput(DataCardActivity.this).getText().toString().trim().equals("0")) {
                            getAmountInput(DataCardActivity.this).setText("");
                        } else {
                            getRechargeButton(DataCardActivity.this).setText(getString(R.string.recharges) + "  " + AppConstants.rupeeSymbol + getAmountInput(DataCardActivity.this).getText().toString().trim());
                        }
                    } else {
                        getAmountError(DataCardActivity.this).setVisibility(View.GONE);
                        getRechargeButton(DataCardActivity.this).setText(getString(R.string.recharges));
                    }
                    break;

            }
        }
    }

    /**
     * The static accessors below take the activity explicitly and read or call its members, giving
     * the watcher one path to the views and checks.
     */
    public static TextView getNumberError(DataCardActivity rechageActivity) {
        return rechageActivity.numberError;
    }

    public static TextView getAmountError(DataCardActivity rechageActivity) {
        return rechageActivity.amountError;
    }

    public static EditText getAmountInput(DataCardActivity rechageActivity) {
        return rechageActivity.amountInput;
    }

    public static EditText getNumberInput(DataCardActivity rechageActivity) {
        return rechageActivity.numberInput;
    }

    public static String getOperatorCode(DataCardActivity rechageActivity) {
        return rechageActivity.operatorCode;
    }

    public static Button getRechargeButton(DataCardActivity rechageActivity) {
        return rechageActivity.rechargeButton;
    }

    /**
     * Passes straight through to the private overload, so the network check and progress dialog
     * apply the same way.
     */
    public static void submitRecharge(DataCardActivity rechageActivity, String number, String amount, String operator, String extraOne, String extraTwo) {
        rechageActivity.submitRecharge(number, amount, operator, extraOne, extraTwo);
    }

    /**
     * Returns the validation result and also shows or hides the amount error as a side effect.
     */
    public static boolean checkAmount(DataCardActivity rechageActivity) {
        return rechageActivity.validateAmount();
    }

    /**
     * Like checkAmount, this shows or hides the number error and can move focus to the number
     * field.
     */
    public static boolean checkNumber(DataCardActivity rechageActivity) {
        return rechageActivity.validateNumber();
    }

    public static String getTag() {
        return TAG;
    }
}
