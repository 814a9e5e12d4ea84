/*
 * Shows the shared beneficiary list in a searchable list with pull-to-refresh, or a layout with no
 * list when that list is empty as the view is built. A swipe calls fetchBeneficiaries, which, when
 * online, sends session values to RemitterHandler with this fragment as listener. onResult then
 * stops the spinner and either reloads the adapter from BeneficiaryHolder or shows a warning.
 * onCreate must run before any refresh, since it sets the session store and the listener that the
 * request uses.
 */
package app.payments.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.history.BeneficiaryAdapter;
import app.remit.RemitterHandler;
import app.session.SessionStore;
import app.holder.BeneficiaryHolder;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class BeneficiaryListFragment extends Fragment implements ResponseListener
{
  public static final String TAG = "c";
  /**
   * Set to this fragment in onCreate and handed to the handler on each request; null before that.
   */
  public ResponseListener responseListener;
  public SessionStore userInfo;
  public EditText searchText;
  public BeneficiaryAdapter adapter;
  public SwipeRefreshLayout refreshLayout;

  /**
   * Builds three parameters: the session API token, the stored customer value under "mobile", and
   * the response format. Exceptions are logged under TAG and recorded.
   */
  private void fetchBeneficiaries()
  {
    try
    {
      if (NetworkUtils.INSTANCE.isConnected(getActivity()))
      {
        Map params = new HashMap();
        params.put(AppConstants.apiTokenKey, this.userInfo.getUserApiToken());
        params.put("mobile", this.userInfo.getIpayCustomer());
        params.put(AppConstants.formatParam, AppConstants.jsonKey);

        RemitterHandler.getInstance(getActivity()).sendRequest(this.responseListener,
            AppConstants.ipayRemitterDetailsUrl, params);
      }
      else
      {
        // Offline, no request is made, so no onResult will stop the spinner the swipe started; it
        // is stopped here before the warning dialog.
        this.refreshLayout.setRefreshing(false);
        MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(e);
    }
  }

  @Override
  public void onResult(String responseType, String message)
  {
    try
    {
      // Only the list layout sets refreshLayout; with the empty layout it stays null.
      if (this.refreshLayout != null)
        this.refreshLayout.setRefreshing(false);
      // "TXN" redraws the current adapter from the fresh list the handler published (it replaces
      // the shared list), keeping the search applied.
      if (responseType.equals("TXN"))
      {
        // Copies the shared list into a new ArrayList, so later adds or removes on the shared list
        // object do not alter the adapter's unfiltered source.
        this.adapter.unfilteredBeneficiaries = new ArrayList(BeneficiaryHolder.beneficiaries);
        this.adapter.filter(this.searchText.getText().toString());
      }
      else if (!responseType.equals("ERROR"))
      {
        // Any type other than "TXN", "ERROR" included, gets the same warning with the handler's
        // message.
        MessageDialog alertDialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
        alertDialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
      }
      else
      {
        MessageDialog alertDialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
        alertDialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      AppLogger.getInstance().log(TAG);
      AppLogger.getInstance().recordException(e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // keep the soft keyboard hidden
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onCreate(savedInstanceState);
    this.userInfo = new SessionStore(getActivity());
    this.responseListener = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The layout is chosen once per view creation: with zero beneficiaries the empty layout is
    // used and stays, even if the shared list fills later, until the view is recreated.
    if (BeneficiaryHolder.beneficiaries.size() > 0)
    {
      View view = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
      this.searchText = ((EditText)view.findViewById(R.id.searchtext));
      this.refreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.swirefersh));
      this.refreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green, R.color.swipe_blue);
      RecyclerView listView = (RecyclerView)view.findViewById(R.id.activity_listview);
      // The adapter receives the shared list object itself, not a copy, plus the two listener
      // constants.
      this.adapter = new BeneficiaryAdapter(getActivity(), BeneficiaryHolder.beneficiaries, AppConstants.apiListenerB,
              AppConstants.apiListenerG);
      listView.setHasFixedSize(true);
      listView.setLayoutManager(new LinearLayoutManager(getActivity()));
      listView.setItemAnimator( new DefaultItemAnimator());
      listView.setAdapter(this.adapter);
      this.searchText.addTextChangedListener(new TextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable)
        {
          // Filters on every edit, with the text lowercased in the default locale first, so typing
          // "ABC" filters on "abc".
          BeneficiaryListFragment.this.adapter.filter(BeneficiaryListFragment.this.searchText.getText().toString().toLowerCase(Locale.getDefault()));
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {}

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count)
        {}
      });
      try
      {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
          @Override
          public void onRefresh()
          {
            BeneficiaryListFragment.this.fetchBeneficiaries();
          }
        });
      }
      catch (Exception e)
      {
        this.refreshLayout.setRefreshing(false);
        e.printStackTrace();
      }
      return view;
    }
    else
    {
      // Empty shared list: only this layout is inflated, so searchText, refreshLayout and adapter
      // keep their earlier values, null on a first creation.
      View view = inflater.inflate(R.layout.tab2_fragment, container, false);
      return view;
    }
  }
}
