/*
 * Shows a three-tab screen for adding beneficiaries, listing them and listing transactions, and
 * keeps a limit label up to date. onCreate sends two requests, one to the bank-list URL and one
 * for all recipients, and then builds the pager and its custom tabs. Both requests report back
 * through onResult, which hides the progress dialog. On a "0" response onResult rebuilds the pager
 * and opens the list tab when AppData.beneficiaryList has entries, otherwise the add tab; any
 * other response shows the type text in a dialog. updateEkoLimit sums the active entries of
 * AppData.limitList, stores the total in the session and shows it, and fragments can trigger it
 * again through onItemAction.
 */
package com.cytevik.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.BaseActivity;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.remit.response.ApiRequestSender;
import app.remit.response.BeneRequestSender;
import app.session.SessionStore;
import app.state.AppData;
import app.ui.AddBeneFragment;
import app.ui.BeneficiaryFragment;
import app.ui.TransactionFragment;

/**
 * AddBeneMain.java  -  Add/Beneficiary list tabs, with transaction list
 *   We have 3 tabs.  add/Show/Transaction lists
 */

public class AddBeneMain extends BaseActivity implements ResponseListener,
		ItemActionListener {

	public static final String TAG = AddBeneMain.class.getSimpleName() ;
	public Context context;
	public ItemActionListener responseListener;
	public ResponseListener rechargeListener;
	/**
	 * These pager positions must match the order in which setupViewPager adds fragments: Add is 0
	 * and Beneficiaries is 1.
	 */
	public int addTabIndex=0;
	public int benTabIndex=1;
	public Toolbar toolbar;
	public TabLayout tabLayout;
	public ProgressDialog progressDialog;
	public CoordinatorLayout coordinatorLayout;
	public ViewPager viewPager;
	public Bundle savedState;
	public TextView headerText;
	public TextView backView;
	public TextView ekoLimitText;
	public SessionStore userSession;



	/* -------------------------------------------
	 *   Implementation of onCreate
	 * -------------------------------------------
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eko_addben_benlist_tabs);
		SessionStore userSessionStore = new SessionStore(this);
		userSessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());

		context = this;
		savedState=savedInstanceState;
		responseListener =this;
		// Registered as the shared API listener, so responses routed through AppConstants come
		// back to this screen until another screen replaces it or this one is destroyed.
		AppConstants.apiListenerF = this;
		// This reference is passed to both request senders, so their results arrive in onResult on
		// this activity.
		rechargeListener = this;
		userSession = new SessionStore(getApplicationContext());

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		coordinatorLayout = findViewById(R.id.coordinator);
		toolbar = findViewById(R.id.toolbar);
		headerText = findViewById(R.id.text);
		headerText.setText(AppConstants.transferLimitAvailableLabel);
		ekoLimitText = findViewById(R.id.ekolimit);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both requests are sent before the pager exists, and the pager is attached to the
		// TabLayout before setupTabs runs. Any exception skips the remaining steps and is only
		// logged.
		try {
			loadUserDetails();
			loadBeneficiaryList();
			viewPager = findViewById(R.id.viewpager);
			setupViewPager(viewPager);
			viewPager.setCurrentItem(addTabIndex);
			tabLayout = findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			// This call depends on setupWithViewPager having created three tabs; getTabAt would
			// return null for a missing index.
			setupTabs();
			updateEkoLimit(userSession);
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}  // End of onCreate

	@Override
	protected void onDestroy() {
		// The shared listener is cleared only while it still points here, so a screen that
		// registered itself later keeps its registration.
		if (AppConstants.apiListenerF == this) {
			AppConstants.apiListenerF = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Replaces each of the three tabs with an inflated label and a top icon. It must run after
	 * every pager setup, because the TabLayout rebuilds its tabs whenever the pager's adapter
	 * changes, and that drops the custom views.
	 */
	private void setupTabs() {
 		  TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab,  null);
 		  tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
 		  tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
 		  tabLayout.getTabAt(0).setCustomView(tabOne);
 
 		  TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
 		  tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_BenList ));
 		  tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
 		  tabLayout.getTabAt(1).setCustomView(tabTwo);
 
 		  TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab,  null);
 		  tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans ));
 		  tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
 		  tabLayout.getTabAt(2).setCustomView(tabThree);
		

	}


	/* -------------------------------------------------
	 *   Load the beneficiary list
	 * -------------------------------------------------
	 */
	public void loadBeneficiaryList() {
		try {
			// When offline, no request is sent and no progress is shown; only the network dialog
			// appears.
			if(NetworkUtils.INSTANCE.isConnected(this.getApplicationContext())) {
				progressDialog.setMessage("Please wait Loading.....");
				// The dialog is not cancelable, so it stays up until onResult hides it.
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
				params.put(AppConstants.custIdParam, userSession.getCustomerId());
				params.put(AppConstants.formatParam, AppConstants.jsonKey);
				ApiRequestSender.getInstance(getApplicationContext()).sendRequest(rechargeListener,   AppConstants.ekoGetAllReceipentsUrl, params);
			}else{
				MessageDialog messageDialog = new MessageDialog(context,3);
				messageDialog.setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
			}
				
		} catch(Exception e) {
			e.printStackTrace();		
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}


	/**
	 * Sends only the API token and the format key to the bank-list URL, through a different sender
	 * than the recipient request. When offline it shows the same network dialog instead.
	 */
	public void loadUserDetails() {
		try { 	
			if(NetworkUtils.INSTANCE.isConnected(this.getApplicationContext())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
				params.put(AppConstants.formatParam, AppConstants.jsonKey);
				BeneRequestSender.getInstance(getApplicationContext()).sendRequest(rechargeListener, AppConstants.ekoGetBankListUrl,  params);
			}else{
				MessageDialog messageDialog = new MessageDialog(context,3);
				messageDialog.setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}


	/**
	 * Keeps fragments and titles in two parallel lists filled together by addFragment, so position
	 * i gives the i-th fragment and its title. The count comes from the fragment list.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public final List<Fragment> fragments = new ArrayList<>();
		public final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			this.fragments.add(fragment);
			this.titles.add(title);
		}
	}


	/*  -----------------------------------------------------------------
	 *      Setup the view pager and tabs     *1 Add Beneficiary tab
	 *      *2 Show beneficiary list tab       *3 Transaction History tab
	 *    -----------------------------------------------------------------
	 */
	private void setupViewPager(ViewPager viewPager) {
		  // A fresh adapter with new fragment instances is built on each call, which is how
		  // onResult refreshes all three pages.
		  TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		  adapter.addFragment (new AddBeneFragment(), "Add");
		  adapter.addFragment (new BeneficiaryFragment(), "Beneficiaries");
		  adapter.addFragment (new TransactionFragment(), "Transactions");
		  viewPager.setAdapter(adapter);
	}

	/**
	 * Check if progress dialog is visible, if it is not
	 * visible, show the dialog
	 */

	private void showProgress() {
		// The isShowing checks let show and hide be called repeatedly without stacking or failing
		// on an already hidden dialog.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/*--------------------------------
	 *       Update the Eko limit
	 *--------------------------------
	 */
	public final void updateEkoLimit(SessionStore userSessionS) {
		// Calculate Eko Limit
		try {	
			// When the list is empty, the session and the label keep their previous values. Only
			// entries with status "1" count: amounts "25000" (status "1"), "10000" (status "0")
			// and "5000" (status "1") give 30000.0, shown as the rupee symbol, two spaces and
			// "30000.0".
			if(AppData.limitList.size()>0) {
				double maxlimt =0;
				for (int i = 0; i < AppData.limitList.size(); i++) {
					if (AppData.limitList.get(i).getStatus().equals("1")) {
						maxlimt = maxlimt
								+ Double.parseDouble(AppData.limitList.get(i)
								.getAmount());
					}
				}
				// This runs only after the whole loop succeeds, so an amount that does not parse
				// as a double leaves both the session and the label unchanged.
				userSessionS.setEkoLimit(Double.toString(maxlimt));
				ekoLimitText.setText(AppConstants.rupeeSymbol
						+ "  "
						+ Double.valueOf(userSessionS.getEkoLimit()).toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemAction(SessionStore userSessionS, RechargeBean rechargeBean, String message, String balance) {
		// Falls back to this activity's own session when the caller passes null.
		if (userSessionS != null) {
			updateEkoLimit(userSessionS);
		} else {
			updateEkoLimit(userSession);
		}
	}

	@Override
	public void onResult(String response, String type) {
		try {
			hideProgress();
			if (response.equals("0")) {
				// The pager is rebuilt so the pages are created again after the response. The
				// first setCurrentItem is then overridden by the choice that depends on
				// beneficiaryList.
				setupViewPager(viewPager);
				viewPager.setCurrentItem(addTabIndex);
				if (AppData.beneficiaryList.size()>0) viewPager.setCurrentItem(benTabIndex);
				else viewPager.setCurrentItem(addTabIndex);
				setupTabs();
			} else if (response.equals("ERROR")) {
				// Any response other than "0" shows the type argument as the dialog text.
				MessageDialog messageDialog = new MessageDialog(context,3);
				messageDialog.setTitle(getString(R.string.oops)).setMessage(type).show();
			}  else { 
				MessageDialog messageDialog = new MessageDialog(context,3);
				messageDialog.setTitle(getString(R.string.oops)).setMessage(type).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}

}
