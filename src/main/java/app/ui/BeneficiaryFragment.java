/*
 * Shows the shared beneficiary list in a searchable sticky-header list with pull to refresh, and
 * reloads it from the server on demand. onCreateView builds the list only if
 * AppData.beneficiaryList already has rows. A swipe calls fetchBeneficiaries, which posts the
 * credentials through ApiRequestSender with this fragment as listener. onResult then rebuilds the
 * adapter from the shared list or shows the server's message. onCreate must have run first, since
 * it sets up the session and the listener reference the request uses.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.BeneficiaryAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ResponseListener;
import app.remit.response.ApiRequestSender;
import app.session.SessionStore;
import app.state.AppData;

import com.cytevik.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiaryFragment extends Fragment implements ResponseListener {
    /**
     * Logged to Crashlytics with each recorded exception, to mark which screen it came from.
     */
    public static final String tag = "b";
    public StickyListHeadersListView listView;
    public SwipeRefreshLayout refreshLayout;
    public BeneficiaryAdapter adapter;
    public ResponseListener resultCallback;
    public SessionStore session;
    public View rootView;
    public EditText searchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chosen once per view creation: with no rows the tab2_fragment layout is shown. In that
        // case none of the list, search or refresh fields are set and no refresh listener is
        // attached.
        if (AppData.beneficiaryList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);
            searchField = rootView.findViewById(R.id.searchtext);
            refreshLayout = rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
            adapter = new BeneficiaryAdapter(getActivity(), AppData.beneficiaryList, AppConstants.apiListenerB, AppConstants.beneficiaryActionListener);
            listView.setAdapter(adapter);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit and filters with the whole field text lowercased in
                    // the default locale; for example "RaM" becomes "ram".
                    adapter.filter(searchField.getText().toString()
                            .toLowerCase(Locale.getDefault()));
                }
            });
            try {
                refreshLayout.setOnRefreshListener(this::fetchBeneficiaries);
            } catch (Exception exe) {
                refreshLayout.setRefreshing(false);
                exe.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses getActivity(), which is set because onCreate runs only after the fragment is
        // attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionStore(getActivity());
        resultCallback = this;
    }

    public void fetchBeneficiaries() {
        try {
            // The parameters are the user's API token, customer id and the response format. With
            // no connection the spinner is stopped and a warning shown instead of sending.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                refreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdParam, session.getCustomerId());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply comes back through onResult on resultCallback, which is this fragment.
                ApiRequestSender.getInstance(getActivity()).sendRequest(resultCallback, AppConstants.ekoGetAllReceipentsUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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

            // Status "0" is success, and any other status shows the server's message. A null
            // status throws, and the catch below logs it.
            if (status.equals("0")) {
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                // A new adapter is built instead of updating the old one, so it reads the current
                // AppData.beneficiaryList even if that field was reassigned.
                BeneficiaryAdapter newAdapter = new BeneficiaryAdapter(getActivity(), AppData.beneficiaryList, AppConstants.apiListenerB, AppConstants.beneficiaryActionListener);
                listView.setAdapter(newAdapter);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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

}
