/*
 * Searches transactions by a value typed into a collapsible search bar and lists the results, with
 * a second field filtering the shown rows. A search tap validates the input and sends it with the
 * API token to the transaction search endpoint through TransactionListHandler. The reply comes
 * back to onResult because this activity is the listener. On status "TRANS" setupList builds the
 * list from the shared AppData.transactionList, so the data must already be in that list when the
 * status arrives.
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

import com.cytevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.TransactionListAdapter;
import app.api.TransactionListHandler;
import base.BaseActivity;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

public class TransactionActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = TransactionActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public SessionStore windowHelper;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener callback;
    public TransactionListAdapter transactionAdapter;
    public Toolbar toolbar;
    public EditText searchField, searchTransField;
    public LinearLayout searchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);

        new SessionStore(TransactionActivity.this).applyWindowInsets(getWindow(), getWindow().getDecorView()) ;

        context = this;
        callback = this;
        windowHelper = new SessionStore(context);
        coordinatorLayout = this.findViewById(R.id.coordinator);
        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.transactionSearchTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow hides the keyboard mode and then behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        searchTransField = (EditText) findViewById(R.id.search_trans);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress closes it once onResult runs.
        progressDialog.setCancelable(false);
        findViewById(R.id.search_btn1).setOnClickListener(this);
    }


    /**
     * Builds the RecyclerView on each "TRANS" result with a new adapter over
     * AppData.transactionList. Row click callbacks are empty, so tapping rows does nothing. It
     * also sets the shared static AppConstants.trueFlag to true.
     */
    public void setupList() {
        try {
            AppConstants.trueFlag = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            transactionAdapter = new TransactionListAdapter(context, AppData.transactionList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(transactionAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // Looks up the same view onCreate already stored in searchField.
            searchField = (EditText) findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Filters in afterTextChanged with the query lowercased in the default locale;
                    // clearing the field passes "" to filter.
                    transactionAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String resp) {
        try {
            // Hidden first so every branch, including the error ones, closes the dialog.
            hideProgress();
            // "ELSE" and "ERROR" show the server text; any other status shows the generic server
            // message instead of resp.
            if (status.equals("TRANS")) {
                setupList();
            } else if (status.equals("ELSE")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(resp)
                        .show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(resp)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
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

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int clickID = view.getId();
            switch (clickID) {
                case R.id.search_btn:

                    // This button only reveals the bar; search_x hides it again.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_btn1:
                    // Search User Mobile ...
                    try {
                        // Only non-empty input is sent, and the field is cleared after the request
                        // is issued so the next search starts empty.
                        if (validateSearchInput()) {
                            requestTransactions(searchTransField.getText().toString().trim());
                            searchTransField.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. getCurrentFocus
                            // returns null when nothing has focus, which throws here; the catch
                            // below then clears the field and logs the exception.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                        }
                        // Runs whether or not validation passed.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        // Nested so that a failure while clearing the field is still logged.
                        try {
                            searchTransField.setText("");
                            AppLogger.getInstance().log(TAG);
                            AppLogger.getInstance().recordException(e);
                            e.printStackTrace();
                        } catch (Exception e2) {
                            AppLogger.getInstance().log(TAG);
                            AppLogger.getInstance().recordException(e2);
                            e2.printStackTrace();
                        }
                    }
                    break;
                case R.id.search_x:

                    // Close Search Box...
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the search bar's window token, so it does not depend on which view
                        // has focus.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0); //force to hide keyboard
                    } catch (Exception e) {
                        // ignored
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the filter field fires its watcher, once setupList has added one,
                    // and filters with an empty query.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows a warning dialog for empty trimmed input and returns false; an exception also returns
     * false, so no request is sent.
     */
    private boolean validateSearchInput() {
        try {
            if (searchTransField.getText().toString().trim().length() < 1) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search))
                        .show();
                return false;
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the blocking progress dialog before the request, and onResult hides it. With no
     * network, only a dialog is shown.
     */
    public final void requestTransactions(String user) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> mainParams = new HashMap();
                mainParams.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                // The search term is sent under the mobile parameter.
                mainParams.put(AppConstants.mobileParam, user);
                mainParams.put(AppConstants.formatParam, AppConstants.jsonKey);
                TransactionListHandler.getInstance(context).sendRequest(callback, AppConstants.tranSearchUrl, mainParams);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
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
}
