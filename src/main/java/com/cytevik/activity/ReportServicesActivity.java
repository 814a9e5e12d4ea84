/*
 * Builds a grid menu of account, report, settings and user-management entries from the flags in
 * the logged-in session, and opens the matching screen when an entry is tapped. onCreate stores
 * the session, sets up the toolbar and grid, then calls populateGrid, which asks buildMenuItems
 * for the entry list, hands it to a HomeGridAdapter and installs a click listener. The listener
 * calls buildMenuItems again on every tap and reads the id of the entry at the tapped position, so
 * the list order must match what the adapter was given. Each id selects a target activity, an
 * extra to pass, a dialog or a logout callback through AppConstants.apiListenerC. Both methods
 * reach the session through the static getUserSession accessor, so the session field must be set
 * before populateGrid runs.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import app.adapter.HomeGridAdapter;
import base.BaseActivity;
import app.config.AppConstants;
import app.session.SessionStore;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;
import com.cytevik.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * Activity holding the services grid; taps start other activities with a slide transition, while
 * back and the two logout entries finish this one.
 */
public class ReportServicesActivity extends BaseActivity {
    /**
     * Log label passed to AppLogger when populateGrid or buildMenuItems catches an exception.
     */
    public static final String TAG = "ReportServicesActivity";
    public String serviceCategory = "Recharge";
    public String filterText = "";
    /**
     * Set to this activity in onCreate; the click listener casts it back to Activity to start
     * screens and override transitions, so it must point at an Activity.
     */
    public Context context;
    /**
     * Bound in initializeViews; populateGrid dereferences it, so initializeViews has to run first.
     */
    public GridView gridView;
    public Toolbar toolbar;

    /**
     * Created from the first buildMenuItems result, and only when that list is non-empty.
     */
    public HomeGridAdapter adapter;
    /**
     * Read by every flag check through getUserSession; it is null until onCreate assigns it, and a
     * null here makes buildMenuItems throw on its first check, which its catch turns into an empty
     * list.
     */
    public SessionStore userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);

        // Insets are applied after setContentView so the decor view already holds the inflated
        // layout; this uses a separate SessionStore instance from the one stored in userSession.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        // Must be assigned before populateGrid below, because buildMenuItems reads every flag
        // through this field.
        userSession = new SessionStore(context);

        // Order matters: toolbar and gridView must exist before populateGrid binds the adapter and
        // listener to the grid.
        initializeToolbar();
        initializeViews();
        populateGrid();
    }

    /**
     * Titles the toolbar with the SERVICES string, installs it as the action bar and gives it a
     * back arrow whose tap goes through onBackPressed, so the arrow and the hardware back both
     * just finish this activity.
     */
    private void initializeToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the grid; populateGrid relies on it being non-null.
     */
    private void initializeViews() {
        gridView = findViewById(R.id.gridviewtabmore);
    }

    /**
     * Builds the entry list, binds it to the grid and wires taps to their target screens. Any
     * exception, including one from a null gridView, is caught, logged with TAG and recorded,
     * leaving the grid without an adapter or listener. Calling it again replaces both the adapter
     * and the listener with ones built from the current session values.
     */
    public final void populateGrid() {
        try {
            // The list can only be empty when buildMenuItems threw before its first add, because
            // without an exception the entry with id 0 is always added; in that case nothing is
            // bound.
            if (buildMenuItems().size() > 0) {
                adapter = new HomeGridAdapter(context, buildMenuItems(), "");
                gridView.setAdapter(adapter);

                // The listener maps a tapped position back to an entry by rebuilding the list, so
                // the position indexes the same order as the adapter's list only while the session
                // flags read in buildMenuItems stay the same.
                gridView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView parent,
                                    View v,
                                    final int position,
                                    long rowId) {
                                // Dispatch is on the numeric id given as the first HomeTabBean
                                // argument, not on the position or the fourth string argument; for
                                // a Dealer, position 0 is id 101 and opens CreateUserActivity.
                                int itemId = ((HomeTabBean) buildMenuItems().get(position)).getId();
                                // Id 0 opens ReportActivity with the slide-right transition that
                                // most branches share.
                                if (itemId == 0) {
                                    Intent intent = new Intent(context, ReportActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 1) {
                                    // KYC entry: an exact, case-sensitive match on APPROVED shows
                                    // a success dialog titled with the status and reading KYC
                                    // APPROVED instead of opening a screen; any other status opens
                                    // the KYC form.
                                    if (getUserSession(ReportServicesActivity.this).getKycStatus().equals("APPROVED")) {
                                        new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                                .setTitleText(getUserSession(ReportServicesActivity.this).getKycStatus())
                                                .setContentText("KYC " + getUserSession(ReportServicesActivity.this).getKycStatus())
                                                .show();
                                    } else {
                                        Intent intent = new Intent(context, KycActivity.class);
                                        // typeKey2 carries the string YES to the KYC screen.
                                        intent.putExtra(AppConstants.typeKey2, "YES");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context)
                                                .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                } else if (itemId == 2) {
                                    Intent intent = new Intent(context, HistoryActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 3) {
                                    // Ids 3, 8, 10 and 12 open the DMR variants and are in the
                                    // list only when the separate DMR balance flag is true.
                                    Intent intent = new Intent(context, DMRHistoryActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 6) {
                                    Intent intent = new Intent(context, PaymentRequestActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 7) {
                                    Intent intent = new Intent(context, AccountFillsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 8) {
                                    Intent intent = new Intent(context, DMRAccountFillsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 9) {
                                    Intent intent = new Intent(context, FundTransferActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 10) {
                                    Intent intent = new Intent(context, DMRFundTransferActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 11) {
                                    Intent intent = new Intent(context, FundReceivedActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 12) {
                                    Intent intent = new Intent(context, DMRFundReceivedActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 101) {
                                    // Ids 101 to 107 come only from the role blocks in
                                    // buildMenuItems, so for a role other than SDealer, MDealer or
                                    // Dealer no tap reaches these branches.
                                    Intent intent = new Intent(context, CreateUserActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 102) {
                                    Intent intent = new Intent(context, CreditAndDebitActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 103) { // MDealer List
                                    // The three user-list entries share UserListActivity and
                                    // differ only in the role string passed under roleKey; they
                                    // call startActivity on this activity directly, which is the
                                    // same object as context, and use the right-to-left
                                    // transition.
                                    Intent intent = new Intent(context, UserListActivity.class);
                                    intent.putExtra(AppConstants.roleKey, "MDealer");
                                    startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 104) { // Dealer List
                                    Intent intent = new Intent(context, UserListActivity.class);
                                    intent.putExtra(AppConstants.roleKey, "Dealer");
                                    startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 105) { // Vendor List
                                    Intent intent = new Intent(context, UserListActivity.class);
                                    intent.putExtra(AppConstants.roleKey, "Vendor");
                                    startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 106) {
                                    Intent intent = new Intent(context, UserPaymentRequestActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 107) {
                                    Intent intent = new Intent(context, DownActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 4) {
                                    Intent intent = new Intent(context, ExpandableSocialListViewActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 5) {
                                    Intent intent = new Intent(context, BankDetailsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 13) {
                                    Intent intent = new Intent(context, NotificationsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 14) {
                                    // Profile entry: checkGst and forceGst must both equal true to
                                    // open ProfileActivity; if either holds anything else,
                                    // MainProfileActivity opens instead.
                                    if (getUserSession(ReportServicesActivity.this).getCheckGst().equals("true")
                                            && getUserSession(ReportServicesActivity.this).getForceGst().equals("true")) {
                                        startActivity(new Intent(context, ProfileActivity.class));
                                        ((Activity) context)
                                                .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                    } else {
                                        startActivity(new Intent(context, MainProfileActivity.class));
                                        ((Activity) context)
                                                .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                    }
                                } else if (itemId == 15) {
                                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 16) {
                                    Intent intent = new Intent(context, DthTollfreeActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 17) {
                                    Intent intent = new Intent(context, FeedbackActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 18) {
                                    Intent intent = new Intent(context, AboutUsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 19) {
                                    Intent intent = new Intent(context, ContactUsActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (itemId == 20) {
                                    // Logout acts only when a listener is registered in
                                    // AppConstants.apiListenerC; with none, the tap does nothing
                                    // and this screen stays open.
                                    if (AppConstants.apiListenerC != null) {
                                        // Passes the action string log with null for the first two
                                        // arguments, then finishes this screen; id 200 below does
                                        // the same with logall.
                                        AppConstants.apiListenerC.onItemAction(null, null, "log", "");
                                        ((Activity) context).finish();
                                        ((Activity) context)
                                                .overridePendingTransition(
                                                        R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                    }
                                } else if (itemId == 200) {
                                    if (AppConstants.apiListenerC != null) {
                                        AppConstants.apiListenerC.onItemAction(null, null, "logall", "");
                                        ((Activity) context).finish();
                                        ((Activity) context)
                                                .overridePendingTransition(
                                                        R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                    }
                                } else if (itemId == 21) {
                                    // Ids 21 to 24 all open PolicyActivity with a page URL built
                                    // by appending a path to AppConstants.siteUrl, such as siteUrl
                                    // plus /terms-conditions for id 21; each passes the
                                    // privacy-policy string as the title extra.
                                    Intent intent = new Intent(context, PolicyActivity.class);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_privacy_policy));
                                    intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/terms-conditions");
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(
                                                    R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 22) {
                                    Intent intent = new Intent(context, PolicyActivity.class);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_privacy_policy));
                                    intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/privacy-policy");
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(
                                                    R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 23) {
                                    Intent intent = new Intent(context, PolicyActivity.class);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_privacy_policy));
                                    intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/refund-policy");
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(
                                                    R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else if (itemId == 24) {
                                    Intent intent = new Intent(context, PolicyActivity.class);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_privacy_policy));
                                    intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/payment-terms");
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(
                                                    R.anim.abc_anim_android_rl, R.anim.abc_anim);

                                } else if (itemId == 25) {
                                    // Forgot-PIN entry, listed only when the enable-PIN flag is
                                    // true.
                                    Intent intent = new Intent(context, ForgotMpinActivity.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context)
                                            .overridePendingTransition(
                                                    R.anim.abc_anim_android_rl, R.anim.abc_anim);

                                }
                            }
                        });
            }
        } catch (Exception e) {
            // A failure anywhere in building or binding is printed, logged under TAG and recorded,
            // and the screen stays up with whatever was bound before the throw.
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Returns the entries for the current session in display order: role-specific user-management
     * entries first, then shared entries, some gated by session flags. Flag checks use equals
     * against exact strings such as true, so any other value, for example TRUE, leaves the entry
     * out. If a check throws, the catch returns the entries added so far. Worked example: a Dealer
     * with add flag true and reverse, vendor and request flags false gets 101, 102 and 107; with
     * the pin, KYC, DMR and pay flags false, 19 shared entries follow, for 22 in all.
     */
    public List buildMenuItems() {
        List items = new ArrayList<>();
        try {
            // The three role blocks are separate ifs, but a role string can equal at most one of
            // SDealer, MDealer or Dealer, so at most one block runs; any other role adds none of
            // ids 101 to 107.
            if (getUserSession(this).getRole().equals("SDealer")) {
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                // The credit/debit entry needs the add flag; the reverse flag only picks its
                // label, CR_DR when true and CR otherwise, and the id stays 102 either way.
                if (getUserSession(this).getAddFlag().equals("true")) {
                    if (getUserSession(this).getReverseFlag().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                // SDealer is the only role that can get the MDealer list; MDealer can get the
                // Dealer and Vendor lists, and Dealer only the Vendor list.
                if (getUserSession(this).getAllowMDealer().equals("true")) {
                    items.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }
                if (getUserSession(this).getAllowDealer().equals("true")) {
                    items.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (getUserSession(this).getAllowVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (getUserSession(this).getRequestFlag().equals("true")) {
                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                // Downline history is added without any flag for each of the three roles, always
                // as the last role entry.
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            // Same pattern as the SDealer block, without the MDealer list.
            if (getUserSession(this).getRole().equals("MDealer")) {
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (getUserSession(this).getAddFlag().equals("true")) {
                    if (getUserSession(this).getReverseFlag().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (getUserSession(this).getAllowDealer().equals("true")) {
                    items.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (getUserSession(this).getAllowVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (getUserSession(this).getRequestFlag().equals("true")) {
                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            // Same pattern again, with only the Vendor list.
            if (getUserSession(this).getRole().equals("Dealer")) {
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));
                if (getUserSession(this).getAddFlag().equals("true")) {
                    if (getUserSession(this).getReverseFlag().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (getUserSession(this).getAllowVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (getUserSession(this).getRequestFlag().equals("true")) {
                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // Shared entries start here for every role; id 0 is added without any flag, which is
            // why a list built without an exception is never empty.
            items.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "\n", "0"));

            // Forgot PIN, and KYC below, appear only when their flags are exactly true.
            if (getUserSession(this).getEnablePin().equals("true")) {
                items.add(new HomeTabBean(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin) + "\n", "25"));
            }

            if (getUserSession(this).getKycEnable().equals("true")) {
                items.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));
            }

            items.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "\n", "2"));

            // The separate DMR balance flag is read four times and gates ids 3, 10, 12 and 8, each
            // placed right after its main-balance counterpart 2, 9, 11 and 7.
            if (getUserSession(this).getSeparateDmrBalance().equals("true")) {
                items.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));
            }

            // The payment request entry needs the pay flag.
            if (getUserSession(this).getPayFlag().equals("true")) {
                items.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "\n", "6"));
            }

            items.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "\n", "9"));
            if (getUserSession(this).getSeparateDmrBalance().equals("true")) {
                items.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));
            }
            items.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "\n", "11"));
            if (getUserSession(this).getSeparateDmrBalance().equals("true")) {
                items.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));
            }

            items.add(new HomeTabBean(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills) + "\n", "7"));
            if (getUserSession(this).getSeparateDmrBalance().equals("true")) {
                items.add(new HomeTabBean(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "\n", "8"));
            }

            // From here to the end, every entry is added without a flag, in the fixed display
            // order shown, which differs from numeric id order; 19 comes before 21 and 18, for
            // example.
            items.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "\n", "4"));
            items.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "\n", "5"));
            items.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "\n", "13"));
            items.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "\n", "14"));
            items.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "\n", "15"));
            items.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "\n", "16"));
            items.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "\n", "19"));
            items.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "\n", "21"));
            items.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "\n", "22"));
            items.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "\n", "23"));
            items.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "\n", "18"));
            items.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "\n", "17"));
            items.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "\n", "20"));


            // Logout-all uses id 200, so the click listener dispatches it to the logall action;
            // its fourth argument is the same string as the plain logout entry's, and the dispatch
            // does not read it.
            items.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logoutall) + "\n", "20"));

        } catch (Exception e) {
            // On failure the partly built list is still returned, so callers may get fewer entries
            // than the flags call for; populateGrid treats only an empty list as failure.
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Finishes without calling super and without a transition override; the toolbar arrow also
     * lands here.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Static accessor used by both the list builder and the click listener; it takes the activity
     * explicitly so the anonymous listener can pass ReportServicesActivity.this, and it returns
     * null before onCreate assigns userSession.
     */
    public static SessionStore getUserSession(ReportServicesActivity activity) {
        return activity.userSession;
    }
}
