/*
 * Runs the insurance premium payment screen: it collects a number, a date and an amount for an
 * operator passed in through intent extras, checks them, asks for confirmation, then posts the
 * request and shows the outcome. onCreate reads the extras and binds the views, and InputWatcher
 * rechecks the number and amount fields as the user types. onClick runs the checks, and the
 * confirm dialog's positive button calls sendRecharge, which hands a parameter map to
 * RechargeResponseHandler with this activity as the callback. The reply lands in onRechargeResult,
 * which hides the progress dialog, stores the new balance and shows a result dialog. The
 * selectedDay, selectedMonth and selectedYear fields carry the last picked date between the date
 * picker dialogs.
 */
package com.cytevik.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import app.api.RechargeResponseHandler;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.ui.dialog.DialogKit;
import app.listener.RechargeCallback;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.ImageLoaderHelper;
import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the click listener for its own views and the RechargeCallback for the request it
 * sends, so its requests and their results stay within this one activity.
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    /**
     * Prefixes the labels written to AppLogger, so logged exceptions can be traced to this screen
     * and, through the suffix, to the method.
     */
    private static final String TAG = InsuranceActivity.class.getSimpleName();
    /**
     * Holds this activity. It is set in onCreate and passed to RechargeResponseHandler, so the
     * server reply comes back through onRechargeResult.
     */
    private RechargeCallback responseListener;
    private Context context;
    private SessionStore preferences;
    private  TextView operatorText,balanceText,marqueeText;
    private  ImageView iconView;
    private EditText numberInput,amountInput,dateInput;
    private TextView errorNumberText,errorAmountText,errorDateText;
    private ProgressDialog  progressDialog;
    private Button rechargeButton;
    private AppHelper session;
    /**
     * These start as "Recharge" and empty strings and are then replaced by intent extras. A null
     * or empty operatorCode later blocks submission in validateOperator.
     */
    private String serviceType, operatorName, operatorCode, iconUrl;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * These defaults are overwritten in onCreate with today's date. The month is zero-based, as
     * Calendar.MONTH and DatePickerDialog both use it.
     */
    private int selectedDay = 1,selectedMonth = 1,selectedYear = 2018;;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and again as the last step, because requestFocusView below
        // switches the mode to ALWAYS_VISIBLE when the number field takes focus. The final call
        // puts the keyboard back to hidden on first display.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        // This separate store is used only to apply window insets to the decor view. The
        // preferences field below does the balance, notices and token lookups.
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());
        serviceType = "Recharge";
        operatorName = "";
        operatorCode = "";
        iconUrl = "";
        context = this;
        responseListener = this;
        preferences = new SessionStore(context);
        session = new AppHelper(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Each extra is cast to String. A missing key yields null, not an exception, so
        // operatorCode can end up null, which validateOperator catches. A value of another type
        // throws, is logged, and leaves the fields as assigned so far.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                serviceType = (String) extras.get(AppConstants.typeKey2);
                operatorCode = (String) extras.get(AppConstants.opcodeKey);
                iconUrl = (String) extras.get(AppConstants.oiconKey);
                operatorName = (String) extras.get(AppConstants.opnameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG );
            AppLogger.getInstance().recordException(e);
        }



        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.premiumPaymentsLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notices HTML is rendered on one line. setSelected(true) matters because a
        // single-line TextView scrolls as a marquee only while it is selected.
        marqueeText.setText(Html.fromHtml(preferences.getNoticesHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is shown as the rupee symbol followed by Double.toString, so a stored
        // balance of 100 appears as "₹100.0" and 150.5 as "₹150.5". onRechargeResult refreshes the
        // label the same way.
        balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(preferences.getUserBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconView, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        requestFocusView(numberInput);
        errorNumberText = (TextView) findViewById(R.id.errorNumber);

        dateInput = (EditText) findViewById(R.id.input_date);
        errorDateText = (TextView) findViewById(R.id.errorDate);

        // Seeds the picker with today's date in the default time zone, so the first picker opens
        // on today.
        calendar = Calendar.getInstance();
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorAmountText = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);

        // Only the date field and the recharge button route clicks to onClick. The date is filled
        // only through the picker dialog.
        this.findViewById(R.id.input_date).setOnClickListener(this);
        this.findViewById(R.id.recharge).setOnClickListener(this);
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * One watcher class serves both inputs. It switches on the id of the view it was built with,
     * and only onTextChanged does any work.
     */
    private class InputWatcher implements TextWatcher {
        private View view;
        private InputWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // An empty field hides the error rather than showing it, so clearing the field
                    // does not flag it. For non-empty text, validateAmount only hides the error,
                    // since emptiness is its only failure.
                    if (amountInput.getText().toString().trim().isEmpty()){
                        errorAmountText.setVisibility(View.GONE);
                    }else {
                        validateAmount();
                        // A lone "0" is wiped. The setText call fires this watcher again with
                        // empty text, which hides the error. "05" is kept, since its trimmed text
                        // is not exactly "0".
                        if (amountInput.getText().toString().trim().equals("0"))
                        {
                            amountInput.setText("");
                        }
                    }
                    break;
                case R.id.input_number:
                    try {
                        if (numberInput.getText().toString().trim().isEmpty()) {
                            errorNumberText.setVisibility(View.GONE);
                        } else {
                            validateNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(InsuranceActivity.TAG+  "  input_pn");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        }
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.input_date:
                    showDatePicker();
                    break;
                case R.id.recharge:
                    try {
                        // Short-circuit order means only the first failing check shows its
                        // message. For example, with an empty number and no date, only the number
                        // error appears and the date check never runs.
                        if (validateOperator() && validateNumber() && validateDate() && validateAmount()) {
                            // Shows the amount as the title, the operator as the subtitle and the
                            // number as the body. Cancel only dismisses, so nothing is sent until
                            // Continue is tapped.
                            new DialogKit.ConfirmDialogBuilder(InsuranceActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setSubTitle(operatorName)
                                    .setBody(numberInput.getText().toString().trim())
                                    .setNegativeTextColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new DialogKit.CancelListener() {
                                        @Override
                                        public void onClick2(View v, Dialog d) {
                                            d.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue)).setPositiveTextColor(R.color.green)
                                    .setPositiveListener(new DialogKit.ConfirmListener() {
                                        @Override
                                        public void onClick3(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The field values are read again when Continue is
                                            // tapped, not when the dialog was built. The date text
                                            // goes in as the fourth argument and an empty string
                                            // as the second custom field.
                                            sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, dateInput.getText().toString().trim(),""
                                            );
                                        }
                                    }).build().show();
                        }
                        // The keyboard is hidden after every tap on the recharge button, whether
                        // the checks passed or not.
                        InputMethodManager imm1 = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG+  "  rechclk()" );
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  onClk" );
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Makes the keyboard always visible only when the view actually took focus, which requestFocus
     * reports through its return value.
     */
    private void requestFocusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The only rule is a non-empty trimmed value. On failure it shows the policy message and moves
     * focus back to the field. An unexpected exception returns true, so submission is not blocked
     * by it.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorNumberText.setText(getString(R.string.err_msg_policy));
                errorNumberText.setVisibility(View.VISIBLE);
                requestFocusView(numberInput);
                return false;
            } else {
                errorNumberText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  validateNumber" );
            AppLogger.getInstance().recordException(ignored);
            return true;
        }
    }

    /**
     * Like validateNumber, it checks only that the trimmed text is non-empty, not that it is
     * numeric or above zero. An exception also returns true here.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmountText.setText(getString(R.string.err_msg_amount));
                errorAmountText.setVisibility(View.VISIBLE);
                requestFocusView(amountInput);
                return false;
            } else {
                errorAmountText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  validateAmount" );
            AppLogger.getInstance().recordException(ignored);
            return true;
        }
    }

    /**
     * A missing operator code cannot be fixed on this screen, so it shows a warning dialog instead
     * of an inline error. Unlike the other checks, an exception here returns false and blocks
     * submission.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                MessageDialog s = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                s.setTitleText(context.getResources().getString(R.string.oops));
                s.setContentText(context.getResources().getString(R.string.select_op_again));
                s.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  validateOP" );
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * A new dialog is built on every tap, opened on the last picked date, or on today's date
     * before any pick.
     */
    private void showDatePicker() {
        try {

            datePickerDialog = new DatePickerDialog(InsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The deprecated Date(String) constructor parses month/day/year text. The
                    // picker's month is zero-based, so 1 is added: day 5 of month index 2 becomes
                    // "3/5/" followed by the year.
                    Date date = new Date(
                            (monthOfYear + 1) + "/" + dayOfMonth + "/" + year
                    );
                    // The text in the dateFormatDmy pattern is what validateDate measures and what
                    // sendRecharge later sends.
                    dateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    // Saving the choice makes the next picker open on it instead of on today.
                    selectedYear = year;
                    selectedMonth = monthOfYear;
                    selectedDay = dayOfMonth;
                }
            }, selectedYear, selectedMonth, selectedDay);
            datePickerDialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG );
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts any trimmed text of 8 or more characters. The field is only filled by the picker, so
     * this mainly catches a date that was never picked or was cleared after a result. An exception
     * returns true.
     */
    private boolean validateDate() {
        try {
            if (dateInput.getText().toString().trim().length() < 8) {
                errorDateText.setText(getString(R.string.hint_date));
                errorDateText.setVisibility(View.VISIBLE);

                return false;
            } else {
                errorDateText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG );
            AppLogger.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Without a connection it only shows a warning, and no request or progress dialog is started.
     * The policy argument receives the date text from onClick and is sent as customField1. The
     * reply format is requested as JSON.
     */
    private void sendRecharge(String phoneNumber, String amount, String serviceCode, String policy, String cf2) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // The progress dialog is not cancelable, so it blocks the screen until
                // onRechargeResult hides it.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The user's API token from preferences goes with each request alongside the form
                // values.
                params.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                params.put(AppConstants.mobileParam, phoneNumber);
                params.put(AppConstants.operatorParam, serviceCode);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, policy);
                params.put(AppConstants.customField2, cf2);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply is delivered to responseListener, which is this activity's
                // onRechargeResult.
                RechargeResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rechargeUrl, params);
            } else {
                MessageDialog d = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                d.setTitleText(getString(R.string.oops));
                d.setContentText(getString(R.string.network_conn));
                d.show();
            }

        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  oRC" );
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards in these two helpers make repeated show or hide calls do nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onRechargeResult(String status, String message, final RechargeBean rechargeBean) {
        try {
            hideProgress();
            if (status.equals("RECHARGE")&& rechargeBean !=null) {
                // SUCCESS, PENDING and FAILED each store the returned balance and refresh the
                // label. SUCCESS and PENDING use green, while FAILED and unknown statuses use red.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    preferences.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol+Double.valueOf(preferences.getUserBalance()).toString());
                    // The dialog cannot be cancelled and has no negative text, so OK is the only
                    // way out.
                    new DialogKit.ConfirmDialogBuilder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleTextColor(R.color.green)
                            .setSubTitle(operatorName + "\n" + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubTitleTextColor(R.color.black)
                            .setBody(rechargeBean.getRemark())
                            .setBodyTextColor(R.color.black)
                            .setNegativeTextColor(R.color.transparent)
                            .setNegativeText(null)
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveTextColor(R.color.green)
                            .setPositiveListener(new DialogKit.ConfirmListener() {
                                @Override
                                public void onClick3(View v, Dialog d) {
                                    d.dismiss();
                                    // Only the number and date are cleared, and the amount stays.
                                    // Because the date is cleared, validateDate fails until a new
                                    // date is picked.
                                    numberInput.setText("");
                                    dateInput.setText("");
                                }
                            }).build()
                            .show();
                }
                else if (rechargeBean.getStatus().equals("PENDING")){
                    // A pending result still carries a balance, which is stored as it is for
                    // success.
                    preferences.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol+Double.valueOf(preferences.getUserBalance()).toString());
                    new DialogKit.ConfirmDialogBuilder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleTextColor(R.color.green)
                            .setSubTitle(operatorName + "\n" + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubTitleTextColor(R.color.black)
                            .setBody(rechargeBean.getRemark())
                            .setBodyTextColor(R.color.black)
                            .setNegativeTextColor(R.color.transparent)
                            .setNegativeText(null)
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveTextColor(R.color.green).setPositiveListener(new DialogKit.ConfirmListener() {
                        @Override
                        public void onClick3(View v, Dialog d) {
                            d.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    }).build()
                            .show();
                }

                else if (rechargeBean.getStatus().equals("FAILED")){
                    // On failure the returned balance is stored too, so the label shows whatever
                    // the server reports after the attempt.
                    preferences.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol+Double.valueOf(preferences.getUserBalance()).toString());
                    new DialogKit.ConfirmDialogBuilder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleTextColor(R.color.material_red_500)
                            .setSubTitle(operatorName + "\n" + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubTitleTextColor(R.color.black)
                            .setBody(rechargeBean.getRemark())
                            .setBodyTextColor(R.color.black)
                            .setNegativeTextColor(R.color.transparent)
                            .setNegativeText(null)
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveTextColor(R.color.material_red_500).setPositiveListener(new DialogKit.ConfirmListener() {
                        @Override
                        public void onClick3(View v, Dialog d) {
                            d.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    }).build()
                            .show();
                }

                else {
                    // For any other bean status the dialog still shows the remark, but the stored
                    // balance and the label are left unchanged.
                    new DialogKit.ConfirmDialogBuilder(this)
                            .setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleTextColor(R.color.material_red_500)
                            .setSubTitle(operatorName + "\n" + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeeSymbol + amountInput.getText().toString().trim())
                            .setSubTitleTextColor(R.color.black)
                            .setBody(rechargeBean.getRemark())
                            .setBodyTextColor(R.color.black)
                            .setNegativeTextColor(R.color.transparent)
                            .setNegativeText(null)
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveTextColor(R.color.material_red_500).setPositiveListener(new DialogKit.ConfirmListener() {
                        @Override
                        public void onClick3(View v, Dialog d) {
                            d.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    }).build()
                            .show();
                }
            } else if (status.equals("ERROR")) {
                // The handler's message is shown as it came, under the generic "oops" title.
                MessageDialog d = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                d.setTitleText(getString(R.string.oops));
                d.setContentText(message);
                d.show();
            } else {
                // Covers every status other than "RECHARGE" or "ERROR", and a "RECHARGE" reply
                // without a bean.
                MessageDialog d = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                d.setTitleText(getString(R.string.oops));
                d.setContentText(getString(R.string.server));
                d.show();
            }

        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG+  "  oR" );
            AppLogger.getInstance().recordException(e);
        }
    }
}
