/*
 * Shows balance figures for a date range, for a main account and, when the session flags it, a
 * separate DMR account. onCreate sets both date texts to today, wires two date pickers and a view
 * button, and immediately requests the main report. Replies come back to onResult by code. "RPM"
 * fills the main panel from AppData.reportMainBean and may trigger the DMR request. "RPD" fills
 * the DMR panel from AppData.reportDmrBean. Each picker keeps its chosen date twice: as formatted
 * text, which is what the requests send, and as day, month and year fields that reopen the picker
 * on that date.
 */
package com.cytevik.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.api.DmrReportFetcher;
import app.api.MainReportFetcher;

import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Click handling for the pickers and the view button, and both report replies, all run on this one
 * instance.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String LOG_TAG = ReportActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources can load through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public TextView dmrOpeningBalance, dmrClosingBalance, dmrAddBalance, dmrBalTransfer, dmrTotalRecharge, dmrAddOldRefund, dmrCommission, dmrSurcharge;
    public TextView mainOpeningBalance, mainClosingBalance, mainAddBalance, mainBalTransfer, mainTotalRecharge, mainAddOldRefund, mainCommission, mainSurcharge;
    /**
     * The months here are zero-based, as both Calendar and DatePickerDialog use them. onCreate
     * replaces these defaults with today. The fields only position the pickers; the requests read
     * the date texts instead.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2017;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2017;
    public TextView fromDateText;
    public TextView toDateText;
    public LinearLayout mainAccountLayout, dmrAccountLayout;
    public TextView userText;
    public Toolbar toolbar;
    public Context context;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public SessionStore themeHelper;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    public Calendar calendar;

    /**
     * Static accessors that the anonymous date listeners use to reach this activity's date text
     * and date fields.
     */
    public static TextView getFromDateText(ReportActivity reportActivity) {
        return reportActivity.fromDateText;
    }

    public static TextView getToDateText(ReportActivity reportActivity) {
        return reportActivity.toDateText;
    }

    public static void setFromDay(ReportActivity reportActivity, int fromDay) {
        reportActivity.fromDay = fromDay;
    }

    public static void setToDay(ReportActivity reportActivity, int toDay) {
        reportActivity.toDay = toDay;
    }

    public static void setFromMonth(ReportActivity reportActivity, int fromMonth) {
        reportActivity.fromMonth = fromMonth;
    }

    public static void setToMonth(ReportActivity reportActivity, int toMonth) {
        reportActivity.toMonth = toMonth;
    }

    public static void setFromYear(ReportActivity reportActivity, int fromYear) {
        reportActivity.fromYear = fromYear;
    }

    public static void setToYear(ReportActivity reportActivity, int toYear) {
        reportActivity.toYear = toYear;
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a fresh dialog each time and opens it on the stored from-date. On selection, the
     * month is shifted to one-based for the "M/d/yyyy" string that Date(String) parses. For
     * example, monthOfYear 2 and day 9 give "3/9/" plus the year. The result is reformatted with
     * dateFormatDmy into the text field, and the zero-based month is stored back so the next
     * opening starts on the same date.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    getFromDateText(ReportActivity.this).setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    ReportActivity.setFromYear(ReportActivity.this, year);
                    ReportActivity.setFromMonth(ReportActivity.this, monthOfYear);
                    ReportActivity.setFromDay(ReportActivity.this, dayOfMonth);
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the end of the range, using the to-date fields and text.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    getToDateText(ReportActivity.this).setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    ReportActivity.setToYear(ReportActivity.this, year);
                    ReportActivity.setToMonth(ReportActivity.this, monthOfYear);
                    ReportActivity.setToDay(ReportActivity.this, dayOfMonth);
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner only if it is not already up. This matters because the DMR request follows
     * an "RPM" reply.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Same request shape as requestMainReport, using the session's API token, but sent through
     * DmrReportFetcher to the DMR URL. Its reply is expected as "RPD". When offline it only shows
     * a warning.
     */
    public final void requestDmrReport(String fromDate, String toDate) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, themeHelper.getUserApiToken());
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                DmrReportFetcher.getInstance(context).sendRequest(responseListener, AppConstants.todaysReportDmrUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the token, both date strings and the JSON format flag through MainReportFetcher.
     * onResult handles the "RPM" reply. When offline it shows a warning dialog and sends nothing.
     */
    public final void requestMainReport(String fromDate, String toDate) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, themeHelper.getUserApiToken());
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                MainReportFetcher.getInstance(context).sendRequest(responseListener, AppConstants.todaysReportUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Makes the DMR panel visible before reading the shared static AppData.reportDmrBean. If the
     * read throws, the exception is logged and the panel stays visible with whatever it showed
     * before.
     */
    public final void populateDmrBalances() {
        try {
            dmrAccountLayout.setVisibility(View.VISIBLE);
            dmrOpeningBalance.setText(AppData.reportDmrBean.getOpeningbal());
            dmrClosingBalance.setText(AppData.reportDmrBean.getClosingbalance());
            dmrAddBalance.setText(AppData.reportDmrBean.getAddbalance());
            dmrBalTransfer.setText(AppData.reportDmrBean.getBaltransfer());
            dmrTotalRecharge.setText(AppData.reportDmrBean.getTotalrecharge());
            dmrAddOldRefund.setText(AppData.reportDmrBean.getAddoldrefund());
            dmrCommission.setText(AppData.reportDmrBean.getCommission());
            dmrSurcharge.setText(AppData.reportDmrBean.getSurcharge());
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The spinner is closed on every reply. On "RPM" with a separate DMR balance, requestDmrReport
     * shows it again until "RPD" arrives. The DMR request reads the date texts at that moment, so
     * it normally uses the same range as the main request.
     */
    @Override
    public void onResult(String responseCode, String message) {
        try {
            hideProgress();
            if (responseCode.equals("RPM")) {
                populateMainBalances();
                // A separate DMR wallet gets its own report as well
                if (themeHelper.getSeparateDmrBalance().equals("true")) {
                    requestDmrReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    dmrAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    dmrAccountLayout.setVisibility(View.GONE);
                }
            } else if (responseCode.equals("RPD")) {
                populateDmrBalances();
            } else if (responseCode.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the main panel, then copies the user name and the eight figures from the shared
     * AppData.reportMainBean into it.
     */
    public final void populateMainBalances() {
        try {
            mainAccountLayout.setVisibility(View.VISIBLE);
            userText.setText(AppData.reportMainBean.getUser());
            mainOpeningBalance.setText(AppData.reportMainBean.getOpeningbal());
            mainClosingBalance.setText(AppData.reportMainBean.getClosingbalance());
            mainAddBalance.setText(AppData.reportMainBean.getAddbalance());
            mainBalTransfer.setText(AppData.reportMainBean.getBaltransfer());
            mainTotalRecharge.setText(AppData.reportMainBean.getTotalrecharge());
            mainAddOldRefund.setText(AppData.reportMainBean.getAddoldrefund());
            mainCommission.setText(AppData.reportMainBean.getCommission());
            mainSurcharge.setText(AppData.reportMainBean.getSurcharge());
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picking a date does not fetch anything. Only btn_view requests a report, using the current
     * texts, so the from-date and to-date can be set in either order first.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;
                case R.id.btn_view:
                    requestMainReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().logMessage(LOG_TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_report);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;

        themeHelper = new SessionStore(getApplicationContext());

        // Not cancelable, so the spinner stays up until onResult calls hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.reportsTitle);
        setSupportActionBar(toolbar);
        // The back arrow reuses onBackPressed, so it behaves the same as the system Back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both ends of the range start at today, so each picker first opens on the current date.
        // Calendar.MONTH is zero-based, the same as the picker's month.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);
        userText = (TextView) findViewById(R.id.user);

        mainAccountLayout = (LinearLayout) findViewById(R.id.account_main);
        mainOpeningBalance = (TextView) findViewById(R.id.main_openingbal);
        mainClosingBalance = (TextView) findViewById(R.id.main_closingbalance);
        mainAddBalance = (TextView) findViewById(R.id.main_addbalance);
        mainBalTransfer = (TextView) findViewById(R.id.main_baltransfer);
        mainTotalRecharge = (TextView) findViewById(R.id.main_totalrecharge);
        mainAddOldRefund = (TextView) findViewById(R.id.main_addoldrefund);
        mainCommission = (TextView) findViewById(R.id.main_commission);
        mainSurcharge = (TextView) findViewById(R.id.main_surcharge);

        dmrAccountLayout = (LinearLayout) findViewById(R.id.account_dmr);
        dmrOpeningBalance = (TextView) findViewById(R.id.dmr_openingbal);
        dmrClosingBalance = (TextView) findViewById(R.id.dmr_closingbalance);
        dmrAddBalance = (TextView) findViewById(R.id.dmr_addbalance);
        dmrBalTransfer = (TextView) findViewById(R.id.dmr_baltransfer);
        dmrTotalRecharge = (TextView) findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefund = (TextView) findViewById(R.id.dmr_addoldrefund);
        dmrCommission = (TextView) findViewById(R.id.dmr_commission);
        dmrSurcharge = (TextView) findViewById(R.id.dmr_surcharge);

        // Both texts show today in the same format, so the first request covers today only.
        fromDateText.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateText.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);

        findViewById(R.id.btn_view).setOnClickListener(this);
        // Runs the first report as soon as the screen opens. Its "RPM" reply fills the main panel
        // without any tap.
        requestMainReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
    }
}
