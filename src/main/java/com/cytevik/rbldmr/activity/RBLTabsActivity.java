/*
 * Hosts a money-transfer screen for one sender: a header with name, gender icon and monthly limit,
 * and a three-page tab pager for beneficiaries, transactions and adding a beneficiary. loadData
 * clears the shared remitter list, sends the transaction history, bank list and beneficiary list
 * requests with this activity as listener, and then builds the pager and tab icons. Replies arrive
 * in onResult(String, String), which rebuilds the pager on the "BDL0" and "RGH0" codes and shows
 * the message for the other codes. The activity also registers itself in two static AppConstants
 * slots, which onDestroy clears.
 */
package com.cytevik.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.BeneficiaryListHandler;
import app.network.TransactionListService;
import app.remittance.api.BankListHandler;
import app.session.SessionStore;
import app.state2.SharedData;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;
import androidx.core.content.ContextCompat;

import app.rbl.BankBeneficiaryFragment;
import app.rbl.CreateBeneficiaryFragment;
import app.rbl.RemitBeneficiaryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ItemActionListener;
import listener.ResponseListener;

import callback.ResultCallback;
import logging.AppLogger;
import dialog.MessageDialog;

/**
 * Serves as its own response listener, item listener and result callback, so the network handlers
 * and the fragments report back into this one instance.
 */
public class RBLTabsActivity extends BaseActivity implements ResponseListener, ItemActionListener, ResultCallback {

    public static final String TAG = "RBLTabsActivity";
    static {
        // Runs once when the class loads, before any instance is created, so vector drawables used
        // by the tab icons and gender image can be set from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView backButton,senderNameView;
    public ImageView genderImage;
    public TextView limitView;
    public CoordinatorLayout coordinatorLayout;
    public Bundle savedState;
    public SessionStore sessionStore;
    public Toolbar toolbar;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Compared exactly with the stored gender; any other value keeps the image the layout already
     * gives.
     */
    public String femaleGender = "FEMALE";
    public ResultCallback resultCallback;
    /**
     * Page chosen when a "BDL0" result arrives; onCreate sets it from AppConstants.zeroCount and
     * onResult(int, ...) sets it from the caller.
     */
    public int currentTab = 0;
    /**
     * Index of the Add page in setupViewPager's order; it is used when the beneficiary list comes
     * back empty.
     */
    public int defaultTab = 2;

    public ItemActionListener itemActionListener;
    public ResponseListener responseListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);
        // Uses its own SessionStore built on the activity, not the application-context one stored
        // below, only to apply window insets.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        this.context = this;
        savedState = savedInstanceState;
        // The fetch methods pass responseListener to the handlers, so these self-references must
        // be set before loadData runs at the end of onCreate.
        responseListener = this;
        itemActionListener = this;
        resultCallback = this;
        // Static slots through which other code reaches this activity; onDestroy clears them, but
        // only while they still point here.
        AppConstants.apiListenerE = this;
        AppConstants.resultCallback = this;
        currentTab = AppConstants.zeroCount;
        sessionStore = new SessionStore(getApplicationContext());
        // Must exist before loadData, because fetchBeneficiaries shows this dialog; it cannot be
        // cancelled, so it stays up until onResult dismisses it.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        genderImage = findViewById(R.id.gender);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        // Runs last because it writes to the header views found just above.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only if it still holds this instance, so a newer activity that has
        // already registered itself keeps its registration.
        if (AppConstants.apiListenerE == this) {
            AppConstants.apiListenerE = null;
        }
        if (AppConstants.resultCallback == this) {
            AppConstants.resultCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Index 0, 1 and 2 must match the three pages added in setupViewPager; getTabAt returns null
     * if there are fewer tabs. TabLayout rebuilds its tabs when the pager gets a new adapter,
     * which drops these custom views, so onResult calls this again after each setupViewPager.
     */
    private void addTabIcons() {
        // Create a custom tab view
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList)); // Set tab title
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * Builds a new adapter with new fragments on every call; the order of the calls fixes the tab
     * indices that addTabIcons and defaultTab depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BankBeneficiaryFragment(), "Beneficiaries");
        adapter.addFragment(new RemitBeneficiaryFragment(), "Transactions");
        adapter.addFragment(new CreateBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * The three requests are sent before the pager exists; their replies come later through
     * onResult. An exception at any step is logged and the steps after it are skipped.
     */
    private void loadData(){
        try {
            // The last sender's transfers are not shown for this one while its history is on its way.
            SharedData.remitterList = new ArrayList();
            fetchTransactions();
            fetchBanks();
            fetchBeneficiaries();
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            addTabIcons();
            if(sessionStore.getGender().equals(femaleGender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(sessionStore.getSenderName());
            // Double.valueOf followed by toString always prints a decimal part, so a limit of 2500
            // is shown as "2500.0".
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionStore.getSenderLimit()).toString());
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
    /**
     * Keeps two parallel lists, so index i of fragments belongs with index i of titles;
     * addFragment is the only method here that adds to them.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter{
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // No bounds check; the pager only asks for positions below getCount.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Sends the API token, RBL session, remitter code and format. Unlike fetchBeneficiaries, it
     * shows no progress dialog. When offline, it shows a warning dialog instead of sending.
     */
    public void fetchTransactions(){
        try{
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                params.put("SessionID", sessionStore.getRblSession());
                params.put("RemitterCode", sessionStore.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                TransactionListService.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.rblHistoryUrl, params);
            }else{
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Sends the same four parameters as fetchTransactions to the beneficiary list address, and
     * opens the progress dialog that onResult(String, String) closes.
     */
    public void fetchBeneficiaries(){
        try{
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                params.put("SessionID", sessionStore.getRblSession());
                params.put("RemitterCode", sessionStore.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BeneficiaryListHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.rblQueryBeneficiaryListUrl, params);
            }else{
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The bank list request carries only the API token and the format.
     */
    public void fetchBanks(){
        try{
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BankListHandler.getInstance(getApplicationContext()).send(responseListener, AppConstants.getBanksDmrUrl, params);
            }else{
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Checks isShowing first, so calls that overlap never show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onItemAction(SessionStore sessionStore, RechargeBean item, String from, String to){
        try{
            if(sessionStore != null){
                senderNameView.setText(sessionStore.getSenderName());
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionStore.getSenderLimit()).toString());
            }else{
                senderNameView.setText(this.sessionStore.getSenderName());
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(this.sessionStore.getSenderLimit()).toString());
            }

        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String reponseCode, String message) {
        try{
            // Runs before the code is checked, so any reply, including an error, closes the
            // dialog.
            dismissProgress();
            if(reponseCode.equals("BDL0")) {
                // Example: with currentTab 1 and an empty beneficiary list, the code below ends on
                // page 2, the Add page; with a non-empty list, it stays on page 1.
                setupViewPager(this.viewPager);
                this.viewPager.setCurrentItem(this.currentTab);
                if (SharedData.beneficiaryList.size() > 0) {
                    this.viewPager.setCurrentItem(this.currentTab);
                } else {
                    this.viewPager.setCurrentItem(this.defaultTab);
                }
                addTabIcons();
            }else if(reponseCode.equals("RGH0")){
                // The transfers may come after the beneficiary list has built the pager, so its
                // tabs are built again on them, on the tab that is showing.
                int tab = this.viewPager.getCurrentItem();
                // ViewPager.setAdapter puts the pager back on page 0, so the page read just above
                // is restored on the next line.
                setupViewPager(this.viewPager);
                this.viewPager.setCurrentItem(tab);
                addTabIcons();
            }else if(reponseCode.equals("RGH1")){
                // "RGH1" is reported with a short Toast and not with a dialog.
                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
            }else if(reponseCode.equals("ERROR")){
                // The message comes from the handler, so the dialog shows whatever text the
                // request returned.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }else{
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(int fromCall, String field1, String field2) {
        try {
            this.currentTab = fromCall;
            loadData();
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
}
