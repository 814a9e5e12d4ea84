/*
 * Shows a list of account fills for a date range and lets the user pick the range, refresh it and
 * filter it. onCreate fills both date fields with today, then sends the first request through
 * PaymentListRequest with this activity as the ResponseListener. onResult handles the reply: it
 * stops the refresh spinner and, for a "PAYMENT" result, builds a PaymentAdapter over
 * AppData.paymentList and the current date text. The date fields are checked on every edit, before
 * a pull-to-refresh and before a search-icon request; a failing field turns red and takes focus.
 * The date pickers write the field and the stored day, month and year, which seed the next picker.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.api.PaymentListRequest;
import app.adapter.PaymentAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DMRAccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the log message sent to Crashlytics before each recorded exception.
     */
    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance is created, so vector drawables
        // referenced from resources work in every screen built afterwards.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public EditText searchField, fromDateField, toDateField;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Context context;
    public LinearLayout searchBar;
    /**
     * Supplies the user's API token for each request and is built on the application context.
     */
    public SessionStore uiHelper;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to this activity in onCreate and passed to PaymentListRequest, so replies arrive in
     * onResult.
     */
    public ResponseListener callback;
    public Calendar calendar;
    public ProgressDialog progressDialog;
    public DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * Months are zero-based, as in Calendar and DatePickerDialog. onCreate overwrites these
     * starting values with today's date before any picker can open.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    public PaymentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusInvalidView switches it to always visible, and the
        // search buttons set it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmraccountfills);
        // Uses the activity itself, not the application context, because it works on this window's
        // decor view.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = DMRAccountFillsActivity.this;
        callback = this;
        uiHelper = new SessionStore(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrAccountFillsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // The from and to values both start at today, so each picker first opens on the current
        // date.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields get today's date in the dateFormatDmy pattern with the default locale. The
        // text is set before the watchers are added, so this first value is not passed through
        // validation.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text so typing adds to the end.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first load runs without validation because both fields hold freshly formatted dates.
        // It asks for the offset-zero page with the fifty-row constant.
        requestAccountFills(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops early: if the from date fails, the to date is neither checked
                    // nor marked red. The spinner is turned off on failure because the swipe has
                    // already shown it and no reply will come to stop it.
                    if (validateFromDate() && validateToDate()) {
                        requestAccountFills(AppConstants.zeroString, AppConstants.fiftyString,
                                fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are logged under TAG, recorded in Crashlytics and printed, and the screen
            // keeps running.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // requests the account fills for the given date range
    private void requestAccountFills(final String offset, final String rows, final String fromDate, final String toDate) {
        try {
            // A request is sent only when connected. The spinner started here is stopped in
            // onResult when the reply arrives.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);
                //internet is connected
                Map<String, String> params = new HashMap<String, String>();
                // The body carries the token, both dates as typed, the paging offset and row
                // count, and the response format.
                params.put(AppConstants.apiTokenKey, uiHelper.getUserApiToken());
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PaymentListRequest.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.myStatementNewDmrUrl, params);
            } else {
                // Turned off here as well, because a pull-to-refresh may already have started the
                // spinner.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests focus on the view and shows the keyboard
     * @param view
     */
    private void focusInvalidView(final View view) {
        // requestFocus returns false when the view cannot take focus; in that case the keyboard
        // mode is left as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher class serves both date fields. It picks the matching validator from the id of
     * the view it was built with, so each edit colors only its own field.
     */
    private class DateTextWatcher implements TextWatcher {

        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // An id matching neither date field does nothing.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, so one is added to build a month/day/year
                    // string for the Date(String) constructor. For example, choosing the third
                    // month gives monthOfYear 2, so the string starts with "3/".
                    Date date = new Date(String.valueOf(monthOfYear + 1 + "/" + dayOfMonth + "/" + year));
                    // Setting the text fires the field's DateTextWatcher, so a picked date is
                    // validated and recolored straight away.
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Stored so the next picker opens on the date just chosen.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePickerDialog.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same conversion as the from picker: the zero-based month plus one, in
                    // month/day/year order.
                    Date date = new Date(String.valueOf(monthOfYear + 1 + "/" + dayOfMonth + "/" + year));
                    // Fires the to-field watcher, which runs validateToDate.
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    // Kept so the next to-date picker opens on this date.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePickerDialog.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Returns false for two cases, blank text after trimming or text that NetworkUtils.isValidDate
     * rejects; both turn the field red and try to focus it. A valid date turns the text black,
     * clearing any earlier red.
     */
    private boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusInvalidView(fromDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusInvalidView(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Same rules as validateFromDate, applied to the to-date field.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusInvalidView(toDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusInvalidView(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    @Override
    public void onResult(final String type, final String message) {
        try {
            // Stopped first, for every reply type, so the spinner never stays on after a response.
            swipeRefreshLayout.setRefreshing(false);
            // Only a "PAYMENT" reply builds the list. "ELSE" and "ERROR" show the message that
            // came with the reply, and any other type shows the generic server string instead.
            if (type.equals("PAYMENT")) {
                showAccountFills();
            } else if (type.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //show account fills list
    public void showAccountFills() {
        try {
            // Sets the shared AppConstants.trueFlag before the list is built.
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is built on every successful reply. It takes the date text as it is
            // now, which may differ from the dates that were sent if a field was edited while the
            // request was running.
            adapter = new PaymentAdapter(DMRAccountFillsActivity.this, AppData.paymentList, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both touch callbacks are empty, so tapping or long-pressing a row does nothing
            // beyond the adapter's own handling.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // The search watcher is attached here, not in onCreate, so filtering only happens once
            // an adapter exists.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    //filter the list by the search text
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, which returns to the previous screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // Only shows the search bar; focus and the keyboard are left to the user's
                    // tap.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Hides the bar and the keyboard. A failure to hide the keyboard is ignored,
                    // so the text is still cleared below.
                    searchBar.setVisibility(View.GONE);
                    try {
                        // Hide the keyboard.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Undoes the always-visible mode that focusInvalidView may have set.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if one is attached, which resets
                    // the filter to an empty query.
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                // Sends a request only when both dates pass. The keyboard is hidden whether or not
                // they pass, and hiding errors are ignored.
                case R.id.icon_search:
                    try {
                        if (validateFromDate() && validateToDate()) {
                            requestAccountFills(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
                        }
                        // Hide the keyboard.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Set after the inner try so the keyboard mode is reset even when hiding the
                    // keyboard throws.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception e) {
            // Any other failure in a click is recorded here, so one bad click does not close the
            // screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
