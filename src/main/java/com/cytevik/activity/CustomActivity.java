/*
 * Hosts the main screen: a header with the user's name, number, role and one or two balances read
 * from SessionStore, above a single-page ViewPager holding HomeFragment. onCreate fills the
 * header, parses stored operators, starts four token-authenticated network requests and may show
 * an offers dialog or open the PIN screen. Every request passes this activity as its listener, so
 * the replies come back to onResult and onItemAction. Those callbacks refresh the header text,
 * with onItemAction able to use a session passed in or fall back to the stored field.
 */
package com.cytevik.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;
import com.cytevik.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.OfferFetcher;
import app.api.PassthroughRequest;
import app.api.RawResponseHandler;
import app.api.SettingsFetcher;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.payment.HomeFragment;
import app.session.SessionStore;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import base.BaseActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Acts as both listener types, so one instance is the target of its own requests and of the item
 * actions that re-render the balance header.
 */
public class CustomActivity extends BaseActivity implements ResponseListener, ItemActionListener {

    public static final String TAG = CustomActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and survives the activity being recreated. It
     * starts at 0, so the first back press always falls into the snackbar branch.
     */
    public static long lastBackPressTime;
    public Bundle savedInstanceState;
    public ViewPager viewPager;
    /**
     * walletText always shows the main balance; dmrBalanceText is shown only when the session flag
     * is exactly the string "true".
     */
    public TextView nameText, numberText, roleText, walletText, dmrBalanceText;
    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton fab;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public LinearLayout balDmrLayout;
    /**
     * context, listener and callback all end up referring to this activity; the fetch methods pass
     * listener so replies arrive at this instance.
     */
    public Context context;
    public ItemActionListener callback;
    public ResponseListener listener;
    public SessionStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set on the window before super.onCreate and setContentView, so
        // the keyboard stays hidden when the layout first takes focus.
        Window window = CustomActivity.this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        // Runs after setContentView because it needs the decor view of the inflated window.
        new SessionStore(this).applyWindowInsets(CustomActivity.this.getWindow(), CustomActivity.this.getWindow().getDecorView());
        context = CustomActivity.this;
        // Publishes this instance in static AppConstants fields; a later instance overwrites them,
        // and they keep pointing here until then.
        AppConstants.appContext = CustomActivity.this;
        this.savedInstanceState = savedInstanceState;
        listener = this;
        callback = this;
        AppConstants.apiListenerC = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        nameText = (TextView) findViewById(R.id.name);
        nameText.setText(session.getFirstName() + " " + session.getLastName());
        numberText = (TextView) findViewById(R.id.no);
        numberText.setText(session.getUserName());
        roleText = (TextView) findViewById(R.id.role);
        roleText.setText("");
        balDmrLayout =  findViewById(R.id.bal_dmr_layout);
        walletText = (TextView) findViewById(R.id.bal);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_bal);
        // Only the exact lowercase "true" shows the second balance. Double.valueOf reformats the
        // stored string, so a balance of "150" is shown as "150.0".
        if (session.getSeparateDmrBalance().equals("true")) {
            walletText.setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            // This branch hides only the second balance; walletText keeps whatever visibility the
            // layout gives it.
            walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
            dmrBalanceText.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Steps in this block run in order, and an exception stops the rest. If setupViewPager
        // throws, for example, the offers dialog, the PIN redirect and the permission request are
        // all skipped, and the error is logged below.
        try {
            // Operators are parsed only when the stored string is non-empty, so a fresh session
            // skips parsing and does not fail on empty input.
            if (session.getOperators().length() > 0)
                session.parseOperators(session.getOperators());
            // Each fetch checks connectivity on its own. Started offline, the screen therefore
            // opens four warning dialogs, one each from fetchBalance, fetchStatus, fetchOffers and
            // fetchRechargeData.
            fetchBalance();
            fetchStatus();
            fetchOffers();
            viewPager =  findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            fetchRechargeData();
            if (session.getOffersEnable().equals("true")) {
                showOffersDialog();
            }
            // Both conditions must hold: the PIN feature flag is "true" and the login response
            // asks for a PIN to be created. The PIN screen opens on top with custom transition
            // animations, and this activity stays underneath.
            if (session.getEnablePin().equals("true") && session.getLoginResponse().isCreatepin()) {
                Intent intent = new Intent(context, ForgotMpinActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so
            // earlier versions skip the request. 100 is the request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(CustomActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CustomActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Registered outside the try, so the button works even if a step above failed. Each tap
        // starts another request through fetchBalance.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchBalance();
            }
        });
    }

    /**
     * Sends the API token and the format parameter to AppConstants.operatorsUrl through
     * PassthroughRequest. Any exception is logged rather than thrown, so callers such as the fab
     * listener carry on.
     */
    public void fetchBalance() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PassthroughRequest.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.operatorsUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two parameters as the other fetches, sent through SettingsFetcher to
     * getSettingsUrl. When offline it shows a warning instead of sending.
     */
    private void fetchStatus() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SettingsFetcher.getInstance(context).fetch(listener, AppConstants.getSettingsUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and format parameters to providerTypesUrl through RawResponseHandler, with
     * this activity as listener.
     */
    public final void fetchOffers() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RawResponseHandler.getInstance(context).sendRequest(listener, AppConstants.providerTypesUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and format parameters to offerDataUrl through OfferFetcher. Its connectivity
     * check uses the activity context, while the request is built with the application context.
     */
    public final void fetchRechargeData() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                OfferFetcher.getInstance(getApplicationContext()).fetch(listener, AppConstants.offerDataUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less dialog each time it is called, so calling it twice stacks two dialogs.
     * The transparent window background lets the offers layout draw its own shape, and the WebView
     * renders the stored content as HTML in UTF-8.
     */
    public final void showOffersDialog() {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(session.getTitle());
            WebView content = (WebView) dialog.findViewById(R.id.content);
            content.loadData(session.getContent(), "text/html", "UTF-8");
            dialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes this a no-op when no progress dialog is up, so every reply can
     * call it safely.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemAction(SessionStore session, RechargeBean recharge, String type, String code) {
        // The services menu sends its logout tiles ("log", "logall") here; the logout request
        // itself lives in HomeFragment, registered as apiListenerB, so they are passed on to it.
        if (("log".equals(type) || "logall".equals(type)) && AppConstants.apiListenerB != null) {
            AppConstants.apiListenerB.onItemAction(session, recharge, type, code);
            return;
        }
        // A non-null session argument is used for every field. With null, the same rendering runs
        // from this activity's own session field, so callers may pass null just to trigger a
        // refresh.
        if (session != null) {
            if (session.getSeparateDmrBalance().equals("true")) {
                walletText.setVisibility(View.VISIBLE);
                dmrBalanceText.setVisibility(View.VISIBLE);
                walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                dmrBalanceText.setVisibility(View.GONE);
            }
            nameText.setText(session.getFirstName() + " " + session.getLastName());
            numberText.setText(session.getUserName());
        } else {
            if (this.session.getSeparateDmrBalance().equals("true")) {
                walletText.setVisibility(View.VISIBLE);
                dmrBalanceText.setVisibility(View.VISIBLE);
                walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(this.session.getUserBalance()).toString());
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeeSymbol + Double.valueOf(this.session.getDmrUserBalance()).toString());
            } else {
                walletText.setText("Wallet " + AppConstants.rupeeSymbol + Double.valueOf(this.session.getUserBalance()).toString());
                dmrBalanceText.setVisibility(View.GONE);
            }
            nameText.setText(this.session.getFirstName() + " " + this.session.getLastName());
            numberText.setText(this.session.getUserName());
        }
        // The image loader is set up on the first balance update only; later calls see it ready and
        // skip init.
        ImageLoader adManager = ImageLoader.getInstance();
        // isInited prevents a second init call on the ImageLoader singleton; the default
        // configuration is built from this activity.
        if (!adManager.isInited()) adManager.init(ImageLoaderConfiguration.createDefault(this));
    }


    @Override
    public void onResult(String code, String message) {
        try {
            // The progress dialog is dismissed for every reply code before the code is checked.
            dismissProgress();
            // Only the "PARENTS" code changes the header: the role line becomes the values for
            // keys "0" and "1" joined by a space. Other codes change nothing beyond the dismissal
            // above.
            if (code.equals("PARENTS")) {
                roleText.setText(AppHelper.valueFor("0") + " " + AppHelper.valueFor("1"));
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Adds every fragment before setAdapter, so the pager reads a complete count. Here that is a
     * single "Home" page.
     */
    public final void setupViewPager(ViewPager viewPager) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. For example, a press at t=10000 shows the
        // snackbar and stores 10000. A second press at 11500 passes, since 12000 > 11500, and
        // exits. A second press at 12500 instead shows the snackbar again and stores 12500.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so the title at index i belongs to the
     * fragment at index i.
     */
    public class FragmentTabAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Like getItem, this trusts the pager to ask only for positions below getCount; any
            // other index throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Adding to both lists together keeps them the same length. Fragments added after
         * setAdapter are not shown until the pager is told the data set changed.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
