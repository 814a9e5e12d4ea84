/*
 * Shows a date-ranged list of downline transactions, optionally narrowed to one downline user
 * picked from a spinner. onCreate wires the views, fills the spinner from whatever AppData already
 * holds, puts today in both date fields, then sends a transaction request and a user-list request,
 * each with this activity as ResponseListener. Replies arrive in onResult as a tag string: one tag
 * rebuilds the spinner from AppData.downLineUserList, another rebuilds the RecyclerView from
 * AppData.downLineList, and the rest show an alert. Pull-to-refresh, the search icon and the date
 * pickers all reuse the two date fields and selectedUserCode, and date text is checked on every
 * edit before a new request is sent.
 */
package com.cytevik.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.cytevik.model.DownLineUserBean;
import com.cytevik.model.HistoryBean;

import androidx.appcompat.app.AppCompatDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.DownLineAdapter;
import app.api.DownLineListHandler;
import app.api.DownLineUserListHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;
import listener.ActionListener;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Serves as its own click handler, response listener and action listener, so the request handlers
 * and the list adapter call straight back into this instance.
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {

    // Tag for log purpose
    public static final String TAG;
    /**
     * Non-cancelable dialog shared by showProgress and dismissProgress; requestDownlines shows it
     * only when its showDialog argument is true, and onResult dismisses it on every reply.
     */
    public ProgressDialog mProgressDialog;
    public EditText searchField;
    public DownLineAdapter adapter;
    public Context context;
    /**
     * Both hold this activity: resultListener goes to the request handlers so their replies reach
     * onResult, and requestCallback goes to the list adapter.
     */
    public ResponseListener resultListener;
    public ActionListener requestCallback;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText inputDate1, inputDate2;
    /**
     * Spinner entries: the placeholder userCodeDefault at index 0, then user names in AppData
     * order. Stays null until populateUserSpinner first runs, which the selection listener checks.
     */
    public ArrayList userNames;

    // FOR DATE TIME PICKER
    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;
    public Calendar mCalendar;
    /**
     * Start-date picker state. These defaults are replaced with today in onCreate. The month is
     * zero-based, as in Calendar and DatePickerDialog, so January is 0.
     */
    public int mDay1 = 1;
    public int mMonth1 = 1;
    public int mYear1 = 2025;
    /**
     * End-date picker state, kept apart from the start fields so each dialog reopens on its own
     * last chosen date.
     */
    public int mDay2 = 1;
    public int mMonth2 = 1;
    public int mYear2 = 2025;


    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionStore sessionManager;

    public Spinner mTrantypeSpinner;
    /**
     * Placeholder label that populateUserSpinner always puts first in the spinner.
     */
    public String userCodeDefault = "--Select User--";
    /**
     * Sent as the user filter in every transaction request and handed to the adapter. It stays
     * empty until a spinner selection runs the name lookup.
     */
    public String selectedUserCode = "";
    public String userSelectedName = "--Select User--";
    public AppHelper userRepository;

    static {
        // Runs once when the class loads, so the compat vector setting is in place before onCreate
        // inflates any layout. TAG is the message logged to Crashlytics in each catch block.
        TAG = "DownActivity";
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Method called when the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry even though the date fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        setContentView(R.layout.activity_down);
        // Window insets are applied through a SessionStore built on the activity itself, while
        // sessionManager below is built on the application context.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;

        resultListener = this;
        requestCallback = this;

        sessionManager = new SessionStore(getApplicationContext());

        userRepository = new AppHelper(getApplicationContext());

        // COORDINATOR
        coordinatorLayout = findViewById(R.id.coordinator);

        // CHECKING THE SWIPE REFRESH
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        // TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.downlineTransactionHistoryTitle);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the bar backed by this
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SEARCH VIEW
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // FOR PROGRESS DIALOG
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);

        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);

        mTrantypeSpinner = findViewById(R.id.status);
        mTrantypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The user code is found from the displayed name, not the position. While
                    // userNames is null no list has been built yet, so the user filter falls back
                    // to the empty string.
                    userSelectedName = mTrantypeSpinner.getSelectedItem().toString();

                    if (userNames != null) {
                        selectedUserCode = AppHelper.getUserCodeByName(context, userSelectedName);
                    } else {
                        selectedUserCode = "";
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Fills the spinner before any network reply arrives, so it shows at least the
        // placeholder, or users already left in AppData.
        populateUserSpinner();

        // SHOWING THE CALENDAR DATE TIME
        mCalendar = Calendar.getInstance();
        // Both date triples start on today. For example, on 7 March 2025 each one becomes day 7,
        // month 2, year 2025.
        mDay1 = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMonth1 = mCalendar.get(Calendar.MONTH);
        mYear1 = mCalendar.get(Calendar.YEAR);
        mDay2 = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMonth2 = mCalendar.get(Calendar.MONTH);
        mYear2 = mCalendar.get(Calendar.YEAR);

        // Both fields get the same text, formatted with AppConstants.dateFormatDmy in the default
        // locale, so the first request covers a single day.
        inputDate1.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        inputDate2.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // Puts the cursor after the text so typing continues at the end.
        inputDate1.setSelection(inputDate1.getText().length());
        inputDate2.setSelection(inputDate2.getText().length());

        // The watchers are attached after the initial setText, so filling in today does not
        // trigger validation. Later typing and picker choices do.
        inputDate1.addTextChangedListener(new DateTextWatcher(inputDate1));
        inputDate2.addTextChangedListener(new DateTextWatcher(inputDate2));

        // First transaction request, with offset AppConstants.zeroString and row count
        // AppConstants.fiftyString. selectedUserCode holds whatever the spinner has set so far,
        // initially empty. showDialog comes from the shared AppConstants.trueFlag.
        requestDownlines(AppConstants.zeroString, AppConstants.fiftyString, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), selectedUserCode, AppConstants.trueFlag);

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Requesting Down Users
        requestDownUsers();

        // FOR PROGRESS VIEW
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // && short-circuits, so an invalid start date leaves the end date unchecked
                    // and not recolored. With no request sent, onResult will never run, so the
                    // indicator has to be stopped here.
                    if (validateStartDate() && validateEndDate()) {
                        requestDownlines(AppConstants.zeroString, AppConstants.fiftyString, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), selectedUserCode, AppConstants.trueFlag);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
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
     * Requesting server for downlines
     *
     * @param pageno
     * @param rows
     * @param fromDate
     * @param toDate
     * @param usercode
     * @param showDialog whether to show the progress dialog
     */
    public final void requestDownlines(String pageno, String rows, String fromDate, String toDate,
                                       String usercode, boolean showDialog) {
        try {
            // Offline, nothing is sent and only the refresh indicator is stopped. The progress
            // dialog has not been shown at that point, so nothing else needs closing.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                if (showDialog) {
                    mProgressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                // Every parameter is a string: the session API token, paging values, both dates
                // exactly as typed, the user code, and the response-format marker.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.offsetKey, pageno);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.usernameKey, usercode);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply does not come back from this call; the handler passes a tag string to
                // onResult on resultListener.
                DownLineListHandler.getInstance(this).sendRequest(resultListener, AppConstants.getDownlineTransactionsUrl, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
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
     * Requesting server for down users
     */
    public final void requestDownUsers() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                // Loading here is shown only by the swipe indicator; this request never opens the
                // blocking dialog.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                DownLineUserListHandler.getInstance(this).sendRequest(resultListener, AppConstants.getDownlineUsersUrl, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            // Unlike requestDownlines, this catch also stops the refresh indicator set above.
            swipeRefreshLayout.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    // HIDE THE PROGRESS DIALOG WHEN IT IS SHOWING
    private void dismissProgress() {
        // The isShowing guard lets onResult call this on every reply, even when no dialog was
        // opened.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String url, String message) {
        try {
            // Both loading indicators are cleared first, whatever the tag, so a reply of any kind
            // ends the loading state.
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            // The tag is compared with equals on url, so a null url throws and ends in the catch
            // block without an alert; the indicators are already cleared by then.
            if (url.equals("DOWNUSER")) {
                populateUserSpinner();
            } else if (url.equals("DOWN")) {
                showDownlineList();
            } else if (url.equals("ELSE")) {
                // SHOWING THE FAILURE MESSAGE
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (url.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any tag not matched above gets the generic server string instead of the
                // handler's message.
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
     * Rebuilds the spinner from AppData.downLineUserList, replacing both userNames and the
     * spinner's adapter each time it is called.
     */
    private void populateUserSpinner() {
        try {
            ArrayAdapter<String> adapter = null;
            // Example: with users A and B in AppData, userNames becomes ["--Select User--", "A",
            // "B"].
            if (AppData.downLineUserList != null && AppData.downLineUserList.size() > 0) {
                userNames = new ArrayList();
                userNames.add(0, userCodeDefault);

                // nar is always re + 1, so each name lands one slot after its AppData index,
                // behind the placeholder.
                int nar = 1;
                for (int re = 0; re < AppData.downLineUserList.size(); re++) {
                    userNames.add(nar, ((DownLineUserBean) AppData.downLineUserList.get(re)).getName());
                    nar++;
                }
                adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, userNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                mTrantypeSpinner.setAdapter(adapter);


            } else {
                // A null or empty list still gives a one-entry spinner, so the placeholder shows
                // and the selection listener sees a non-null userNames.
                userNames = new ArrayList();
                userNames.add(0, userCodeDefault);

                adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, userNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                mTrantypeSpinner.setAdapter(adapter);

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


    // SHOWS THE DOWNLINE LIST
    public void showDownlineList() {
        try {
            // Sets the shared flag that every later transaction request passes as showDialog.
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // A new adapter is built on each call. The date texts and user code are read when the
            // reply arrives, not when the request was sent.
            adapter = new DownLineAdapter(this, AppData.downLineList, requestCallback, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), selectedUserCode);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // row click listener
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {

                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


            searchField = findViewById(R.id.search_field);
            // The watcher reads the adapter field on each change, so it filters the most recently
            // built adapter. Text is lowercased with the default locale first.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing search hides the bar and the keyboard and clears the text. Once a
                    // list has been shown, clearing sends an empty string to adapter.filter
                    // through the watcher.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;

                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // The keyboard is hidden whether or not validation passes. If a date is
                        // invalid, focusAndShowKeyboard has already set ALWAYS_VISIBLE, and the
                        // line after this try switches the mode back to hidden.
                        if (validateStartDate() && validateEndDate()) {
                            requestDownlines(AppConstants.zeroString, AppConstants.fiftyString, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), selectedUserCode, AppConstants.trueFlag);
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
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



    private boolean validateStartDate() {
        // An empty field fails without calling isValidDate. Only text that passes
        // NetworkUtils.isValidDate turns the field back to black, so it stays red until then.
        if (inputDate1.getText().toString().trim().length() < 1) {
            inputDate1.setTextColor(Color.RED);
            focusAndShowKeyboard(inputDate1);
            return false;

        }

        if (!NetworkUtils.INSTANCE.isValidDate(inputDate1.getText().toString().trim())) {
            inputDate1.setTextColor(Color.RED);
            focusAndShowKeyboard(inputDate1);
            return false;
        } else {
            inputDate1.setTextColor(Color.BLACK);

        }
        return true;
    }

    private boolean validateEndDate() {
        // Same rules as validateStartDate, applied to inputDate2. Each field is checked alone; the
        // two dates are not compared here.
        if (inputDate2.getText().toString().trim().length() < 1) {
            inputDate2.setTextColor(Color.RED);
            focusAndShowKeyboard(inputDate2);
            return false;

        }

        if (!NetworkUtils.INSTANCE.isValidDate(inputDate2.getText().toString().trim())) {
            inputDate2.setTextColor(Color.RED);
            focusAndShowKeyboard(inputDate2);
            return false;
        } else {
            inputDate2.setTextColor(Color.BLACK);

        }
        return true;
    }

    @Override
    public void onAction(HistoryBean item) {

    }

    private void focusAndShowKeyboard(View v1) {
        // The keyboard mode changes only if the field actually took focus.
        if (v1.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One class serves both date fields; each instance keeps its field and picks the matching
     * validator by view id.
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
                // A view with any other id falls through without validation.
                switch (view.getId()) {


                    case R.id.inputDate1:
                        validateStartDate();
                        break;

                    case R.id.inputDate2:
                        validateEndDate();
                        break;
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

                e.printStackTrace();
            }
        }
    }

    // DATE TIME PICKER
    private void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    // Builds "M/d/yyyy" text from the picker's zero-based month and parses it with
                    // the Date(String) constructor. For example, year 2025, month 2, day 7 gives
                    // "3/7/2025", which is 7 March 2025, then reformatted with dateFormatDmy.
                    Date date = new Date(((month + 1) + "/" + day + "/" + year));
                    // setText fires this field's DateTextWatcher, so the chosen date is validated
                    // immediately.
                    inputDate1.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    inputDate1.setSelection(inputDate1.getText().length());
                    // Stores the zero-based month as received, so the next opening of this dialog
                    // starts on the chosen date.
                    mYear1 = year;
                    mMonth1 = month;
                    mDay1 = day;
                }

            }, mYear1, mMonth1, mDay1);

            startDatePicker.show();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    // DATE TIME PICKER
    private void showEndDatePicker() {
        try {
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    // Same conversion as the start picker. For example, month 11, day 31, year
                    // 2024 gives "12/31/2024", which is 31 December 2024.
                    Date date = new Date(((month + 1) + "/" + day + "/" + year));
                    inputDate2.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    inputDate2.setSelection(inputDate2.getText().length());
                    // Updates only the end-date triple; the start picker keeps its own.
                    mYear2 = year;
                    mMonth2 = month;
                    mDay2 = day;
                }

            }, mYear2, mMonth2, mDay2);

            endDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    // METHOD TO SHOW THE PROGRESS DIALOG.
    private void showProgress() {
        // The guard stops a second show while the dialog is already up, for example when requests
        // overlap.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
}
