/*
 * Shows a toolbar titled with the app name and customer id over three swipeable tabs: a
 * beneficiary list, a transaction list and an add-beneficiary form, each a fragment with a custom
 * icon-and-text tab view. onCreate sets up the window and toolbar, then initTabs builds the
 * TabPagerAdapter, picks the opening page and links the TabLayout, which setupTabIcons then
 * decorates. It opens on the add page when AppData.beneficiaryList is empty. onResult does
 * nothing.
 */
package com.cytevik.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

import app.fragments.AddBeneficiaryFragment;
import app.fragments.BeneficiaryListFragment;
import app.fragments.TransactionListFragment;

import app.config.AppConstants;

import base.BaseActivity;

import app.state.AppData;

import app.session.SessionStore;

import listener.ResponseListener;

import logging.AppLogger;

/**
 * Use this class for managing beneficiary and transaction.
 */ 
@SuppressWarnings({"unused", "FieldCanBeLocal", "FieldMayBeFinal"})
public class MoneyIconTextTabsActivity extends BaseActivity implements ResponseListener {

    final static String TAG = MoneyIconTextTabsActivity.class.getSimpleName();
    Context context;
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    SessionStore sessionManager;
    ResponseListener resultListener;
    Bundle savedState;
    // selectedTab is the page opened when beneficiaries exist. fallbackTab, 2, is the index of the
    // Add fragment in setupViewPager's order.
    private int selectedTab = 0,fallbackTab = 2;


    // The order of the addFragment calls fixes the page indices that fallbackTab and setupTabIcons
    // rely on.
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiary");
        adapter.addFragment(new TransactionListFragment(), "Transaction");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        // getTabAt(0) to getTabAt(2) need the three tabs that setupWithViewPager creates from the
        // adapter, so this method must run after that call.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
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

    private void initTabs() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // An empty AppData.beneficiaryList sends the user to the Add page instead. A null list
            // throws here, and the catch leaves the TabLayout unlinked and without icons.
            viewPager.setCurrentItem(selectedTab);
            if (AppData.beneficiaryList.size()>0){
               viewPager.setCurrentItem(selectedTab);
            } else {
                viewPager.setCurrentItem(fallbackTab);
            }
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Must come before setupTabIcons, because it creates the tabs from the adapter's pages
            // and titles.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the keyboard stays hidden when the pages first appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        SessionStore se = new SessionStore(this);
        se.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        // Publishes this activity through a static field of AppConstants, where other code can
        // read it.
        AppConstants.appContext = this;
        savedState = savedInstanceState;
        resultListener = this;
        sessionManager = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppData.settings.getName() + "( " + sessionManager.getCustomer() + " )");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Resetting to 0 makes the beneficiary list the opening page whenever any
            // beneficiaries exist.
            selectedTab = 0;
            initTabs();
        } catch (Exception ex) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(ex);
        }
    }

    @Override
    public void onResult(String responseCode, String responseDescription) {

    }

    // Keeps fragments and titles in two parallel lists, filled only by addFragment. getItem and
    // getPageTitle expect a position below getCount.
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
