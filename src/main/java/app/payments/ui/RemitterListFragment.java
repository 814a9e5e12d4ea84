/*
 * Shows the shared transaction list from BeneficiaryHolder in a searchable list with
 * pull-to-refresh, or a layout with no list when that list is empty as the view is built. A swipe
 * calls loadRemitters, which, when online, sends session values to TransactionListHandler with
 * this fragment as listener. onResult stops the spinner, then on "IPAYH0" builds a fresh adapter
 * over the shared transactions, on "IPAYH1" shows a toast, and otherwise shows a warning. onCreate
 * sets the session store and listener, so it must run before a refresh.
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
import app.history.TransactionHistoryAdapter;
import app.remit.TransactionListHandler;
import app.session.SessionStore;
import app.holder.BeneficiaryHolder;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class RemitterListFragment extends Fragment implements ResponseListener
{
  public static final String TAG = "d";
  /**
   * Points to this fragment once onCreate has run; passed to the handler as the callback target.
   */
  public ResponseListener responseListener;
  public EditText searchText;
  public SwipeRefreshLayout refreshLayout;
  public SessionStore userInfo;
  public TransactionHistoryAdapter adapter;
  public RecyclerView recyclerView;

  /**
   * Sends the history request; the same stored customer value that the beneficiary screen sends as
   * "mobile" goes here under "remitter_id". Exceptions are logged with TAG and recorded.
   */
  public void loadRemitters()
  {
    try
    {
      if (NetworkUtils.INSTANCE.isConnected(getActivity()))
      {
        Map params = new HashMap();
        params.put(AppConstants.apiTokenKey, this.userInfo.getUserApiToken());
        params.put("remitter_id", this.userInfo.getIpayCustomer());
        params.put(AppConstants.formatParam, AppConstants.jsonKey);
        TransactionListHandler.getInstance(getActivity()).sendRequest(this.responseListener, AppConstants.ipayHistoryUrl, params);
      }
      else
      {
        // No request goes out offline, so no callback will stop the spinner the swipe started; it
        // is stopped here before the warning.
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
      // Null when the empty-list layout was inflated, since only the list layout sets it.
      if (this.refreshLayout != null)
        this.refreshLayout.setRefreshing(false);
      if (responseType.equals("IPAYH0"))
      {
        // Replaces the adapter instead of updating it, reading BeneficiaryHolder.transactions at
        // this moment; the text in the search box is not reapplied, so the new list starts
        // unfiltered.
        this.adapter = new TransactionHistoryAdapter(getActivity(), BeneficiaryHolder.transactions,
                AppConstants.apiListenerB, AppConstants.apiListenerG);
        this.recyclerView.setHasFixedSize(true);
        // The layout manager and item animator set in onCreateView stay on recyclerView; only the
        // adapter changes.
        this.recyclerView.setAdapter(this.adapter);
      }
      else if (responseType.equals("IPAYH1"))
      {
        // "IPAYH1" is reported as a long toast with the handler's message rather than a dialog.
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.show();
      }
      else if (!responseType.equals("ERROR"))
      {
        // Any type other than "IPAYH0" and "IPAYH1", "ERROR" included, gets the same warning with
        // the handler's message.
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
    // Checked only when the view is created: zero transactions means the empty layout, which has
    // no list, search box or refresh.
    if (BeneficiaryHolder.transactions.size() > 0)
    {
      View view = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
      this.searchText = ((EditText)view.findViewById(R.id.searchtext));
      this.refreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.swirefersh));
      this.refreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);
      this.recyclerView = ((RecyclerView)view.findViewById(R.id.activity_listview));
      this.adapter = new TransactionHistoryAdapter(getActivity(), BeneficiaryHolder.transactions, AppConstants.apiListenerB, AppConstants.apiListenerG);
      this.recyclerView.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.recyclerView.setAdapter(this.adapter);
      this.searchText.addTextChangedListener(new TextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable)
        {
          // The watcher reads the adapter field on each edit, so after onResult swaps adapters the
          // search filters the new one; text is lowercased first, so "ABC" becomes "abc".
          RemitterListFragment.this.adapter.filter(RemitterListFragment.this.searchText.getText().toString().toLowerCase(Locale.getDefault()));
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
            RemitterListFragment.this.loadRemitters();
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
      // Empty case: searchText, refreshLayout, recyclerView and adapter are not assigned here.
      View view = inflater.inflate(R.layout.tab3_fragment, container, false);
      return view;
    }
  }
}
