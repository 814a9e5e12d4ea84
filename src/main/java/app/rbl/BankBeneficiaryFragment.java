/*
 * Shows a searchable, pull-to-refresh list over SharedData.beneficiaryList, or a fallback layout
 * when that list is empty at the moment the view is built. Each edit to the search field
 * re-filters the adapter with the lowercased text. Pulling down calls loadBeneficiaries, which
 * sends the session token, session ID and remitter code through BeneficiaryListHandler with this
 * fragment as the listener. Replies come back to onResult, which stops the spinner and either
 * redraws the list on "BDL0" or shows a warning dialog with the message. onCreate has to run
 * before any request, because it creates the session and sets the listener.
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
import app.network.BeneficiaryListHandler;
import beneficiary.BeneficiaryAdapter;
import app.session.SessionStore;
import app.state2.SharedData;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class BankBeneficiaryFragment extends Fragment implements ResponseListener{
    /**
     * Written to AppLogger before each recorded exception.
     */
    public static final String TAG="c";
    /**
     * Always this fragment; it is handed to the request handler so that replies reach onResult.
     */
    public ResponseListener listener;
    public SessionStore session;
    public BeneficiaryAdapter adapter;
    public EditText searchText;
    public SwipeRefreshLayout mySwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not pop
        // it up on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // Read by loadBeneficiaries for the token, session ID and remitter code, so it must exist
        // before the first refresh.
        session= new SessionStore(getActivity());
        listener = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The choice is made once per view creation. In the empty case tab2_fragment is returned
        // and searchText, mySwipeRefreshLayout and adapter stay null, which is why onResult checks
        // the refresh layout before using it.
        if(SharedData.beneficiaryList.size()>0){
            View rootView = inflater.inflate(
                    R.layout.fragment_rblbeneficiarieslist, container, false);
            searchText = rootView.findViewById(R.id.searchtext);
            mySwipeRefreshLayout =rootView.findViewById(R.id.swirefersh);
            // The spinner cycles through these three colours while a refresh runs.
            mySwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);
            RecyclerView rv = rootView.findViewById(R.id.activity_listview);
            // The adapter is built over the shared list itself, so onResult can redraw it with
            // notifyDataSetChanged instead of building a new adapter.
            adapter = new BeneficiaryAdapter(getActivity(), SharedData.beneficiaryList,
                    AppConstants.apiListenerB,AppConstants.apiListenerD);

            // Tells the RecyclerView that its own size does not depend on the adapter's contents,
            // so changes to the items do not trigger a new layout pass of the list view itself.
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
            // Only afterTextChanged does any work; the other two callbacks are required by the
            // interface and left empty.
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
                    // The whole current text is passed on every edit, lowercased with the device
                    // locale. For example, typing "RAM" makes three calls, with "r", "ra" and
                    // finally "ram".
                    adapter.filter(searchText.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            // Only the listener registration is inside this try; if it throws, the spinner is
            // stopped so it cannot stay visible.
            try {
                mySwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {

                                // Pull-to-refresh asks for the list again; the spinner is stopped
                                // in onResult, or in loadBeneficiaries when no request is sent.
                                loadBeneficiaries();
                            }
                        }
                );
            }catch (Exception e){
                mySwipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
            return rootView;
        }else{
            View rootView = inflater.inflate(
                    R.layout.tab2_fragment, container, false);
            return rootView;
        }
    }

    @Override
    public void onResult(final String requestCode, final String msg) {
        try {


            // The refresh layout is null when the fallback layout was inflated.
            if (mySwipeRefreshLayout != null) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
            // "BDL0" redraws the list. "ERROR" and every other code both show the same warning
            // dialog, with msg as its text.
            if (requestCode.equals("BDL0")) {
                adapter.notifyDataSetChanged();
            } else if (requestCode.equals("ERROR")) {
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
            // On any failure here the tag is logged and the exception recorded, and no dialog is
            // shown.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
    /**
     * Builds the request parameters from the session and sends them to the beneficiary-list URL.
     * The reply arrives through onResult.
     */
    public void loadBeneficiaries() {
        try {
            // Without a connection no request is sent; the dialog is shown and the spinner stopped.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                // The token key and format key come from AppConstants; "SessionID" and
                // "RemitterCode" are sent as literal names.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put(AppConstants.formatParam,AppConstants.jsonKey);
                BeneficiaryListHandler.getInstance(getActivity()).sendRequest(listener, AppConstants.rblQueryBeneficiaryListUrl,
                        params);

            } else {
                new MessageDialog(getActivity(),3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                if (mySwipeRefreshLayout != null) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        }catch (Exception e){
            // If building or sending the request throws, the spinner is stopped here, because
            // onResult will not be called for it.
            if (mySwipeRefreshLayout != null) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
}
