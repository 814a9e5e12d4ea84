/*
 * Shows a list of funds received between two dates and lets the user filter it by text. onCreate
 * fills both date fields with today's date and requests the first 50 rows from offset 0;
 * FundReceivedHandler reports back to onResult, and on the "FUND" flag showFundList builds a
 * RecyclerView over AppData.fundReceivedList. The search icon and swipe-to-refresh reload the list
 * only when both date fields pass validation, and DateTextWatcher rechecks a field on every edit.
 * The two date pickers write both the visible field text and the day, month and year fields, so a
 * picker reopens on the last date chosen with it.
 */
package com.cytevik.activity;

import android.app.Activity;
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
import com.cytevik.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.FundTransferAdapter2;
import app.api.FundReceivedHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;

import dialog.MessageDialog;

public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener,ActionListener {

    public static final String TAG = FundReceivedActivity.class.getSimpleName();
    public Toolbar toolbar;
    public SessionStore settings;
    public ResponseListener responseListener;
    /**
     * Points at this activity; passed to the adapter so item actions reach onAction.
     */
    public ActionListener historyListener;
    public ProgressDialog progressDialog;
    public Context context;
    public EditText fromDateField,toDateField;
    public Calendar calendar;
    public DatePickerDialog fromDatePicker,toDatePicker;
    /**
     * Replaced on each "FUND" result; the search watcher reads this field whenever it runs, so
     * filtering always acts on the newest adapter.
     */
    public FundTransferAdapter2 adapter;
    public EditText searchField;
    public LinearLayout searchBar;
    public CoordinatorLayout coordinatorLayout;
    public AppHelper preferences;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Months are zero-based, as Calendar.MONTH and DatePickerDialog use them, so January is 0;
     * onCreate replaces these starting values with today's date.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work in the layout inflated by onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = this;
        responseListener = this;
        historyListener= this;
        settings = new SessionStore(getApplicationContext());
        preferences = new AppHelper(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        // Its spinner is stopped in onResult, on a failed refresh check and when there is no
        // connection, so it cannot stay spinning.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.fundReceivedStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // The same calendar reading fills both from and to, so both pickers open on today until
        // the user picks something else.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Uses the same AppConstants.dateFormatDmy pattern as the pickers, so every date the
        // screen writes itself has one format.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new java.util.Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new java.util.Date(System.currentTimeMillis())));
        // Puts the cursor after the text so typing continues at the end of the date.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are attached after setText, so filling in today's date does not trigger
        // validation or recolouring.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Whether a progress dialog shows depends on the shared AppConstants.trueFlag, which
        // showFundList sets to true after the first list is shown.
        loadHistory(AppConstants.zeroString,AppConstants.fiftyString,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim(),AppConstants.trueFlag);

        try {

            // Reload the statement on swipe-to-refresh

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {

                    // Without a valid date range no request is made and onResult will never run,
                    // so the spinner must be stopped here.
                    if(isFromDateInputValid()&& isToDateInputValid()){
                        // reload for the selected dates
                        loadHistory(AppConstants.zeroString,AppConstants.fiftyString,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim(),AppConstants.trueFlag);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }



    /**
     * Offset and row count go to the server as strings; every load in this class passes "zero" and
     * "fifty" constants, so it always asks for the first page.
     */
    private void loadHistory(final String offset,final String rows,final String fromDate,final String toDate,final boolean showProgress) {

        try{

            // The progress dialog is only raised once connectivity is confirmed, so the offline
            // branch has only the swipe spinner to stop.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                // server call
                if(showProgress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                final Map<String, String> params = new HashMap<String, String>();
                // Sends the stored API token together with the date range and paging values in one
                // parameter map.
                params.put(AppConstants.apiTokenKey, settings.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey,fromDate);
                params.put(AppConstants.toDateKey,toDate);

                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                // The reply arrives later in onResult; this call does not return the list.
                FundReceivedHandler.getInstance(this).sendRequest(responseListener,AppConstants.fundReceivedStatementUrl,params);
            } else {
                // Only the swipe spinner is reset here, because no progress dialog was shown on
                // this path.
                swipeRefresh.setRefreshing(false);
                // show conn error dialogue
                new MessageDialog(FundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is forced visible only when the field actually gained focus.
     */
    private void focusView(final View view) {
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows the picker for the start date.
     */
    private void showFromDatePicker() {
        try {

            fromDatePicker = new DatePickerDialog(FundReceivedActivity.this, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // Adds 1 to turn the picker's zero-based month back into a calendar month and
                    // builds a month/day/year string; for example monthOfYear 2 and dayOfMonth 5
                    // give "3/5/" followed by the year, read as the fifth of March.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Saving the choice makes the next opening of this picker start on it; typing
                    // in the field does not update these values.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the picker for the end date.
     */
    private void showToDatePicker() {
        try {

            toDatePicker = new DatePickerDialog(FundReceivedActivity.this,  new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // Same month correction as the start-date picker: monthOfYear is zero-based,
                    // so 1 is added before the date is built.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    // Stored so the end-date picker reopens on the last date picked with it.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth,toDay);
            toDatePicker.show();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }


    /**
     * Returns true only for non-empty text that NetworkUtils.isValidDate accepts; a failing value
     * turns the text red and takes focus, and a passing one turns it black again.
     */
    private boolean isFromDateInputValid() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            // The check uses the trimmed text, so spaces around an otherwise valid date do not
            // cause a failure.
            if(!NetworkUtils.INSTANCE.isValidDate(fromDateField.getText().toString().trim())){
                fromDateField.setTextColor(Color.RED);
                focusView(fromDateField);
                return false;
            }
            fromDateField.setTextColor(Color.BLACK);
        }
        return true;
    }


    /**
     * Same rules as isFromDateInputValid, applied to the end-date field.
     */
    private boolean isToDateInputValid() {

        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            if(!NetworkUtils.INSTANCE.isValidDate(toDateField.getText().toString().trim())){
                toDateField.setTextColor(Color.RED);
                focusView(toDateField);
                return false;
            }
            toDateField.setTextColor(Color.BLACK);
        }

        return true;
    }

    @Override
    public void onResult(String flag, String message) {

        try{
            // Both indicators are cleared because a load may have started from a button or the
            // first load (dialog) or from swipe-to-refresh (spinner).
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // The flag "FUND" means the list data is already in AppData.fundReceivedList, which
            // showFundList reads directly.
            if(flag.equals("FUND")) {

                showFundList();

            }else if(flag.equals("ELSE")) {
                new MessageDialog(FundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if(flag.equals("ERROR")) {
                new MessageDialog(FundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(FundReceivedActivity.this, MessageDialog.WARNING_TYPE)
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
     * Shows the received fund list and wires up the search filter.
     */
    public void showFundList() {
        try{
            // Sets the shared flag that later calls to loadHistory pass as showProgress, so every
            // reload after the first list shows the progress dialog.
            AppConstants.trueFlag=true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new FundTransferAdapter2(FundReceivedActivity.this,AppData.fundReceivedList,historyListener,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim());
            // Tells the RecyclerView that item changes do not alter its own size, so it need not
            // re-measure itself when rows change.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both handlers are empty, so tapping or long-pressing a row has no effect here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) { }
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
                    // The query is lower-cased with the device's default locale before it is
                    // passed to the adapter's filter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        } catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onAction(HistoryBean alertBean) {

    }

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

                // Because && stops early, a bad start date means the end date is not checked or
                // recoloured on this click.
                case R.id.icon_search:
                    try {
                        if (isFromDateInputValid() && isToDateInputValid()) {
                            // server call
                            loadHistory(AppConstants.zeroString,AppConstants.fiftyString,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim(),AppConstants.trueFlag);
                        }
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden whether or not the dates were valid and a load
                        // was started.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // keep the keyboard hidden
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_btn:
                    try {
                        // Only shows the bar; filtering happens as the user types in searchField.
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
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        } catch (Exception e) {
                        }

                        // keep the keyboard hidden
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Clearing the text fires the search watcher with an empty query once
                        // showFundList has attached it.
                        searchField.setText("");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates a date field whenever its text changes.
     */
    public class DateTextWatcher implements TextWatcher {
        public View view;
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
            // The result of the check is ignored; it runs here only for its recolouring and focus
            // side effects.
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        // Each edit revalidates the field, so a partly typed date shows in red
                        // until it becomes a valid one.
                        isFromDateInputValid();
                        break;
                    case R.id.inputDate2:
                        isToDateInputValid();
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
