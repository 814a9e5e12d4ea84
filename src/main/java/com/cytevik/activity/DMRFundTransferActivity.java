/*
 * Shows a statement of fund transfers for a date range the user picks. On create it fills both
 * date fields with today and requests the first page of records through FundTransferLoader. It
 * passes itself as the ResponseListener, so the outcome comes back in onResult. A "FUND" result
 * rebuilds the list from AppData.fundTransferList, and any other result shows a warning dialog.
 * Both date fields are checked on every edit and turn red when invalid. The search icon and
 * pull-to-refresh only re-request when both dates pass that check. A toggleable search bar filters
 * the adapter as text is typed.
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
import com.cytevik.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.FundTransferAdapter;
import app.api.FundTransferLoader;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class DMRFundTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {
    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();
    public Context context;
    public SessionStore sessionManager;
    public AppHelper dataHelper;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public Calendar calendar;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    public EditText fromDateField;
    public EditText toDateField;
    public EditText searchField;
    public LinearLayout searchBar;
    /**
     * These placeholders are overwritten with today's date in onCreate. Months are zero-based, as
     * Calendar.MONTH and DatePickerDialog both use, so January is 0.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2018;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2018;
    /**
     * Set to this activity in onCreate and handed to the loader, so replies arrive in onResult.
     */
    public ResponseListener responseCallback;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set to this activity in onCreate and given to each new adapter, so adapter actions reach
     * onAction.
     */
    public ActionListener itemListener;
    public FundTransferAdapter adapter;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for the
        // whole process, before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches the window to always-visible when a date
        // is invalid, and the search and close handlers switch it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        // Applies window insets to the decor view through a separate SessionStore made from the
        // activity, not from the application context used below.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseCallback = this;
        itemListener = this;
        sessionManager = new SessionStore(getApplicationContext());
        dataHelper = new AppHelper(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrFundTransferStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        String dateFormat = AppConstants.dateFormatDmy;
        // No Locale is given, so the default locale applies. The same pattern is used in both
        // pickers, so typed, default and picked dates share one format.
        SimpleDateFormat dateToDmy = new SimpleDateFormat(dateFormat);
        fromDateField.setText(dateToDmy.format(new Date(System.currentTimeMillis())));
        toDateField.setText(dateToDmy.format(new Date(System.currentTimeMillis())));
        // Moves the cursor to the end of the prefilled text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // Watchers are attached after the setText calls above, so the prefilled dates do not
        // trigger validation on creation.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first load passes the shared static AppConstants.trueFlag as dialogFlag. Whether the
        // progress dialog appears therefore depends on that flag's value at this moment.
        fetchReport(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Because of short-circuiting, the to-date is not validated or recoloured when
                    // the from-date already fails.
                    if (validateFromDate() && validateToDate()) {
                        fetchReport(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
                    } else {
                        // No request is sent here, so onResult will never clear the spinner. It
                        // has to be stopped at this point or it keeps spinning.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isShowing so it can run on every result, even when no dialog was opened because
     * dialogFlag was false or the request failed early.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the query parameters and hands them to the FundTransferLoader singleton. Success or
     * failure then comes back through onResult on responseCallback. When offline it only stops the
     * refresh spinner and warns, and no request or progress dialog is started. Any exception is
     * logged to Crashlytics rather than thrown.
     */
    private void fetchReport(String offset, String rows, String fromDate, String toDate, boolean dialogFlag) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (dialogFlag) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                // All parameters are strings. The API token is read from the session at call time,
                // so a changed token is picked up on the next request.
                Map<String, String> key = new HashMap<>();
                key.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                key.put(AppConstants.offsetKey, offset);
                key.put(AppConstants.rowsKey, rows);
                key.put(AppConstants.fromDateKey, fromDate);
                key.put(AppConstants.toDateKey, toDate);
                key.put(AppConstants.formatParam, AppConstants.jsonKey);
                FundTransferLoader.getInstance(this).request(responseCallback, AppConstants.fundTransferStatementDmrUrl, key);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String latestId, String responseMsg) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            if (latestId.equals("FUND")) {
                showResults();
            } else if (latestId.equals("ELSE")) {
                new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMsg)
                        .show();
            } else if (latestId.equals("ERROR")) {
                new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseMsg)
                        .show();
            } else {
                new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void showResults() {
        try {
            // Sets the shared static flag that later fetchReport calls pass as dialogFlag. After
            // the first successful load, every request shows the progress dialog.
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // A fresh adapter is built on each successful result from the current
            // AppData.fundTransferList. It also gets the date strings shown at this moment.
            adapter = new FundTransferAdapter(this, AppData.fundTransferList, itemListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both click callbacks are empty, so taps and long presses on rows do nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View viewType, int position) {
                }

                @Override
                public void onLongClick(View viewType, int position) {
                }
            }));
            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter field when the text changes, so filtering always targets
                    // the most recently built adapter. The query is lowercased in the default
                    // locale before it is passed to filter.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second request from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The picker opens at the last chosen from-date, or at today before any pick, because
     * fromYear, fromMonth and fromDay are updated after each selection.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRFundTransferActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The int addition runs before string concatenation. For example, monthOfYear
                    // 2, dayOfMonth 5 and year y give "3/5/y", a one-based month/day/year string.
                    String dob = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    SimpleDateFormat dateToDmy = new SimpleDateFormat(AppConstants.dateFormatDmy);
                    // The Date(String) constructor parses the month/day/year string built above.
                    // The result is then reformatted into the field's own pattern.
                    Date date = new Date(dob);
                    // Setting the text fires DateFieldWatcher, which re-validates the field and
                    // resets its colour.
                    fromDateField.setText(dateToDmy.format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    fromYear = year;
                    fromMonth = monthOfYear;
                    // Stored zero-based, exactly as the picker delivered it, ready for the next
                    // DatePickerDialog call.
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the end date, using its own field and stored values.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRFundTransferActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The same conversion as for the from-date: a zero-based month 11 becomes
                    // "12/...".
                    String dob = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    SimpleDateFormat dateToDmy = new SimpleDateFormat(AppConstants.dateFormatDmy);
                    Date date = new Date(dob);
                    toDateField.setText(dateToDmy.format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false for empty or whitespace-only text, and for any text NetworkUtils.isValidDate
     * rejects. In both cases the text turns red and the field takes focus. Valid text turns black
     * and returns true.
     */
    private boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else if (NetworkUtils.INSTANCE.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        } else {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
    }

    /**
     * Applies the same rules as validateFromDate to the end-date field.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else if (NetworkUtils.INSTANCE.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.BLACK);
            return true;
        } else {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
    }

    /**
     * Switches the soft input mode to always-visible only when the view actually accepts focus. A
     * field that refuses focus leaves the keyboard mode unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's resource id. Each branch has its own try, so a failure in
     * one action is logged without leaving the others half-done.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.date_icon1:
                    try {
                        showFromDatePicker();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon2:
                    try {
                        showToDatePicker();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.icon_search:
                    try {
                        // Offset and row count come from constants, so each search reloads from
                        // the start of the range rather than paging.
                        if (validateFromDate() && validateToDate()) {
                            fetchReport(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
                        }
                        // The keyboard is hidden whether or not the dates were valid. Its window
                        // token is taken from searchBar.
                        try {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Restores the hidden keyboard mode that focusView may have switched to
                        // always-visible during validation.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_btn:
                    try {
                        // Only reveals the bar. Filtering starts once showResults has attached the
                        // text watcher to searchField.
                        searchBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_x:
                    try {
                        searchBar.setVisibility(View.GONE);
                        try {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Failures while hiding the keyboard are ignored here, so closing the
                            // bar still goes on.
                            inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Clearing the text fires the search watcher, if one is attached, with an
                        // empty query, which returns the adapter to its unfiltered list.
                        searchField.setText("");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Adapter actions on history items are accepted but have no effect on this screen.
     */
    @Override
    public void onAction(HistoryBean bean) {
    }

    /**
     * One watcher class serves both date fields. It tells them apart by the id of the view it was
     * built with and validates after every edit, so the text colour updates as the user types. A
     * view with any other id is ignored.
     */
    public class DateFieldWatcher implements TextWatcher {
        public View view;

        public DateFieldWatcher(View view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable editable) {
            try {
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
}
