/*
 * Hosts two payment request screens as swipeable tabs. onCreate sets up the layout, window insets,
 * toolbar and a progress dialog, then builds the pager through setupViewPager, attaches the tab
 * strip to it and restyles the tabs in setupTabIcons. The pager adapter keeps fragments and titles
 * in two parallel lists, so position 0 is the request form and position 1 is the request list.
 * setupTabIcons has to run after setupWithViewPager, because the tabs it restyles are created from
 * the adapter's pages.
 */
package com.cytevik.activity;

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

import app.payment.PaymentRequestFormFragment;
import app.payment.PaymentRequestListFragment;
import app.session.SessionStore;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PaymentRequestActivity extends AppCompatActivity {
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Bundle savedInstanceState;
    public SessionStore session;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public final static String TAG = PaymentRequestActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the on-screen keyboard hidden when the screen opens, even though the first page
        // holds a form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        // A separate SessionStore built on the activity context applies the insets to the decor
        // view; the application-context instance is kept in session.
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = this;
        this.savedInstanceState = savedInstanceState;

        session = new SessionStore(getApplicationContext());

        // The dialog is not cancelable, so the back key cannot dismiss it while it is showing.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any failure while building the pager or tabs is logged to Crashlytics and printed, and
        // the activity stays open with its toolbar.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * getTabAt(0) and getTabAt(1) depend on setupViewPager having added exactly two pages; a
     * missing tab gives null here, and the resulting exception is caught in onCreate. The inflated
     * labels come from string resources and replace the titles the adapter supplies.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * The order of addFragment calls sets the tab positions, so the form comes first and the list
     * second.
     */
    private void setupViewPager(ViewPager viewPager) {
        PaymentPagerAdapter adapter = new PaymentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PaymentRequestFormFragment(), "Payment Request");
        adapter.addFragment(new PaymentRequestListFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves pages by index into two parallel lists; getCount uses the fragment list, so each
     * index below it must also exist in titles.
     */
    public class PaymentPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists together, so position n in each list refers to the same page.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
