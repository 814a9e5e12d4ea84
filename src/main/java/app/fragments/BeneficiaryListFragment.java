/*
 * Shows the cached beneficiaries as soon as its view is built, and fetches again only on a swipe,
 * a delete reported by the adapter, or an onAction call. Each fetch goes through the shared
 * DmtFetcher with this fragment as listener. onResult either rebuilds the adapter from the list
 * DmtFetcher just stored or shows the failure text in a warning dialog. The swipe spinner is
 * cleared on every result, including results that arrive after the fragment has left its activity.
 */
package app.fragments;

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
import app.dmt.DmtFetcher;
import app.session.SessionStore;
import app.state.AppData;
import app.transfers.BeneficiaryAdapter;

import listener.ActionCallback;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The Clare beneficiary tab: lists AppData.beneficiaryList (filled by DmtFetcher) with delete and
 * transfer actions (app.transfers.BeneficiaryAdapter). The list is fetched again on a swipe, after
 * a delete (the adapter's callback) and after an add (AddBeneficiaryFragment calls
 * AppConstants.utilHelper).
 */
public class BeneficiaryListFragment extends Fragment implements ResponseListener, ActionCallback {

    public static final String TAG = "BeneficiaryListFragment";
    public View rootView;
    public ResponseListener callback;
    public SessionStore userSession;
    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;

    public BeneficiaryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and uses the activity's window, so the fragment must already
        // be attached.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        userSession = new SessionStore(getActivity());
        callback = this;
        // Overwrites any earlier holder, so the most recently created fragment receives the
        // callback.
        AppConstants.utilHelper = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clbeneficiarieslist, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        // No request here: the list from the last fetch, possibly empty, is shown at once.
        showBeneficiaries();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBeneficiaries();
            }
        });
        return rootView;
    }

    private void showBeneficiaries() {
        // A new adapter each time, because DmtFetcher replaces AppData.beneficiaryList with a new
        // list rather than filling the old one.
        listView.setAdapter(new BeneficiaryAdapter(getActivity(), AppData.beneficiaryList, this));
    }

    public final void loadBeneficiaries() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                // The sender is the customer stored in the session.
                params.put(AppConstants.transfererKey, userSession.getCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The spinner keeps running until onResult stops it.
                DmtFetcher.getInstance(getActivity()).fetch(callback, AppConstants.dmtGetBeneficiariesUrl, params);
            } else {
                // Offline, no onResult will follow, so the spinner is stopped here before the
                // warning.
                refreshLayout.setRefreshing(false);
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * A deleted or added beneficiary: fetch the list again.
     */
    @Override
    public void onAction(String first, String second, String third) {
        // The three arguments are ignored, and a callback after detach is dropped so no fetch
        // starts from a detached fragment.
        if (isAdded()) {
            loadBeneficiaries();
        }
    }

    @Override
    public void onResult(String requestType, String data) {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // getString and getActivity need an attached fragment, so a late reply stops here once
            // the spinner is cleared.
            if (!isAdded()) {
                return;
            }
            if (requestType.equals("BENE")) {
                showBeneficiaries();
            } else {
                // DmtFetcher's error text and a portal envelope's status both arrive as data and
                // are shown as the message.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(data).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }
}
