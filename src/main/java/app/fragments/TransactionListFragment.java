/*
 * Shows transfer history in a sticky-header list backed by the shared AppData.transferHistoryList,
 * fetching it on open, on pull-to-refresh, and whenever another screen fires the global
 * refreshListener. The fragment registers itself as that listener in onCreate, and
 * AddBeneficiaryFragment fires it after each response. onResult stops the refresh spinner and
 * rebuilds the adapter from the shared list, reading that list rather than the response text.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;
import app.transfers.TransferHistoryAdapter;

import requests.TransactionListRequest;

import listener.EventCallback;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionListFragment extends Fragment implements ResponseListener, EventCallback {

    public static final String TAG = "c";
    public View rootView;
    public ResponseListener callback;
    public EventCallback refreshCallback;
    public SessionStore userSession;
    public Activity activity = null;
    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;

    public TransactionListFragment() {
    }

    /**
     * Sends the token, customer and format parameters to the transactions URL with this fragment
     * as listener; with no connection it stops the spinner itself and shows a network dialog,
     * since no request is made and onResult will not run.
     */
    public final void loadTransactions() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.transfererKey, userSession.getCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                TransactionListRequest.getInstance(getActivity()).send(callback, AppConstants.dmtGetTransactionsUrl, params);

            } else {
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                new MessageDialog(getActivity(),3).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the host activity for onCreateView and the ERROR dialog; onCreate then overwrites it
     * with getActivity().
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        activity = getActivity();
        userSession = new SessionStore(getActivity());
        callback = this;
        refreshCallback = this;
        // Overwrites any earlier registrant in the static slot, so only the most recently created
        // list fragment gets refresh events.
        AppConstants.refreshListener = this;
    }

    @Override
    // Fragment view creation callback
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_cltranslist, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // Built from whatever the shared list holds now, so earlier data shows at once while the
        // reload runs.
        TransferHistoryAdapter adapter = new TransferHistoryAdapter(getActivity(), AppData.transferHistoryList);
        listView.setAdapter(adapter);

        try {
            // Loads once when the view is built, then again on each pull gesture.
            loadTransactions();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions();
                }
            });
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
        return rootView;
    }


    @Override
    public void onResult(String requestType, String data) {
        try {
            // The spinner is stopped for every response type, because loadTransactions itself
            // only stops it when there is no network connection.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            if (requestType.equals("LIST")) {
                // A new adapter is made instead of notifying the old one, so the list shows the
                // shared list's current contents; the ELSE case does the same.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransferHistoryAdapter adapter = new TransferHistoryAdapter(getActivity(), AppData.transferHistoryList);
                listView.setAdapter(adapter);
            } else if (requestType.equals("ERROR")) {
                new MessageDialog(activity,3).setTitle(getString(R.string.oops)).setMessage(data).show();
            } else if (requestType.equals("ELSE")) {
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransferHistoryAdapter adapter = new TransferHistoryAdapter(getActivity(), AppData.transferHistoryList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Ignores its arguments; any event through AppConstants.refreshListener simply triggers a
     * reload.
     */
    @Override
    public void onEvent(String event, String data, String extra) {
        loadTransactions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
