/*
 * Shows a statement of funds received over a date range. Both date fields start at today's date,
 * and the first page of results is fetched as soon as the screen opens. A new fetch runs on
 * swipe-refresh or the search icon, but only after both dates pass validation. requestFundReport
 * packs the parameters and sends them through FundReceivedHandler with this activity as listener.
 * The answer arrives in onResult, which hides the progress indicators and, for a "FUND" result,
 * showResults builds the list from AppData.fundReceivedList and wires the search field to filter
 * it.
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

import com.cytevik.R;
import com.cytevik.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.FundReceivedAdapter;
import app.api.FundReceivedHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DMRFundReceivedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {

    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText fromDateField, toDateField;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public Calendar calendar;
    /**
     * These starting values are overwritten in onCreate with today's date. Months are zero-based,
     * as Calendar.MONTH and DatePickerDialog use them, so March is 2.
     */
    public int fromYear = 2018, fromMonth = 1, fromDay = 1, toYear = 2018, toMonth = 1, toDay = 1;
    public SwipeRefreshLayout swipeRefresh;
    public FundReceivedAdapter adapter;
    public EditText searchField;
    /**
     * Supplies the user's API token for each request.
     */
    public SessionStore presenter;
    public AppHelper dataHelper;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Both listener fields point at this activity, so handler results and adapter actions come
     * back here.
     */
    public ResponseListener requestListener;
    public ActionListener adapterListener;

    static {
        // Turns on AppCompat's support for vector drawables referenced from resources; it runs
        // once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry so the date fields do not pop it open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        // A separate SessionStore built on the activity context applies the window insets;
        // presenter below uses the application context.
        new SessionStore(this).applyWindowInsets(
                getWindow(),
                getWindow().getDecorView()
        );

        context = this;
        requestListener = this;
        adapterListener = this;
        presenter = new SessionStore(getApplicationContext());
        dataHelper = new AppHelper(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);


        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(AppConstants.dmrFundReceivedStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // Back cannot dismiss the dialog; only hideProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        // The from and to state both start at today, so either picker first opens on the current
        // day.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields show today's date in dateFormatDmy form, which is also the range the first
        // request below uses.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are attached after the initial setText calls, so the initial fill does not
        // run validation. From here on, every edit revalidates its field.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Initial load: offset zeroString with fiftyString rows, and the progress dialog is shown
        // when AppConstants.trueFlag is true.
        requestFundReport(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(), AppConstants.trueFlag);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops after a failed from-date check, so only the first bad field is
                    // marked and focused.
                    if (validateFromDate() && validateToDate()) {

                        requestFundReport(AppConstants.zeroString, AppConstants.fiftyString,
                                fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);

                    } else {
                        // No request is sent, so nothing else would stop the refresh spinner; it
                        // is stopped here.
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

    @Override
    public void onAction(HistoryBean bean) {
        // DMR fund activity does not use this
    }

    /**
     * When offline, it stops the refresh spinner and shows a network warning without sending
     * anything. When online, it shows the progress dialog only if progress is true, builds the
     * parameter map (API token, offset, rows, both dates and the response format) and posts it to
     * the received-statement URL. Exceptions are logged to Crashlytics and swallowed.
     */
    public final void requestFundReport(String offset, String rows, String fromDate, String toDate, boolean progress) {
        try {

            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (progress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, this.presenter.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply is delivered to requestListener, which is this activity, through
                // onResult.
                FundReceivedHandler.getInstance(this).sendRequest(requestListener, AppConstants.fundReceivedStatementDmrUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Dismisses only if the dialog is on screen, so repeated calls are harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows only if the dialog is not already on screen, so repeated requests do not stack.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a new adapter each time from the shared AppData.fundReceivedList and the date strings
     * currently in the fields. It then attaches it to the list and hooks the search field to that
     * adapter.
     */
    public void showResults() {
        try {

            // Sets the shared flag to true, so later requests that pass AppConstants.trueFlag show
            // the progress dialog.
            AppConstants.trueFlag = true;

            final RecyclerView recyclerView = findViewById(R.id.activity_listview);
            adapter = new FundReceivedAdapter(DMRFundReceivedActivity.this, AppData.fundReceivedList, adapterListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both click callbacks are empty, so touching a row does nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter field at each keystroke, so filtering targets the adapter
                    // most recently built. The text is lowercased with the default locale before
                    // being passed to filter.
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
    public void onResult(String type, String msg) {
        try {
            // Progress and spinner are cleared first for every result type, so neither stays on
            // screen after any reply.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // "FUND" shows the list. "ELSE" and "ERROR" show the handler's msg. Any other type
            // shows the generic server string. A null type throws here and is only logged by the
            // catch below.
            if (type.equals("FUND")) {
                showResults();
            } else if (type.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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

    /**
     * Switches the keyboard to always visible only when the view actually takes focus, so the user
     * can correct the field straight away.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fails when the trimmed text is empty or NetworkUtils.isValidDate rejects it. On failure it
     * turns the text red, focuses the field and returns false; on success it restores black text
     * and returns true.
     */
    private boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same checks and colouring as validateFromDate, applied to the to-date field.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else if (!NetworkUtils.INSTANCE.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * The picker opens on the stored fromYear, fromMonth and fromDay.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, so 1 is added before building an M/d/yyyy
                    // string for the Date(String) constructor. For example, monthOfYear 0 and day
                    // 9 give "1/9/" followed by the year, which is then reformatted with
                    // dateFormatDmy.
                    Date selectedDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    // Setting the text fires this field's DateTextWatcher, so the picked date is
                    // validated right away.
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(selectedDate));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Storing the picked values makes the next opening of the picker start on
                    // them.
                    fromYear = year;
                    fromMonth = monthOfYear;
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
     * Mirrors showFromDatePicker for the to-date field and its stored toYear, toMonth and toDay.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The same +1 month conversion as the from-date picker.
                    Date selectedDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(selectedDate));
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

    @Override
    public void onClick(View v) {
        try {
            // Each clickable view registered in onCreate is routed by id; any other id falls
            // through with no effect.
            switch (v.getId()) {
                case R.id.date_icon1:

                    showFromDatePicker();
                    break;

                case R.id.date_icon2:

                    showToDatePicker();
                    break;

                // Only reveals the search bar; the filtering itself is wired in showResults.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // If hiding the keyboard fails, the failure is ignored, and the soft-input
                        // mode below still hides it.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Once showResults has attached its watcher, clearing the text runs filter
                    // with an empty string.
                    searchField.setText("");
                    break;

                case R.id.icon_search:
                    try {
                        // The request is sent only when both dates validate, but the keyboard is
                        // hidden either way.
                        if (validateFromDate() && validateToDate()) {

                            requestFundReport(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(), AppConstants.trueFlag);
                        }
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Revalidates the one date field it was built for after each edit, choosing the check by the
     * view's id; a view with any other id is left unchecked.
     */
    public class DateTextWatcher implements TextWatcher {

        public View view;

        public DateTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {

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
