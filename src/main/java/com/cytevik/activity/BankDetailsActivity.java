/*
 * Shows a searchable list of banks loaded from the server. onCreate sets up the toolbar, the
 * search bar and pull-to-refresh, then calls fetchBankDetails. That method sends the API token and
 * format parameters through BankListFetcher, with this activity as the ResponseListener. The
 * answer comes back through onResult, which clears both the progress dialog and the refresh
 * spinner. On the "BANK" code it calls setupList, which binds AppData.bankList to a RecyclerView.
 * The search field filters that adapter on every edit. The text watcher is attached only inside
 * setupList, right after the adapter is assigned, so the filter never runs before an adapter
 * exists.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import app.adapter.BankAdapter;
import app.api.BankListFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import listener.RecyclerTouchListener;
import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Displays the bank details list.
 *
 * <p>The list is fetched from {@link AppConstants#banksUrl} on open and on pull-to-refresh,
 * and is searchable via a toolbar search field.
 */
public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "BankDetailsActivity";

    // ---- Widgets --------------------------------------------------------
    public ProgressDialog      progressDialog;
    public CoordinatorLayout   coordinatorLayout;
    public Toolbar             toolbar;
    public SwipeRefreshLayout  refreshLayout;
    public LinearLayout        searchBar;
    public EditText            searchField;
    /**
     * Assigned by setupList on each "BANK" result and replaced by a new adapter each time; null
     * until the first successful load.
     */
    public BankAdapter         adapter;

    // ---- State ----------------------------------------------------------
    public Context         context;
    /**
     * Always this activity; passed to BankListFetcher so the response lands in onResult.
     */
    public ResponseListener listener;
    /**
     * Built from the application context in onCreate; supplies the API token for every fetch.
     */
    public SessionStore session;

    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; onClick sets the same mode again
        // when the search bar is closed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);
        // A separate SessionStore on the activity context is used only to apply window insets; the
        // session field below is built from the application context instead.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context  = this;
        listener = this;
        session = new SessionStore(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.bankDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar   = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // Not cancelable, so the user cannot dismiss it while a request is running; hideProgress
        // in onResult is its only dismissal.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Loads the list once on open; the same method also handles pull-to-refresh, registered
        // just below.
        fetchBankDetails();

        try {
            // Registered after the first fetch, so every pull sends another request through the
            // same fetchBankDetails path and is handled by the same onResult.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() { fetchBankDetails(); }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    // ---- Data fetch -----------------------------------------------------

    public final void fetchBankDetails() {
        try {
            // A request is sent only when a connection is present; the result then arrives later
            // through onResult, which dismisses the dialog shown here.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey,    session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Parameters are the session's API token and the format key set to the JSON value.
                BankListFetcher.getInstance(getApplicationContext()).fetch(listener, AppConstants.banksUrl, params);
            } else {
                // With no request there is no onResult call, so the pull-to-refresh spinner is
                // stopped here; without this it would keep spinning after an offline pull.
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- UI setup -------------------------------------------------------

    /** Initialises the RecyclerView once {@link AppData#bankList} has been populated. */
    public void setupList() {
        try {
            // Sets the shared static AppConstants.trueFlag every time the list is bound.
            AppConstants.trueFlag = true;

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // BankListFetcher fills AppData.bankList with BankBean rows (the field is typed for the DMR bank names).
            adapter = new BankAdapter(BankDetailsActivity.this, (java.util.List) AppData.bankList);
            // Fixed size lets the RecyclerView skip re-measuring itself when items change; each
            // call builds a fresh adapter rather than updating the old one.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both click handlers are empty, so tapping or long-pressing a row has no effect.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override public void onClick(View view, int position) {}
                @Override public void onLongClick(View view, int position) {}
            }));

            // Looked up again here; it is the same view that onCreate already stored.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Filters on each edit using the text lowercased in the device locale. For
                    // example, typing "ABC" passes "abc", and clearing the field passes "".
                    BankDetailsActivity.this.adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // ---- ResponseListener -----------------------------------------------

    @Override
    public void onResult(String resultCode, String message) {
        try {
            // Both indicators are cleared before any branch runs, so neither the dialog nor the
            // refresh spinner stays up, however the request ended.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // "BANK" means the list is ready in AppData.bankList. "ELSE" and "ERROR" show the
            // server's message. Any other code shows the generic server string instead.
            if (resultCode.equals("BANK")) {
                setupList();
            } else if (resultCode.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (resultCode.equals("ERROR")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }

    // ---- Progress helpers -----------------------------------------------

    private void hideProgress() { if (progressDialog.isShowing()) progressDialog.dismiss(); }
    /**
     * Both helpers check isShowing first, so showing twice or hiding an already hidden dialog does
     * nothing.
     */
    private void showProgress() { if (!progressDialog.isShowing()) progressDialog.show();  }

    // ---- Navigation -----------------------------------------------------

    @Override
    public void onBackPressed() { finish(); }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // The search button only reveals the bar; the filtering itself is driven by the text
            // watcher added in setupList.
            if (id == R.id.search_btn) {
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_x) {
                // Closing search hides the bar and keyboard, then empties the field. That text
                // change fires afterTextChanged with "", so the full list is filtered back in once
                // setupList has run.
                searchBar.setVisibility(View.GONE);
                // If hiding the keyboard fails, the error is swallowed so the bar still closes and
                // the field is still cleared.
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e) { /* safe to ignore */ }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                searchField.setText("");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
        }
    }
}
