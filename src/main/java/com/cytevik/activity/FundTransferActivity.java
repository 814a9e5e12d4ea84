/*
 * Shows a list of fund transfers between a from date and a to date. On creation it puts today's
 * date in both date fields and requests the first page straight away. FundTransferLoader sends its
 * answer to onResult, which rebuilds the list from AppData.fundTransferList and hooks a search box
 * up to the adapter's filter. Each edit to a date field revalidates it, and both the search icon
 * and swipe-to-refresh send a new request only when both dates pass. One ProgressDialog and the
 * refresh spinner are started around a request, and onResult stops both.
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

import app.adapter.FundTransferAdapter3;
import app.api.FundTransferLoader;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The activity is its own click listener, response listener and list-action listener, so clicks,
 * loader results and adapter callbacks all come back to this one instance.
 */
public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {


    private static final String TAG = "FundTransferActivity";

    private Context context;

    private ProgressDialog progressDialog;

    private Toolbar toolbar;

    /**
     * Both listener fields are set to this activity in onCreate; the loader is given
     * responseListener and each new adapter is given historyListener.
     */
    private ResponseListener responseListener;
    private ActionListener historyListener;

    private AppHelper localStore;
    private SessionStore session;

    /**
     * The date fields hold text in AppConstants.dateFormatDmy form, and that text is sent
     * unchanged as the request's date parameters.
     */
    private EditText fromDateField, toDateField, searchField;

    private Calendar calendar;

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Zero-based month and day state that seeds each new DatePickerDialog, so a picker reopens on
     * the date last chosen.
     */
    private int fromYear, fromMonth, fromDay;

    private int toYear, toMonth, toDay;

    private FundTransferAdapter3 adapter;

    private CoordinatorLayout coordinatorLayout;

    private LinearLayout searchBar;

    private SwipeRefreshLayout refreshLayout;

    /**
     * These are placeholder values; onCreate replaces all six with the current date before either
     * picker can be opened.
     */
    public FundTransferActivity() {
        fromYear = 2018;
        fromMonth = 1;
        fromDay = 1;
        toYear = 2018;
        toMonth = 1;
        toDay = 1;
    }

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can use vector
        // drawables from resources in every layout this activity inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is kept hidden at start so the date fields do not open it when the screen
        // first appears.
        FundTransferActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        SessionStore log1 = new SessionStore(this);
        log1.applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = this;
        responseListener = this;
        historyListener = this;
        session = new SessionStore(getApplicationContext());
        localStore = new AppHelper(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.fundTransferStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View searchIcon = findViewById(R.id.search_btn);
        searchIcon.setOnClickListener(this);
        View cancel = findViewById(R.id.search_x);
        cancel.setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        // Calendar.getInstance gives the current moment, and Calendar.MONTH is zero-based, which
        // matches what DatePickerDialog expects.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // SimpleDateFormat without a locale formats with the device's default locale; the cursor
        // is then moved to the end of each field.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are attached after the initial setText, so filling in today's date does not
        // trigger validation or focusField.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));
        (findViewById(R.id.date_icon1)).setOnClickListener(this);
        (findViewById(R.id.date_icon2)).setOnClickListener(this);
        View searchIcon1 = findViewById(R.id.icon_search);
        searchIcon1.setOnClickListener(this);
        // The first load skips validation because both fields were just filled with formatted
        // dates; it asks for offset zeroString with fiftyString rows.
        requestFundList(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A failed validation sends no request, so no onResult will arrive to stop the
                    // spinner; it has to be stopped here.
                    if (validateFromDate() && validateToDate()) {
                        requestFundList(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
                    } else {
                        refreshLayout.setRefreshing(false);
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
     * One instance is attached to each date field, and its view id picks the matching validator.
     * The boolean result is ignored, because the validator's own colouring and focusing are the
     * whole effect.
     */
    class DateTextWatcher implements TextWatcher {

        private View view;

        public DateTextWatcher(View view) {
            this.view = view;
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


    /**
     * The connectivity check runs first. When there is no network, no progress dialog is shown;
     * the spinner is stopped and a warning appears instead. Otherwise a post map is built and the
     * answer comes back later through onResult. The progress flag only decides whether the modal
     * dialog is shown.
     */
    private void requestFundList(String offset, String rows, String fromDate, String toDate, boolean progress) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (progress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> postParam = new HashMap<>();
                // The API token comes from the session on every call, so a token that changes is
                // picked up by the next request.
                postParam.put(AppConstants.apiTokenKey, session.getUserApiToken());
                postParam.put(AppConstants.offsetKey, offset);
                postParam.put(AppConstants.rowsKey, rows);
                postParam.put(AppConstants.fromDateKey, fromDate);
                postParam.put(AppConstants.toDateKey, toDate);
                postParam.put(AppConstants.formatParam, AppConstants.jsonKey);
                FundTransferLoader.getInstance(this).request(responseListener, AppConstants.fundTransferStatementUrl, postParam);
            } else {
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Progress and the spinner are stopped first, whatever the type. "FUND" rebuilds the list,
     * "ELSE" and "ERROR" show the response text, and any other type shows the generic server
     * string. For example, type "ERROR" with response "x" shows a warning whose text is "x".
     */
    @Override
    public void onResult(String type, String response) {
        try {
            hideProgress();
            refreshLayout.setRefreshing(false);
            if (type.equals("FUND")) {
                showFundList();

            } else if (type.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response).show();

            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response).show();

            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(HistoryBean bean) {

    }

    /**
     * Returns false and turns the field red when the trimmed text is empty or is rejected by
     * isValidDate. For example, "   " trims to "" and hits the first branch. On failure it also
     * tries to focus the field, which may make the keyboard visible. A valid value turns the text
     * black again.
     */
    private boolean validateFromDate() {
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
            return true;
        }
    }

    /**
     * Works like validateFromDate but for the to field; the two dates are checked separately.
     */
    private boolean validateToDate() {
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
            return true;
        }
    }

    /**
     * Setting AppConstants.trueFlag to true makes later requests that pass it show the progress
     * dialog. Each call builds a new adapter from the shared AppData.fundTransferList as it is at
     * that moment, together with the current text of both date fields.
     */
    public void showFundList() {
        try {
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            adapter = new FundTransferAdapter3(this, AppData.fundTransferList, historyListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The registered click and long-click handlers are empty, so touches on rows trigger
            // nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onLongClick(View view, int position) {
                }

                @Override
                public void onClick(View view, int position) {
                }
            }));
            // The search text is lowercased with the default locale before filtering.
            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The watcher reads the adapter field when the text changes, so it always
                    // filters the adapter built most recently.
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
     * Sends each registered view id to its action. An exception from any branch is logged to
     * Crashlytics and does not stop the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // The keyboard is hidden whether or not validation passed. Because the
                        // mode is set back to hidden afterwards, a focusField call made during a
                        // failed validation does not leave the mode visible.
                        if (validateFromDate() && validateToDate()) {
                            requestFundList(AppConstants.zeroString, AppConstants.fiftyString, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.trueFlag);
                        }
                       InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FundTransferActivity.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                // The search button only reveals the bar; filtering starts once showFundList has
                // attached the text watcher.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    FundTransferActivity.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if one is attached, with an
                    // empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new dialog seeded from the stored from values. The chosen date is rebuilt
     * as a "month/day/year" string with the month made one-based, so monthOfYear 0 becomes "1/",
     * then parsed with Date(String) and reformatted to dateFormatDmy. Setting the text fires
     * DateTextWatcher, which revalidates the field.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String selectedDate = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    Date date = new Date(selectedDate);
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // The zero-based picker values are stored so the next opening starts on this
                    // day.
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
     * Works like showFromDatePicker, but writes to the to field and stores the to values.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String selectedDate = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    Date date = new Date(selectedDate);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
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
     * The input mode is switched to always visible only when the view actually takes focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            FundTransferActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The dialog is shown only if it is not already showing, so repeated requests never stack it.
     */
    private void showProgress() {
        if (progressDialog.isShowing()) {
        } else {
            progressDialog.show();
        }
    }

    /**
     * Dismissing only when the dialog is showing lets onResult call this even when the request was
     * made without progress.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
