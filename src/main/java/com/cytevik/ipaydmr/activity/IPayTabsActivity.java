/*
 * Presents the remitter's main screen: a header with name, phone and limits read from the session,
 * a KYC banner, and a three-tab pager for beneficiaries, transactions and adding a beneficiary.
 * loadData fires history, discount and remitter-details requests and then builds the pager. Their
 * replies arrive later in onResult by tag, where they refresh the header, rebuild the pager, toast
 * or store the discount total. Fragments call back through onItemAction to redraw the header and
 * through the int-based onResult to reload on a chosen tab. The activity also registers itself in
 * two static AppConstants fields, which onDestroy clears only if they still point to this
 * instance.
 */
package com.cytevik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import app.api.DisplayFetcher;
import base.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;
import app.holder.BeneficiaryHolder;
import callback.ResultCallback;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import app.payments.ui.AddBeneficiaryFragment;
import app.payments.ui.BeneficiaryListFragment;
import app.payments.ui.RemitterListFragment;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.remit.RemitterHandler;
import app.remit.TransactionListHandler;
import app.session.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IPayTabsActivity extends BaseActivity implements
        View.OnClickListener,
        ResponseListener,
        ItemActionListener,
        ResultCallback {

    public static final String TAG = IPayTabsActivity.class.getSimpleName();
    public Context context;
    public Bundle savedState;
    public CoordinatorLayout coordinatorLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ProgressDialog progressDialog;
    public String gender = "FEMALE";
    public SessionStore session;
    /**
     * Being static, the last back-press time outlives each instance of the screen.
     */
    public static long lastBackPressTime = 0;
    public TextView senderName, totalLimit, totalConsumed, totalRemaining, kycText;
    public ResponseListener responseListener;
    public ResultCallback resultCallback;
    public ItemActionListener itemActionListener;
    /**
     * currentItem is the tab to select after a load. defaultItem 2 is the index of the "Add" page
     * in setupViewPager's order.
     */
    public int currentItem = 0;
    public int defaultItem = 2;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard mode is set before super.onCreate, so it is in place before any view
        // exists.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        SessionStore sessionStoreHelper = new SessionStore(IPayTabsActivity.this);
        sessionStoreHelper.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = IPayTabsActivity.this;
        savedState = savedInstanceState;
        responseListener = this;
        itemActionListener = this;
        resultCallback = this;
        // These static fields let other code reach this instance. onDestroy resets them only when
        // no newer instance has replaced them.
        AppConstants.apiListenerH = this;
        AppConstants.pdHelper2 = this;
        // Each new instance starts on the first tab until a callback chooses another.
        currentItem = 0;
        session = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        senderName = findViewById(R.id.sendername);
        totalLimit = findViewById(R.id.totallimit);
        totalConsumed = findViewById(R.id.totalconsumed);
        totalRemaining = findViewById(R.id.totalremaining);
        kycText = findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);

        // The banner has three states. Status "0" with docs "REQUIRED" shows a clickable upload
        // prompt. Status "0" with docs "UPLOADED" shows an orange, non-clickable scrolling notice.
        // Anything else hides it.
        if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("REQUIRED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycText.setText(AppConstants.kycUploadMessage);
        } else if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("UPLOADED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycText.setBackgroundResource(R.drawable.ic_transparent);
            kycText.setClickable(false);
            kycText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycText.setHorizontallyScrolling(true);
            kycText.setSingleLine(true);
            // The name and pending message appear twice in one line, padded with spaces, as the
            // scrolling text.
            kycText.setText(Html.fromHtml("  " + session.getIpayName() + " " + AppConstants.kycPendingMessage + "  " + session.getIpayName() + " " + AppConstants.kycPendingMessage));
            // A marquee TextView only scrolls while selected, so this starts the animation.
            kycText.setSelected(true);
            kycText.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        }

        loadData();
    }

    @Override
    protected void onDestroy() {
        if (AppConstants.apiListenerH == this) {
            AppConstants.apiListenerH = null;
        }
        if (AppConstants.pdHelper2 == this) {
            AppConstants.pdHelper2 = null;
        }
        super.onDestroy();
    }

    /**
     * All three requests are only sent here; their replies come back later through onResult, after
     * the pager and header below are already in place.
     */
    final private void loadData() {
        try {
            getTransactionHistory();
            getDiscount("1", "504");
            getRemitterDetails();
            setupViewPager(viewPager = (ViewPager) findViewById(R.id.viewpager));
            // This first selection is overridden next. With currentItem 0 and an empty beneficiary
            // holder, the pager ends on tab 2, "Add".
            viewPager.setCurrentItem(currentItem);
            if (BeneficiaryHolder.beneficiaries.size() > 0) {
                viewPager.setCurrentItem(currentItem);
            } else {
                viewPager.setCurrentItem(defaultItem);
            }
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // This must follow setupWithViewPager, since setupTabIcons needs the three tabs that
            // call creates.
            this.setupTabIcons();

            // The two limits are summed as integers, so "7500" and "2500" give 10000, shown as
            // "10000.0". A decimal string such as "2500.50" makes parseInt throw, and the catch
            // skips all four header labels.
            int totallimit = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());

            senderName.setText(session.getIpayName() + " ( " + AppConstants.phonePrefix + session.getIpayCustomer() + " )");

            totalLimit.setText(AppConstants.totalLimitLabel + String.valueOf(Double.valueOf(totallimit)));

            totalConsumed.setText(AppConstants.consumedLabel + String.valueOf(Double.valueOf(session.getIpayConsumedLimit())));

            totalRemaining.setText(AppConstants.remainingLabel + String.valueOf(Double.valueOf(session.getIpayRemainingLimit())));

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Tab indexes 0, 1 and 2 must match the fragment order in setupViewPager. Calling this with
     * fewer tabs fails on getTabAt returning null.
     */
    final private void setupTabIcons() {
        TextView benListTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        benListTab.setText(this.getApplicationContext().getResources().getString(R.string.icon_BenList));
        benListTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(benListTab);
        TextView transactionsTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        transactionsTab.setText(this.getApplicationContext().getResources().getString(R.string.imps_trans));
        transactionsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(transactionsTab);
        TextView addTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addTab.setText(this.getApplicationContext().getResources().getString(R.string.add_ben));
        addTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(addTab);
    }

    /**
     * Each call builds a new adapter with new fragment instances in a fixed order; that order
     * defines the indexes used by defaultItem and setupTabIcons.
     */
    final private void setupViewPager(ViewPager paramViewPager) {
        TabPagerAdapter localTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        localTabPagerAdapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        localTabPagerAdapter.addFragment(new RemitterListFragment(), "Transactions");
        localTabPagerAdapter.addFragment(new AddBeneficiaryFragment(), "Add");
        paramViewPager.setAdapter(localTabPagerAdapter);
    }

    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Of the three requests in loadData, only this one shows the progress dialog, so it is the one
     * whose reply in onResult has a spinner to close.
     */
    private void getRemitterDetails() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                RemitterHandler.getInstance(context)
                        .sendRequest(
                                responseListener,
                                AppConstants.ipayRemitterDetailsUrl,
                                params
                        );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * loadData calls this with amount "1" and operator "504". The "DIS" branch of onResult stores
     * the "total" field from the reply.
     */
    public final void getDiscount(String amount, String operatorID) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.operatorParam, operatorID);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                DisplayFetcher.getInstance(context)
                        .fetch(
                                responseListener,
                                AppConstants.calculateDiscountUrl,
                                params
                        );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The session's customer number is sent as "remitter_id", the same value getRemitterDetails
     * sends as "mobile".
     */
    public void getTransactionHistory() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("remitter_id", session.getIpayCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                TransactionListHandler.getInstance(context)
                        .sendRequest(
                                responseListener,
                                AppConstants.ipayHistoryUrl,
                                params
                        );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Redraws the header from the passed store when given, else from this activity's own session;
     * the bean, tag and message are not used. The same integer-parse rule as loadData applies.
     */
    @Override
    public void onItemAction(SessionStore sessionStore, RechargeBean rechargeBean, String taskTag, String errorMsg) {
        try {
            if (sessionStore != null) {
                int totallimit = Integer.parseInt(sessionStore.getIpayRemainingLimit()) + Integer.parseInt(sessionStore.getIpayConsumedLimit());

                senderName.setText(sessionStore.getIpayName() + " ( " + AppConstants.phonePrefix + sessionStore.getIpayCustomer() + " )");

                totalLimit.setText(AppConstants.totalLimitLabel + String.valueOf(Double.valueOf(totallimit)));

                totalConsumed.setText(AppConstants.consumedLabel + String.valueOf(Double.valueOf(sessionStore.getIpayConsumedLimit())));

                totalRemaining.setText(AppConstants.remainingLabel + String.valueOf(Double.valueOf(sessionStore.getIpayRemainingLimit())));
            } else {
                int totallimit = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());

                senderName.setText(session.getIpayName() + " ( " + AppConstants.phonePrefix + session.getIpayCustomer() + " )");

                totalLimit.setText(AppConstants.totalLimitLabel + String.valueOf(Double.valueOf(totallimit)));

                totalConsumed.setText(AppConstants.consumedLabel + String.valueOf(Double.valueOf(session.getIpayConsumedLimit())));

                totalRemaining.setText(AppConstants.remainingLabel + String.valueOf(Double.valueOf(session.getIpayRemainingLimit())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Selecting a tab this way re-runs loadData, which sends all three requests again and rebuilds
     * the pager before choosing the tab.
     */
    @Override
    public void onResult(int actionId, String taskTag, String errorMsg) {
        try {
            currentItem = actionId;
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the previous one exits. Pressing at t and t+1500 exits, but t
        // and t+2500 only shows the snackbar again, because each press resets the time.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    public void onClick(View paramViewy) {
        try {
            switch (paramViewy.getId()) {
                // Only a banner in the "REQUIRED" state opens IPayKycActivity with a slide
                // animation. A click in any other state just hides the banner.
                case R.id.ipaykyc:
                    try {
                        if (session.getIpayKycStatus().equals("0") && session.getIpayKycDocs().equals("REQUIRED")) {
                            startActivity(new Intent(context, IPayKycActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG);
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String taskTag, String result) {
        try {
            hideDialog();
            // "TXN" redraws the header, then rebuilds the pager, landing on tab 2 when the
            // beneficiary holder is empty. "IPAYH0" rebuilds it on currentItem without checking
            // the holder.
            if (taskTag.equals("TXN")) {
                int totallimit = Integer.parseInt(session.getIpayRemainingLimit()) + Integer.parseInt(session.getIpayConsumedLimit());

                senderName.setText(session.getIpayName() + " ( " + AppConstants.phonePrefix + session.getIpayCustomer() + " )");
                totalLimit.setText(AppConstants.totalLimitLabel + String.valueOf(Double.valueOf(totallimit)));
                totalConsumed.setText(AppConstants.consumedLabel + String.valueOf(Double.valueOf(session.getIpayConsumedLimit())));
                totalRemaining.setText(AppConstants.remainingLabel + String.valueOf(Double.valueOf(session.getIpayRemainingLimit())));
                // Rebuilding replaces the adapter and its fragments, so setupTabIcons must run
                // again to restore the custom tab views.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(currentItem);
                if (BeneficiaryHolder.beneficiaries.size() > 0) {
                    viewPager.setCurrentItem(currentItem);
                } else {
                    viewPager.setCurrentItem(defaultItem);
                }
                this.setupTabIcons();
            } else if (taskTag.equals("IPAYH0")) {
                setupViewPager(viewPager);
                viewPager.setCurrentItem(currentItem);
                this.setupTabIcons();
            } else if (taskTag.equals("IPAYH1")) {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            } else if (taskTag.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            } else if (taskTag.equals("DIS")) {
                JSONObject obj = new JSONObject(result);
                // These reads discard their values but throw JSONException when a key is missing,
                // so "total" is stored only if "amt", "discount" and "returnonsurcharge" are all
                // present.
                obj.getString("amt");
                obj.getString("discount");
                obj.getString("returnonsurcharge");
                String desc = obj.getString("total");

                // Stores the discount total in the session under the beneficiary message.
                session.setBeneficiaryMessage(desc);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(result).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment grows together, so a page and
     * its title share an index.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments;
        public final List<String> titles;

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
