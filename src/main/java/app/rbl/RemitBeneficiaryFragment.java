/*
 * Shows a searchable list over SharedData.remitterList using an RblHistoryAdapter, or a fallback
 * layout when that list is empty at the moment the view is built. Building the list view sends
 * loadRemitters at once, to the keep-alive URL through SessionResponseHandler. A pull-to-refresh
 * calls loadBeneficiaries, which sends to the history URL through TransactionListService. Both
 * requests pass this fragment as the listener, so their replies meet in onResult: "RGH0" rebuilds
 * the adapter over the shared list, "RGH1" shows a toast, and any other code shows a warning
 * dialog. onCreate must run first, because it creates the session and sets the listener used by
 * both requests.
 */
package app.rbl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.SessionResponseHandler;
import app.network.TransactionListService;
import app.rbl.beneficiary.RblHistoryAdapter;
import app.session.SessionStore;
import app.state2.SharedData;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class RemitBeneficiaryFragment extends Fragment implements ResponseListener{
    /**
     * Written to AppLogger before each recorded exception.
     */
    public static final String TAG="d";
    public ResponseListener listener;
    public SessionStore session;
    public RblHistoryAdapter adapter;
    public EditText searchText;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Kept so onResult can find the RecyclerView again. It is set only in the list branch of
     * onCreateView.
     */
    public View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not pop
        // it up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        session= new SessionStore(getActivity());
        listener = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The choice is made once per view creation. In the empty case, refreshLayout, adapter,
        // searchText and the rootView field all stay null.
        if(SharedData.remitterList.size()>0){
            View view = inflater.inflate(
                    R.layout.fragment_rblbeneficiarieslist, container, false);
            rootView = view;
            searchText = view.findViewById(R.id.searchtext);
            refreshLayout =view.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);
            RecyclerView rv = view.findViewById(R.id.activity_listview);
            // The first adapter over the shared list. onResult may later replace it with a new
            // one.
            adapter = new RblHistoryAdapter(getActivity(), SharedData.remitterList,
                    AppConstants.apiListenerB,AppConstants.apiListenerD);

            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher reads the adapter field on every edit, so once onResult swaps
                    // the adapter, filtering goes to the new one. The text is lowercased with the
                    // device locale; for example, "Ram" becomes "ram".
                    adapter.filter(searchText.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            // loadRemitters catches its own exceptions, so this catch mostly covers the listener
            // registration. It stops the spinner if that fails.
            try {
                // The keep-alive request is sent every time the list view is built, before
                // pull-to-refresh is wired, and its reply is handled in onResult.
                loadRemitters();
                refreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // A pull fetches the history list, not the keep-alive request.
                                loadBeneficiaries();
                            }
                        }
                );
            }catch (Exception e){
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
            return view;
        }else{
            // This local variable hides the field, so the rootView field stays null in the
            // fallback case.
            View rootView = inflater.inflate(
                    R.layout.tab3_fragment, container, false);
            return rootView;
        }
    }

    @Override
    public void onResult(final String requestCode, final String msg) {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Instead of notifying the existing adapter, a new adapter and layout manager are
            // built over SharedData.remitterList and attached to the RecyclerView found through
            // rootView.
            if (requestCode.equals("RGH0")) {
                RecyclerView rv = rootView.findViewById(R.id.activity_listview);
                adapter = new RblHistoryAdapter(getActivity(), SharedData.remitterList,
                        AppConstants.apiListenerB,AppConstants.apiListenerD);

                rv.setHasFixedSize(true);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(adapter);
            }else if (requestCode.equals("RGH1")) {
                // "RGH1" shows only a long toast with the message; the list is left as it is.
                Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
            }else if (requestCode.equals("ERROR")) {
                // "ERROR" and every unlisted code show the same warning dialog, with msg as its
                // text.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Sends the token, session ID and format, without the remitter code that loadBeneficiaries
     * adds. It leaves the spinner alone, because no pull starts it.
     */
    private void loadRemitters() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                SessionResponseHandler.getInstance(getActivity()).sendRequest(listener, AppConstants.rblKeepAliveUrl,
                        params);

            } else {
                // Here the strings are read through getActivity(); if the fragment is detached,
                // that throws, and the catch below logs the exception.
                new MessageDialog(getActivity(),3)
                        .setTitleText(getActivity().getString(R.string.oops))
                        .setContentText(getActivity().getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the same parameters as loadRemitters plus "RemitterCode" to the history URL. The reply
     * reaches onResult.
     */
    public void loadBeneficiaries() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                TransactionListService.getInstance(getActivity()).sendRequest(listener, AppConstants.rblHistoryUrl,
                        params);
            } else {
                new MessageDialog(getActivity(),3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                // With no connection no request goes out and onResult will not run, so the spinner
                // is stopped here.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }catch (Exception e){
            // A failure while building or sending the request also stops the spinner; otherwise it
            // would keep turning.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
}
