/*
 * Shows a date-filtered history list of DMR transactions and lets the user narrow it by date
 * range, number, status and free-text search. onCreate binds the views, fills both date fields
 * with today's date and immediately calls fetchHistory, which posts the form values to
 * DmrHistoryFetcher with this activity as the ResponseListener. The reply comes back through
 * onResult, which clears the loading indicators and, on the "HISTORY" tag, builds the RecyclerView
 * from the shared AppData.historyList. Views and progressDialog must be bound before the first
 * fetch, because fetchHistory and onResult use them directly.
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

import app.adapter.DmrHistoryAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.state.AppData;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.api.DmrHistoryFetcher;
import app.session.SessionStore;

public class DMRHistoryActivity extends base.BaseActivity implements View.OnClickListener, ResponseListener, ActionListener {

    public static final String TAG = DMRHistoryActivity.class.getSimpleName();
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public ResponseListener responseListener;
    public ActionListener itemListener;
    public DmrHistoryAdapter historyAdapter;
    /**
     * Reads the user's API token for each request; it is built from the application context,
     * unlike the instance used only for window insets in onCreate.
     */
    public SessionStore statusBarHelper;
    public LinearLayout searchBar;
    public ProgressDialog progressDialog;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText searchField, fromDateField, toDateField, numberField;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public Calendar calendar;
    /**
     * Month fields are 0-based, as Calendar.MONTH and DatePickerDialog use them; onCreate
     * overwrites these initial values with today's date.
     */
    public int fromYear = 2018, fromMonth = 1, fromDay = 1;
    public int toYear = 2018, toMonth = 1, today = 1;
    public Spinner statusSpinner;
    /**
     * Status filter taken from the spinner text; the value "ALL" is sent as an empty status
     * parameter by fetchHistory.
     */
    public String status = "ALL";

    /**
     * Routes the toolbar search toggle, the two calendar icons and the search button; any
     * exception is logged rather than allowed to crash the screen.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        // Hiding the keyboard is best effort; a failure here is swallowed so the
                        // search bar still closes and the text is still cleared.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher added in showHistoryList, which
                    // passes an empty string to the adapter filter.
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // The && short-circuits, so when the from date is invalid the to date is
                        // not checked and only the from field is highlighted and focused.
                        if (validateFromField() && validateToField()) {
                            // Unlike refresh and onAction, this search sends the typed number and
                            // selected status, restarting at the first page.
                            fetchHistory(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), numberField.getText().toString().trim(), status, AppConstants.trueFlag);
                        }

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in a fixed order: layout and views first, then default dates, then the
     * watchers, then the first fetch, and the pull-to-refresh handler last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_history);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        responseListener = this;
        itemListener = this;
        statusBarHelper = new SessionStore(getApplicationContext());


        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dmr_history));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // Non-cancelable, so the user cannot dismiss the wait dialog; only dismissProgress, called
        // from onResult, closes it once a request was sent.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        numberField = findViewById(R.id.inputnumber);
        statusSpinner = findViewById(R.id.status);
        // Keeps status in step with the spinner so the next search and the adapter built in
        // showHistoryList use the current choice.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    status = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Seeds both pickers with today's year, 0-based month and day so each dialog opens on the
        // current date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        today = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // Watchers are attached after the default text is set, so filling in today's date does not
        // trigger validation.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Makes the initial load show the progress dialog, since fetchHistory shows it only when
        // this flag is true.
        AppConstants.trueFlag = true;
        // Initial load ignores the number and status fields and sends empty strings for both.
        fetchHistory(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConstants.trueFlag);
        // refresh on scroll up
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // On invalid dates the spinner is stopped here, because no request is sent and
                    // onResult would never clear it.
                    if (validateFromField() && validateToField())
                        fetchHistory(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConstants.trueFlag);
                    else refreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Revalidates a date field after each edit, choosing the from or to check by the id of the
     * view it was built for.
     */
    public class DateFieldWatcher implements TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Validation on every keystroke also recolors the text and may request focus and show the
         * keyboard through focusField.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {

                    case R.id.inputDate1:
                        validateFromField();
                        break;

                    case R.id.inputDate2:
                        validateToField();
                        break;

                }
            } catch (Exception e) {
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces the keyboard visible only when the view actually took focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both progress helpers check isShowing first so repeated calls neither dismiss an absent
     * dialog nor stack a second show.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Marks the from date red and focuses it when it is blank after trimming or fails
     * NetworkUtils.isValidDate; otherwise resets it to black and returns true.
     */
    private boolean validateFromField() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Same rule as validateFromField, applied to the to date field.
     */
    private boolean validateToField() {

        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Each call builds a new dialog opened on the last chosen from date, so reopening the picker
     * starts where the user left off.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // DatePicker months are 0-based, so month + 1 gives the 1-based month the
                    // "M/d/yyyy" string expects; index 0 becomes 1.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    // Moves the cursor to the end of the new text so further typing appends.
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Stores the picked values, month still 0-based, as the opening date for the
                    // next picker.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the to date, storing the result in toYear, toMonth and today.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = month;
                    today = dayOfMonth;
                }
            }, toYear, toMonth, today);
            toDatePicker.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles every fetch reply: "HISTORY" rebuilds the list, "ERROR" shows the returned message,
     * and any other tag shows the generic server message.
     */
    @Override
    public void onResult(String tag, String message) {
        try {
            // Loading indicators are cleared before branching so every tag, including errors, ends
            // the wait state.
            dismissProgress();
            refreshLayout.setRefreshing(false);
            if (tag.equals("HISTORY")) {
                // Show the history list
                showHistoryList();
            } else if (tag.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request built from the given offset, row count, date range, number and
     * status; nothing is sent when the device is offline.
     */
    public final void fetchHistory(String offset, String rows, String from, String to, String number, String status, boolean trueFlag) {
        try {
            String param = status;
            // "ALL" is mapped to an empty status parameter; any other spinner text is sent as is.
            if (status.equals("ALL")) param = "";
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                // Showing progress dialog before sending the request
                if (trueFlag) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                HashMap<String, String> params = new HashMap<String, String>();
                // The API token comes from statusBarHelper at call time, so a changed session
                // token is picked up on the next request.
                params.put(AppConstants.apiTokenKey, statusBarHelper.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, from);
                params.put(AppConstants.toDateKey, to);
                params.put(AppConstants.mobileParam, number);
                params.put(AppConstants.statusKey, param);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply arrives later through responseListener, which is this activity, in
                // onResult.
                DmrHistoryFetcher.getInstance(this).sendRequest(responseListener, AppConstants.transactionsDmrUrl, params);
            } else {
                // Offline path: only the refresh spinner needs stopping, since the progress dialog
                // is shown just in the connected branch.
                refreshLayout.setRefreshing(false);
                // Show error dialog if not connected to internet
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter from the shared AppData.historyList and hands it the current form
     * values, then wires up the list and the text search.
     */
    public void showHistoryList () {
        try {
            // Resets the flag so later fetches again show the progress dialog.
            AppConstants.trueFlag = true;
            RecyclerView recycle = findViewById(R.id.activity_listview);
            historyAdapter = new DmrHistoryAdapter(this, AppData.historyList, itemListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), numberField.getText().toString().trim(), status);
            recycle.setHasFixedSize(true);
            recycle.setLayoutManager(new LinearLayoutManager(context));
            recycle.setItemAnimator(new DefaultItemAnimator());
            recycle.setAdapter(historyAdapter);

            recycle.addOnItemTouchListener(new RecyclerTouchListener(context, recycle, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(final View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            //if user entering in search text box
            searchField.addTextChangedListener(new TextWatcher() {
                // Reads historyAdapter at the time of each edit, so filtering always uses the
                // adapter built by the latest showHistoryList call; text is lowercased with the
                // default locale.
                public void afterTextChanged(Editable s) {
                    String text = searchField.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    historyAdapter.filter(text);
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }
            });

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * An item action from the adapter reloads the first page for the current dates, sending empty
     * number and status.
     */
    @Override
    public void onAction(final HistoryBean historyBean) {
        fetchHistory(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), "", "", AppConstants.trueFlag);
    }

}
