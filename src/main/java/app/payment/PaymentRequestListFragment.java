/*
 * Turns each load into one refresh cycle: loadRequests switches the swipe spinner on and posts the
 * API token, and onResult switches it off again whatever the outcome, then rebuilds the list from
 * AppData.requestList. The first view creation, the swipe gesture and every adapter callback all
 * start this same cycle, so the screen shows the last list the handler stored.
 */
package app.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import app.adapter.MyRequestsAdapter;
import app.api.PaymentRequestsRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;
import dialog.MessageDialog;
import listener.ActionCallback;
import listener.ResponseListener;
import logging.AppLogger;

/**
 * Second tab of PaymentRequestActivity: my own top-up requests from myPaymentRequestsUrl
 * (PaymentRequestsRequest fills AppData.requestList and reports "REQ"). Each row can be deleted
 * through MyRequestsAdapter, which calls back here so the list is loaded again. Pull to refresh
 * reloads it too.
 */
public class PaymentRequestListFragment extends Fragment implements ResponseListener, ActionCallback {
    public static final String TAG = "PaymentRequestList";
    /**
     * Set to this in onCreate and handed to the request handler, which reports back through
     * onResult.
     */
    public ResponseListener listener;
    public SessionStore session;
    public MyRequestsAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionStore(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_request_list, container, false);

        refreshLayout = view.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        recyclerView = view.findViewById(R.id.activity_listview);
        // The RecyclerView's own size does not depend on its rows, so it can skip re-measuring
        // itself when they change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyText = view.findViewById(R.id.no_data);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });

        loadRequests();
        return view;
    }

    /** Called by MyRequestsAdapter after a request was deleted. */
    @Override
    public void onAction(String first, String second, String third) {
        // All three arguments are ignored; any action from the adapter triggers a full reload.
        loadRequests();
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // The spinner is stopped first, so it ends for every result code, including errors.
            refreshLayout.setRefreshing(false);
            if (result.equals("REQ")) {
                showRequests();
            } else if (result.equals("ELSE")) {
                // No requests: the handler has emptied AppData.requestList.
                showRequests();
            } else {
                // Any other code shows the handler's message and leaves the current list on
                // screen.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void loadRequests() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // The spinner is switched on here too, because loads from onCreateView and from
                // the adapter do not come through a swipe.
                refreshLayout.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PaymentRequestsRequest.getInstance(getActivity()).sendRequest(listener, AppConstants.myPaymentRequestsUrl, params);
            } else {
                // Offline, no request is sent, so the spinner a swipe started is stopped here
                // rather than in onResult.
                refreshLayout.setRefreshing(false);
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showRequests() {
        // A new adapter is made on each result instead of updating the old one, so it is bound to
        // whatever list object AppData.requestList holds at that moment.
        adapter = new MyRequestsAdapter(getActivity(), AppData.requestList, this);
        recyclerView.setAdapter(adapter);
        // With zero requests the no-data text replaces the empty list; with one or more it is
        // hidden.
        emptyText.setVisibility(AppData.requestList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
