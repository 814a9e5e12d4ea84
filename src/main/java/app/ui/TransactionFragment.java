/*
 * Shows the shared transaction history in a sticky-header list. It loads the history when the view
 * is created and reloads it on a swipe or when another screen fires an event. onCreate registers
 * this fragment in AppConstants.eventCallback. onCreateView shows whatever AppData.transactionList
 * holds and starts loadTransactions, which posts through BankAccountListHandler with this fragment
 * as listener. onResult then rebuilds the adapter from the shared list or shows the server's
 * message, and onDestroy removes the registration only if it still points here.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.EventCallback;
import listener.ResponseListener;
import app.remit.response.BankAccountListHandler;
import app.session.SessionStore;
import app.adapter.TransactionListAdapter2;
import app.state.AppData;

import com.cytevik.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionFragment extends Fragment implements ResponseListener, EventCallback {
    /**
     * Logged to Crashlytics with each recorded exception, to mark this screen.
     */
    public static final String tag = "c";
    public StickyListHeadersListView listView;
    public SwipeRefreshLayout refreshLayout;
    public TransactionListAdapter2 adapter;
    public View rootView;
    /**
     * Set in onAttach and again in onCreate; loadTransactions and the warning dialogs use it as
     * their context.
     */
    public Activity activity = null;
    public ResponseListener resultCallback;
    public EventCallback eventCallback;
    public SessionStore session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ekoalltran, container, false);
        refreshLayout = rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The first adapter shows whatever the shared list holds before the fetch below returns,
        // possibly nothing.
        adapter = new TransactionListAdapter2(getActivity(), AppData.transactionList);
        listView.setAdapter(adapter);
        try {
            // Each view creation fetches at once. The spinner is not turned on for this first
            // load, only by the user's swipe.
            loadTransactions();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions();
                }
            });
        } catch (Exception exe) {
            refreshLayout.setRefreshing(false);
            exe.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cleared only when this instance is still the registered one, so a newer fragment that
        // registered later keeps its callback.
        if (AppConstants.eventCallback == this) {
            AppConstants.eventCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new SessionStore(getActivity());
        resultCallback = this;
        eventCallback = this;
        // Registered in a static field, so other screens can ask this fragment to reload through
        // onEvent; the reference is cleared when the fragment is destroyed.
        AppConstants.eventCallback = this;
    }

    public void loadTransactions() {
        try {
            // Sends the user's API token, customer id and response format. With no connection the
            // spinner stops and a warning is shown instead.
            if (NetworkUtils.INSTANCE.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdParam, session.getCustomerId());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BankAccountListHandler.getInstance(activity).sendRequest(resultCallback, AppConstants.ekoHistoryUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(exe);
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            // "TD" and "ELSE" both rebuild the list from AppData.transactionList, while "ERROR"
            // and any other status show the message. A null status throws and is logged by the
            // catch below.
            if (status.equals("TD")) {
                if (getActivity() != null) {
                    // Looks the list view up again only when attached and rows exist; otherwise
                    // the view found in onCreateView is reused.
                    if (AppData.transactionList.size() > 0) {
                        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                // A fresh adapter replaces the field, so a reassigned shared list is picked up.
                adapter = new TransactionListAdapter2(getActivity(), AppData.transactionList);
                listView.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ELSE")) {
                if (getActivity() != null) {
                    if (AppData.transactionList.size() > 0) {

                        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    }
                }
                adapter = new TransactionListAdapter2(getActivity(), AppData.transactionList);
                listView.setAdapter(adapter);
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(exe);
        }
    }

    /**
     * The event's arguments are ignored; every event triggers a full reload.
     */
    @Override
    public void onEvent(String from, String eventFrom, String eventData) {
        loadTransactions();
    }
}
