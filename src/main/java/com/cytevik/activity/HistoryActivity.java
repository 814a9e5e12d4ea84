/*
 * Shows a searchable list of past transactions for a date range, a mobile number and a status.
 * Dates come from typed text or from pickers, and each date field is checked again on every edit.
 * fetchHistory posts the filters with the session's API token through HistoryLoader. Results come
 * back to onResult on this same activity, which either rebuilds the list from AppData.historyList
 * or shows a warning dialog. A search bar filters the shown rows locally through the adapter.
 * Pull-to-refresh and the adapter's action callback reload the list with the same offset and row
 * constants as the first load.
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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;
import com.cytevik.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.HistoryAdapter;
import app.api.HistoryLoader;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ActionListener {
    /**
     * After onCreate both listener fields point at this activity, so the responses HistoryLoader
     * reports on responseListener land in onResult, and adapter actions land in onAction.
     */
    public ResponseListener responseListener;
    public ActionListener actionListener;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public EditText startDateInput;
    public EditText endDateInput;
    public EditText mobileInput;
    public LinearLayout searchBar;
    public EditText searchField;
    public Spinner statusSpinner;
    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;
    public HistoryAdapter adapter;
    public Context context;
    public SessionStore userSession;
    public Calendar calendar;
    public ProgressDialog progressDialog;
    /**
     * Picker state. Months here are 0-based, like Calendar.MONTH and DatePickerDialog. onCreate
     * replaces these defaults with today's date before any picker can open.
     */
    public int startDay = 1;
    public int startMonth = 1;
    public int startYear = 2018;
    public int endDay = 1;
    public int endMonth = 1;
    public int endYear = 2018;
    /**
     * Holds the text of the spinner's selected item as its listener sets it; fetchHistory turns
     * "ALL" into an empty status.
     */
    public String statusFilter = "ALL";
    public CoordinatorLayout coordinatorLayout;
    public static final String LOG_TAG = "HistoryActivity";

    /**
     * Forces the soft keyboard visible only when the view actually took focus; the validators use
     * this to send the user to the field that failed.
     */
    private void focusField(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a new picker on each call, preset to the last chosen start date. On set, it writes
     * formatted text into startDateInput, which fires DateFieldWatcher and so validateStartDate.
     */
    private void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is 0-based, but the month/day/year string that Date
                    // parses needs 1 to 12. A picked month index of 2 puts "3/" at the front of
                    // the string, while startMonth keeps 2 so the picker reopens on the same
                    // month.
                    Date selectedDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(selectedDate));
                    // Moves the cursor to the end of the new text so further typing appends.
                    startDateInput.setSelection(startDateInput.getText().length());
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                }
            }, startYear, startMonth, startDay);
            startDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Works like showStartDatePicker but for the end date, keeping its own endDay, endMonth and
     * endYear so the two pickers reopen on independent dates.
     */
    private void showEndDatePicker() {
        try {
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date selectedDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(selectedDate));
                    endDateInput.setSelection(endDateInput.getText().length());
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
            }, endYear, endMonth, endDay);
            endDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Fails when the trimmed text is blank or NetworkUtils.isValidDate rejects it; the field then
     * turns red, takes focus and false is returned. On success the colour goes back to black.
     * Search clicks, pull-to-refresh and every edit of the field call it.
     */
    private boolean validateStartDate() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            focusField(startDateInput);
            return false;
        }
        if (!NetworkUtils.INSTANCE.isValidDate(startDateInput.getText().toString().trim())) {
            startDateInput.setTextColor(Color.RED);
            focusField(startDateInput);
            return false;
        }
        startDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Same checks and colouring as validateStartDate, applied to endDateInput.
     */
    private boolean validateEndDate() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            focusField(endDateInput);
            return false;
        }
        if (!NetworkUtils.INSTANCE.isValidDate(endDateInput.getText().toString().trim())) {
            endDateInput.setTextColor(Color.RED);
            focusField(endDateInput);
            return false;
        }
        endDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Dismisses only when the dialog is showing. progressDialog must already exist, and onCreate
     * creates it before the first fetch.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only when it is hidden, so repeated fetches do not stack show calls.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onAction(HistoryBean listItem) {
        String mobile = "";
        fetchHistory(AppConstants.zeroString, AppConstants.fiftyString,
                startDateInput.getText().toString().trim(),
                endDateInput.getText().toString().trim(), mobile,
                "",
                AppConstants.trueFlag);
    }

    @Override
    public void onResult(String resultCode, String message) {
        try {
            // The blocking dialog and the pull spinner are both cleared before the branch, so they
            // stop for every result code.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // Only the "HISTORY" code rebuilds the list from AppData.historyList; "ERROR" shows the
            // server's own message, and any other code shows the generic server text.
            if (resultCode.equals("HISTORY")) {
                showHistoryList();
            } else if (resultCode.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * When a connection is present, it packs the filters into one parameter map and hands it to
     * HistoryLoader; the reply comes back through responseListener. The progress dialog opens only
     * when firstTime is true. Offline, no request is made: only the refresh spinner stops and a
     * network warning appears.
     */
    public final void fetchHistory(final String offset, final String rows,
                              final String fromDate, final String toDate, final String mobile, String status, boolean firstTime) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (firstTime) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                // "ALL" is sent as an empty status filter
                status = (status.equals("ALL")) ? "" : status;
                Map<String, String> params = new HashMap<>();
                // The API token is read from the session on every call, so each request uses
                // whatever token the session holds at that moment.
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.mobileParam, mobile);
                params.put(AppConstants.statusKey, status);
                // Each request also sends the format parameter set to AppConstants.jsonKey.
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                HistoryLoader.getInstance(this).request(responseListener, AppConstants.transactionsUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter over the shared AppData.historyList each time a result arrives, passing it
     * the current filter values.
     */
    public void showHistoryList() {
        try {
            // Resets the shared static flag that callers pass as firstTime, so later fetches show
            // the progress dialog again.
            AppConstants.trueFlag = true;
            RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);
            // The adapter gets the filter values as text read at this moment; later edits of the
            // fields do not reach it until the next result.
            adapter = new HistoryAdapter(this, AppData.historyList, actionListener,
                    startDateInput.getText().toString().trim(),
                    endDateInput.getText().toString().trim(),
                    mobileInput.getText().toString().trim(),
                    statusFilter);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
            // Row clicks and long clicks are caught, but both callbacks are empty, so touching a
            // row does nothing here.
            listView.addOnItemTouchListener(new RecyclerTouchListener(context, listView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher reads the adapter field when the text changes, so it always
                    // filters the most recently built adapter. The query is lowercased with the
                    // default locale before it is passed on.
                    adapter.filterItems(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // Short-circuit: when the start date fails, the end date is neither
                        // checked nor coloured. The fetch runs only when both pass.
                        if (validateStartDate() && validateEndDate()) {
                            fetchHistory(AppConstants.zeroString,
                                    AppConstants.fiftyString,
                                    startDateInput.getText().toString().trim(),
                                    endDateInput.getText().toString().trim(),
                                    mobileInput.getText().toString().trim(),
                                    statusFilter,
                                    AppConstants.trueFlag);
                        }
                        // The keyboard is hidden whether or not the search ran. Failures here are
                        // ignored, so the hidden input mode below is still set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.search_btn:
                    // Only reveals the bar; filtering starts with typing through the watcher that
                    // showHistoryList attaches.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, once it is attached, so the
                    // adapter is filtered again with an empty query.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, although the date fields are editable.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        // Must be set before the first fetchHistory below, because that call passes
        // responseListener to HistoryLoader.
        responseListener = this;
        actionListener = this;
        // Supplies the API token that fetchHistory sends with each request.
        userSession = new SessionStore(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.rechargeHistoryTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        // Created before the first fetch because showProgress needs it. It cannot be cancelled, so
        // only a result in onResult dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        startDateInput = (EditText) findViewById(R.id.inputDate1);
        endDateInput = (EditText) findViewById(R.id.inputDate2);
        mobileInput = (EditText) findViewById(R.id.inputnumber);
        statusSpinner = (Spinner) findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    statusFilter = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    AppLogger.getInstance().log(LOG_TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Seeds both pickers with today, keeping the 0-based Calendar month.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
        // Both fields start with today's date. The text is set before the watchers below are
        // attached, so this first setText does not trigger validation.
        startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        startDateInput.addTextChangedListener(new DateFieldWatcher(startDateInput));
        endDateInput.addTextChangedListener(new DateFieldWatcher(endDateInput));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // Ensures the first load shows the progress dialog.
        AppConstants.trueFlag = true;
        String mobile = "";
        // The first load sends an empty mobile and an empty status, whatever the spinner shows.
        fetchHistory(AppConstants.zeroString,
                AppConstants.fiftyString,
                startDateInput.getText().toString().trim(),
                endDateInput.getText().toString().trim(),
                mobile,
                "",
                AppConstants.trueFlag);
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh checks both dates first. When a check fails no request runs, so the
                    // spinner is stopped here because onResult will never do it. A refresh also
                    // sends an empty mobile and status.
                    if (validateStartDate() && validateEndDate()) {
                        String mobile = "";
                        fetchHistory(AppConstants.zeroString,
                                AppConstants.fiftyString,
                                startDateInput.getText().toString().trim(),
                                endDateInput.getText().toString().trim(),
                                mobile,
                                "",
                                AppConstants.trueFlag);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().log(LOG_TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checks a date field again after every edit by switching on the id of the view it was built
     * with. Any other id does nothing, so one class serves both date fields.
     */
    public class DateFieldWatcher implements TextWatcher {
        public View boundView;

        public DateFieldWatcher(View view) {
            boundView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (boundView.getId()) {
                    case R.id.inputDate1:
                        validateStartDate();
                        break;
                    case R.id.inputDate2:
                        validateEndDate();
                        break;
                }
            } catch (Exception e) {
                AppLogger.getInstance().log(LOG_TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
