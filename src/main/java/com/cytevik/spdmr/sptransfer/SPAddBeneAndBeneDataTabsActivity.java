/*
 * Shows the wallet balance and the available transfer limit from the session, then starts two
 * network requests. One fetches the bank list and the other fetches the beneficiary list for the
 * session's customer. Both go through handler singletons that report back to onResult on this same
 * activity. A three-page ViewPager (beneficiaries, transactions, add beneficiary) is built at once
 * and linked to a tab strip with custom icon tabs. A result code of "0" rebuilds the pager and
 * tabs. "ERROR" shows the server message, and any other code shows a generic server warning.
 */
package com.cytevik.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.api.BankListHandler;
import app.remittance.api.BeneficiaryListHandler;
import app.session.SessionStore;
import app.transfer.AddBeneficiaryFragment;
import app.transfer.BeneficiaryListFragment;
import app.transfer.TransactionListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ResponseListener;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ResponseListener {

    public Context context;
    public Bundle savedInstanceState;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Set to this in onCreate and handed to both request handlers, so every result from either
     * request arrives in the same onResult.
     */
    public ResponseListener callback;
    public ProgressDialog progressDialog;
    public static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    public SessionStore sessionManager;
    /**
     * Both labels are filled once in onCreate from the session; a later response does not refresh
     * them.
     */
    public TextView cardBalanceText, limitText;
    public ImageView backButton;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables in
        // resources can be used by the compat widgets in every layout this activity inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so the keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);
        // Insets are applied through a throwaway SessionStore built on the activity context, while
        // sessionManager below uses the application context.
        new SessionStore(this).applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = this;
        this.savedInstanceState = savedInstanceState;
        callback = this;
        sessionManager = new SessionStore(getApplicationContext());
        // Not cancelable, so once shown it stays until dismissProgress in onResult closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        cardBalanceText = findViewById(R.id.card);
        // Double.valueOf(...).toString() always prints a decimal, e.g. a stored balance of 1500
        // gives the label followed by "1500.0". This runs outside the try below, so an exception
        // here is not caught by it.
        cardBalanceText.setText(AppConstants.cardBalanceLabel + Double.valueOf(sessionManager.getBalance()).toString());
        limitText = findViewById(R.id.limit);
        limitText.setText(AppConstants.transferLimitLabel + Double.valueOf(sessionManager.getRemitLimitAvailable()).toString());

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both requests are sent before the pager exists, so the pager first appears with fresh
        // fragments and is replaced when a "0" result arrives. If any step here throws, the
        // remaining steps are skipped; e.g. a failure in setupViewPager leaves tabLayout
        // unassigned.
        try {

            loadBeneficiaryData();
            requestTransferLimit(sessionManager.getCustomer());
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Posts only the API token and the response format to the bank list URL. No progress dialog is
     * shown for this request. When offline, a warning dialog appears and nothing is sent.
     */
    public void loadBeneficiaryData(){
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                HashMap<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BankListHandler.getInstance(getApplicationContext()).send(callback, AppConstants.getBanksDmrUrl,params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Posts the token, a per-call session value, the given customer number and the response format
     * to the beneficiary list URL. The blocking progress dialog is shown first and is closed in
     * onResult.
     */
    public void requestTransferLimit(String customerNumber) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                // The session value is "d" followed by the current epoch milliseconds, e.g. 12345
                // ms gives "d12345", so each call sends a new value.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, customerNumber);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                BeneficiaryListHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.getBeneficiariesUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();

        }
    }

    /**
     * Requires the TabLayout to be linked to a pager with at least three pages, because tabs 0, 1
     * and 2 are dereferenced directly. The order must match the page order in setupViewPager:
     * list, transactions, add.
     */
    private void setupTabIcons() {
        // Inflated with no parent; each tab takes the view as its custom content, with the icon
        // drawn above the text.
        TextView benList = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        benList.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        benList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);

        tabLayout.getTabAt(0).setCustomView(benList);

        TextView transactions = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        transactions.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        transactions.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(transactions);

        TextView addBen = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addBen.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        addBen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(addBen);
    }

    /**
     * Creates a new adapter with new fragment instances on each call; it is called from onCreate
     * and again on a "0" result. Setting a new adapter makes the linked TabLayout rebuild its tabs
     * from the pager, which drops the custom tab views. That is why onResult calls setupTabIcons
     * right after this.
     */
    private void setupViewPager(ViewPager viewPager) {
        SPAddBeneAndBeneDataTabsActivity.TabsPagerAdapter adapter = new SPAddBeneAndBeneDataTabsActivity.TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResult(String code, String message) {
        try{
            dismissProgress();
            if (code.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();

            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText( getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }

        } catch (Exception ex){

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * The isShowing checks here and in dismissProgress make repeated calls harmless, e.g. a result
     * from the bank list request, which never showed the dialog.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void dismissProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Holds two parallel lists in which the fragment at index i has the title at index i. getItem
     * returns the stored instance rather than creating one, and a position past the list size
     * throws IndexOutOfBoundsException.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> fragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Appends to both lists together, keeping them the same length. All pages must be added
         * before the adapter is set on the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }
    }
}
