/*
 * Lists account payment records for a date range and lets the user filter them by text. onCreate
 * fills both date fields with today's date and calls postAccountFillsRequest, which sends the
 * token, dates, offset and row count to the statement endpoint. The reply comes back through
 * onResult, and a PAYMENT result makes showResults build a RecyclerView over AppData.paymentList.
 * Pull to refresh and the search icon repeat the request only after both dates validate. Date
 * pickers and a FieldValidationWatcher on each field revalidate the dates as the text changes.
 */
package com.cytevik.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.PaymentAdapter;
import app.api.PaymentListRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import listener.RecyclerTouchListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

public class AccountFillsActivity
        extends base.BaseActivity implements View.OnClickListener, ResponseListener {

    static {

        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables from resources.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    /**
     * Months are zero-based here, as Calendar and DatePickerDialog use them. onCreate replaces
     * these starting values with today's date before any picker can open, and each picker writes
     * back the last date chosen.
     */
    public int startDay = 1,
            startMonth = 1,
            startYear = 2018,
            endDay = 1,
            endMonth = 1,
            endYear = 2018;

    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;

    public Calendar calendar;

    public static final String LOG_TAG = "AccountFillsActivity";

    public ProgressDialog progressDialog;

    public Context context;
    /**
     * Set to this in onCreate and passed to each request, so replies reach onResult.
     */
    public ResponseListener responseListener;

    public SwipeRefreshLayout swipeRefreshLayout;

    public CoordinatorLayout coordinatorLayout;

    public PaymentAdapter adapter;

    public Toolbar toolbar;


    public EditText startDateField, endDateField, searchField;

    public LinearLayout searchBar;

    /**
     * Supplies the API token sent with each request; created in onCreate from the application
     * context.
     */
    public SessionStore windowHelper;


    /**
     * The keyboard is forced visible only when the view actually took focus; the validators use
     * this to point at a bad date field.
     */
    public final void focusField(View view) {

        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

    }


    /**
     * pos is sent under offsetKey and pOff under rowsKey; every caller here passes zeroString and
     * fiftyString. swipeRefreshLayout and windowHelper must already be assigned, so this can only
     * run once onCreate has set them.
     */
    public final void postAccountFillsRequest(final String pos, final String pOff, final String sDate, final String eDate) {
        try {

            // Make sure we have an active network connection
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                // Display the pull to refresh progress spin wheel
                swipeRefreshLayout.setRefreshing(true);

                Map<String, String> pmap = new HashMap<String, String>();
                pmap.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                pmap.put(AppConstants.fromDateKey, sDate);
                pmap.put(AppConstants.toDateKey, eDate);
                pmap.put(AppConstants.offsetKey, pos);
                pmap.put(AppConstants.rowsKey, pOff);
                pmap.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The spinner started above is stopped in onResult, not here.
                PaymentListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.myStatementNewUrl, pmap);

            } else {

                // User is not connected so inform them
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();

            }

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }

    @Override
    public void onResult(String result, String message) {
        // The refresh spinner is stopped first, whatever the outcome. PAYMENT rebuilds the list,
        // while ELSE and ERROR show the message from the reply. Any other result shows the generic
        // server string and ignores message.
        try {

            swipeRefreshLayout.setRefreshing(false);

            if (result.equals("PAYMENT")) {

                showResults();

            } else if (result.equals("ELSE")) {

                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else if (result.equals("ERROR")) {

                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();

            }

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }


    /**
     * Builds a new adapter on each call from AppData.paymentList, which must already hold the rows
     * for this reply, and passes it the current trimmed date texts. The search watcher is only
     * attached here, so typing in the search field filters nothing until the first PAYMENT reply.
     */
    public void showResults() {
        try {

            AppConstants.trueFlag = true;

            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activity_listview);

            adapter = new PaymentAdapter(this, AppData.paymentList, startDateField.getText().toString().trim(), endDateField.getText().toString().trim());

            // The RecyclerView's own size does not depend on its contents, so item changes do not
            // force a relayout of the list view itself.
            mRecyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mRecyclerView.setAdapter(adapter);

            // Both row callbacks are empty, so tapping or long-pressing a row has no effect.
            mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, mRecyclerView, new RecyclerTouchListener.RecyclerClickListener() {

                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }

            }));

            searchField = (EditText) findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lowercased in the default locale before filtering, so typing
                    // ABC filters with abc. Clearing the field passes an empty string.
                    String text = searchField.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);

                }
            });

        } catch (Exception e) {
            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * The picker opens on the last start date chosen. Its listener rebuilds the date as
     * month/day/year text, parses it with the Date(String) constructor and reformats it with
     * dateFormatDmy for the field.
     */
    public final void showStartDatePicker() {
        try {

            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // selectedMonth is zero-based, so 1 is added for the text: month 2 and day 5
                    // give 3/5/ followed by the year. startMonth keeps the zero-based value for
                    // the next picker.
                    String date = (selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear;
                    Date fdate = new Date(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.dateFormatDmy);
                    String dateString = simpleDateFormat.format(fdate);

                    // Setting the text fires the watchers already on the field, so the new date is
                    // revalidated at once.
                    startDateField.setText(dateString);
                    startDateField.addTextChangedListener(new FieldValidationWatcher(startDateField));

                    startYear = selectedYear;
                    startMonth = selectedMonth;
                    startDay = selectedDay;

                }

            }, startYear, startMonth, startDay);
            startDatePicker.show();

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }

    /**
     * Works like showStartDatePicker, but for the end field and the end day, month and year.
     */
    public final void showEndDatePicker() {
        try {

            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // As with the start date, month 2 becomes 3 in the text while endMonth stores
                    // 2.
                    String date = (selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear;
                    Date fdate = new Date(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.dateFormatDmy);
                    String dateString = simpleDateFormat.format(fdate);

                    endDateField.setText(dateString);
                    endDateField.addTextChangedListener(new FieldValidationWatcher(endDateField));

                    endYear = selectedYear;
                    endMonth = selectedMonth;
                    endDay = selectedDay;

                }

            }, endYear, endMonth, endDay);
            endDatePicker.show();

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }

    /**
     * Returns false, colors the field red and focuses it when the trimmed text is empty or
     * NetworkUtils rejects the date. Otherwise it colors the field black and returns true. It runs
     * on every edit through FieldValidationWatcher, so the color follows the typing.
     */
    public final boolean validateStartDate() {
        if (startDateField.getText().toString().trim().length() < 1) {

            startDateField.setTextColor(Color.RED);

            focusField(startDateField);

            return false;

        } else if (!NetworkUtils.INSTANCE.isValidDate(startDateField.getText().toString().trim())) {

            startDateField.setTextColor(Color.RED);

            focusField(startDateField);

            return false;

        } else {

            startDateField.setTextColor(Color.BLACK);

        }

        return true;

    }

    /**
     * Applies the same rules as validateStartDate to the end field.
     */
    public final boolean validateEndDate() {
        if (endDateField.getText().toString().trim().length() < 1) {

            endDateField.setTextColor(Color.RED);

            focusField(endDateField);

            return false;

        } else if (!NetworkUtils.INSTANCE.isValidDate(endDateField.getText().toString().trim())) {

            endDateField.setTextColor(Color.RED);

            focusField(endDateField);

            return false;

        } else {

            endDateField.setTextColor(Color.BLACK);

        }

        return true;

    }


    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {

                case R.id.date_icon1:

                    showStartDatePicker();
                    break;

                case R.id.date_icon2:

                    showEndDatePicker();
                    break;

                case R.id.icon_search:

                    // Any exception from validating, sending or hiding the keyboard is swallowed
                    // here, so the soft input mode below is still applied.
                    try {

                        // && stops at the first failure, so when the start date is bad the end
                        // field is neither checked nor recolored. The keyboard is hidden whether
                        // or not a request was sent.
                        if (validateStartDate() && validateEndDate()) {

                            postAccountFillsRequest(AppConstants.zeroString, AppConstants.fiftyString, startDateField.getText().toString().trim(), endDateField.getText().toString().trim());

                        }

                        InputMethodManager mgr = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {

                    }

                    try {

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {

                        AppLogger.getInstance().debug(LOG_TAG);
                        AppLogger.getInstance().error(e);
                        e.printStackTrace();

                    }

                    break;

                case R.id.search_btn:

                    // Only shows the bar; focus and the keyboard are left to the user.
                    searchBar.setVisibility(View.VISIBLE);

                    break;

                case R.id.search_x:

                    // Hides the bar and the keyboard, then clears the query. If showResults has
                    // run, clearing the text fires the search watcher with an empty string.
                    searchBar.setVisibility(View.GONE);

                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {

                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");

                    break;

                default:

                    break;

            }

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // hide keyboard until user clicks a view
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_accountfills);

        // This SessionStore only applies the window insets; the one kept in windowHelper is
        // created separately from the application context.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;

        // Must be set before the first postAccountFillsRequest below, which hands this listener to
        // the request.
        responseListener = this;

        windowHelper = new SessionStore(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(AppConstants.accountFillsTitle);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);

        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        startDateField = (EditText) findViewById(R.id.inputDate1);
        endDateField = (EditText) findViewById(R.id.inputDate2);

        calendar = Calendar.getInstance();

        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, the same form DatePickerDialog expects, so no adjustment
        // is needed.
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        SimpleDateFormat df = new SimpleDateFormat(AppConstants.dateFormatDmy);
        // Both fields start on today's date, so the first request covers a single day.
        String formattedDate = df.format(new Date(System.currentTimeMillis()));

        startDateField.setText(formattedDate);
        endDateField.setText(formattedDate);

        // Places the cursor after each prefilled date.
        startDateField.setSelection(startDateField.getText().length());
        endDateField.setSelection(endDateField.getText().length());

        // The watchers are added after setText, so the prefilled dates are not validated at
        // startup.
        startDateField.addTextChangedListener(new FieldValidationWatcher(startDateField));
        endDateField.addTextChangedListener(new FieldValidationWatcher(endDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        findViewById(R.id.icon_search).setOnClickListener(this);

        // Initial load for today, sent without validation; swipeRefreshLayout, windowHelper and
        // responseListener are assigned above, as this call needs.
        postAccountFillsRequest(AppConstants.zeroString, AppConstants.fiftyString, startDateField.getText().toString().trim(), endDateField.getText().toString().trim());

        // Set the user response listener for pull to refresh
        try {

            // If a date is invalid when the user pulls to refresh, nothing is sent and the spinner
            // started by the pull is stopped.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    if (validateStartDate() && validateEndDate()) {

                        postAccountFillsRequest(AppConstants.zeroString, AppConstants.fiftyString, startDateField.getText().toString().trim(), endDateField.getText().toString().trim());

                    } else {

                        swipeRefreshLayout.setRefreshing(false);

                    }

                }

            });

        } catch (Exception e) {

            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }

    }


    /**
     * After each edit, revalidates the date field it was built for, chosen by view id. A view with
     * any other id is ignored, and exceptions are logged rather than thrown.
     */
    public class FieldValidationWatcher implements TextWatcher {

        public View view;

        public FieldValidationWatcher(View view) {

            this.view = view;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {

                switch (view.getId()) {

                    case R.id.inputDate1:

                        validateStartDate();
                        break;

                    case R.id.inputDate2:

                        validateEndDate();
                        break;

                }

            } catch (Exception e) {

                AppLogger.getInstance().debug(LOG_TAG);
                AppLogger.getInstance().error(e);
                e.printStackTrace();

            }

        }

    }

}
