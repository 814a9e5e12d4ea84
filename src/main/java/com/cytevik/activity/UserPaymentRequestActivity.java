/*
 * Lists payment requests for the stored API token, fetched from the server, with a local text
 * filter. onCreate wires the toolbar and search bar and calls loadRequests, which posts the token
 * and format to the payment requests endpoint with this activity as the ResponseListener. onResult
 * stops both progress indicators and, for a "REQ" or "ELSE" reply, rebuilds the list from the
 * shared AppData.requestsList. The adapter gets this activity as its ActionCallback, and each
 * onAction starts a fresh load, so any row action reported to it is followed by a reload of the
 * whole list.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.RequestListAdapter;
import app.api.PaymentRequestsFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ActionCallback;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionCallback {


    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionStore helper;
    public EditText searchField;
    public RequestListAdapter adapter;
    public LinearLayout searchBar;
    /**
     * Set to this activity in onCreate, so fetch outcomes arrive in onResult.
     */
    public ResponseListener callback;
    /**
     * Passed to each new RequestListAdapter; it is set in onCreate before the first load, so every
     * adapter built later receives it.
     */
    public ActionCallback requestListener;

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

    /**
     * Uses the activity context for both the connectivity check and the fetcher. Offline, it stops
     * the swipe spinner and shows a warning; online, the indicators end only when onResult runs.
     * Exceptions are logged to Crashlytics and swallowed.
     */
    public void loadRequests(boolean pr) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                if (pr) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, helper.getUserApiToken());
                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                PaymentRequestsFetcher.getInstance(context).sendRequest(callback, AppConstants.paymentRequestsUrl, params);

            } else {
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
     * Runs on every "REQ" or "ELSE" response. Each call builds a new adapter over the shared
     * AppData.requestsList and adds another touch listener and another text watcher. It also
     * sets the shared AppConstants.trueFlag.
     */
    public void setupRecyclerView() {
        try {
            AppConstants.trueFlag = true;
            // Looked up again on each rebuild rather than kept in a field.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);


            // Handing requestListener to the adapter lets row actions reach onAction.
            adapter = new RequestListAdapter(UserPaymentRequestActivity.this, AppData.requestsList,
                     requestListener);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both click callbacks are empty, so this listener takes no action on a tap or long
            // press.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, final int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercased with the device locale, so typing "ABC" filters with "abc".
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Ignores its three arguments and reloads the whole list. The show-progress argument is the
     * shared AppConstants.trueFlag, which setupRecyclerView sets to true, so once a list has been
     * built the dialog shows during the reload.
     */
    @Override
    public void onAction(String message, String playTime, String requestId) {
        loadRequests(AppConstants.trueFlag);
    }

    /**
     * Both indicators are stopped before branching. "REQ" and "ELSE" both rebuild the list, so an
     * "ELSE" reply still shows whatever AppData.requestsList holds. Only "ERROR" shows the
     * server's reason, and any other type shows the generic server message. A null resType throws
     * at equals and is only logged.
     */
    @Override
    public void onResult(String resType,String reason) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (resType.equals("REQ")) {
                setupRecyclerView();
            } else if(resType.equals("ERROR")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(reason).show();
            }else if(resType.equals("ELSE")){
                setupRecyclerView();
            }else{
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


    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Only the search bar's open and close buttons are wired to this listener.
            if (id == R.id.search_btn) {
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_x) {
                searchBar.setVisibility(View.GONE);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A failure here is ignored, so the soft-input reset and the text clear below
                    // still run.
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Reapplies the always-hidden keyboard mode that onCreate set.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Fires the filter watcher with an empty string, once setupRecyclerView has
                // attached it.
                searchField.setText("");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the keyboard stays hidden from the first layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        // Both listeners point at this activity and are assigned before loadRequests, because the
        // reply and any adapter built from it use them.
        requestListener = this;
        callback = this;
        helper = new SessionStore(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));


        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPaymentRequestActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Created before loadRequests, which may show it. Because it is not cancelable, it stays
        // up until onResult hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        loadRequests(AppConstants.trueFlag);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passes falseFlag so that only the pull spinner shows during a refresh.
                    loadRequests(AppConstants.falseFlag);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
