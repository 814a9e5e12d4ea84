/*
 * Shows the customer's transfer history from AppData.transactionList in a recycler view. It asks
 * TransactionListHandler for fresh data when the view is created and on each pull-to-refresh.
 * Requests carry the session API token, a "d"-prefixed millisecond session value and the customer
 * number, with this fragment as the listener. onResult stops the refresh spinner and, for "TD" or
 * "ELSE", rebinds the list to a new adapter over the shared list; other Ids show a warning.
 * onResult looks the list up through rootView, so onCreateView must have run first.
 */
package app.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import app.adapter.TransactionAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.remittance.api.TransactionListHandler;
import app.session.SessionStore;
import app.state.AppData;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : lists the transfer transactions with pull to refresh.
 */
public class TransactionListFragment extends Fragment implements ResponseListener {

    public static final String TAG = "c";
    public View rootView;
    public SessionStore session;
    public SwipeRefreshLayout swipeRefresh;
    public ResponseListener listener;
    public Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The activity is set here and again in onAttach, so network calls and dialogs use it even
        // where getActivity() is not used.
        activity = getActivity();
        session = new SessionStore(getActivity());
        listener = TransactionListFragment.this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spalltran, container, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        RecyclerView listview = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        // Shows whatever AppData.transactionList holds now, which may be entries from an earlier
        // load, until the request below returns.
        TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppData.transactionList);
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setAdapter(adapter);
        try {
            // Requests fresh history as soon as the view is built, without waiting for a pull
            // gesture.
            loadTransactions(session.getCustomer());
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions(session.getCustomer());
                }
            });

        } catch (Exception e) {
            // Only exceptions from reading the customer number or setting the refresh listener
            // reach here, because loadTransactions catches its own exceptions.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    // Fetch the transaction history for the given number
    public void loadTransactions(String id) {
        try {
            // When offline no request is sent, so the spinner is stopped in this branch instead of
            // in onResult.
            if (NetworkUtils.INSTANCE.isConnected(activity)) {
                Map map = new HashMap();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                map.put(AppConstants.numberKey, id);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                TransactionListHandler.getInstance(activity).send(listener, AppConstants.getTransactionHistoryUrl, map);

            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so activity is already set when onCreate assigns it
        // again. A context that is not an Activity leaves the field unchanged.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onResult(String Id, String type) {
        try {
            // Stops the spinner for every result Id, errors included.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (Id.equals("TD")) {
                // Builds a new adapter over AppData.transactionList rather than notifying the old
                // one, so the list shows the shared list as it is at this moment.
                RecyclerView listview = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppData.transactionList);
                listview.setHasFixedSize(true);
                listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                listview.setItemAnimator(new DefaultItemAnimator());
                listview.setAdapter(adapter);

            } else if (Id.equals("ERROR")) {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(type)
                        .show();
            } else if (Id.equals("ELSE")) {
                // "ELSE" is handled exactly like "TD".
                RecyclerView listview = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionAdapter adapter = new TransactionAdapter(getActivity(), AppData.transactionList);
                listview.setHasFixedSize(true);
                listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                listview.setItemAnimator(new DefaultItemAnimator());
                listview.setAdapter(adapter);

            } else {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(type)
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume. Data refreshes only when the view is created or on a
        // pull.
        super.onResume();
    }
}
