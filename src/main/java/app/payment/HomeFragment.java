/*
 * Builds a home screen of service tiles, a banner slider and a scrolling notice line from values
 * kept in a session store. getTabItems turns the session's feature flags into an ordered tile
 * list, and the grid's click handler maps each tile's numeric id to a screen launch or to one of
 * two network requests. Every request helper is given this fragment as its response listener, so
 * all results come back through onResult. onResult switches on a status string: it first releases
 * the loading indicator, touch block and progress dialog, then updates the notice text, shows
 * banners, shows a dialog or toast, or returns to the login screen. onCreate has to run before
 * onCreateView because it creates the session store and the callback fields that the view setup
 * and the first requests use.
 */
package app.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;

import com.cytevik.R;
import com.cytevik.activity.DMRHistoryActivity;
import com.cytevik.activity.GPlayActivity;
import com.cytevik.activity.HistoryActivity;
import com.cytevik.activity.LoginActivity;
import com.cytevik.activity.OperatorsActivity;
import com.cytevik.activity.PrepaidActivity;
import com.cytevik.activity.ReportServicesActivity;
import com.cytevik.activity.ScanPayActivity;
import com.cytevik.ekosettlement.act.EkoSettlementActivity;
import com.cytevik.settlement.act.SettlementActivity;
import com.cytevik.ipaydmr.activity.MoneyIPayActivity;
import com.cytevik.ipaykyc.KYCIPayActivity;
import com.cytevik.model.BannerModel;
import com.cytevik.model.HomeTabBean;
import com.cytevik.model.RechargeBean;
import com.cytevik.upiqrcode.UPIPayActivity;
import com.cytevik.usingupi.activity.AcceptPaymentActivity;
import com.cytevik.usingupi.activity.UsingMobRobUPIActivity;
import com.cytevik.usingupi.activity.UsingUPIActivity;

import app.adapter.HomeGridAdapter;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.api.BannerListHandler;
import app.api.LogoutRequest;
import app.api.SessionManager;
import app.api.StatusResponseHandler;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.payment2.PaymentApiClient;
import app.session.SessionStore;
import app.slider.ResourceSliderItem;
import app.slider.SliderItem;
import app.slider.UrlSliderItem;
import app.slider.events.BannerClickListener;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A home-screen fragment that acts as its own click listener for the two floating buttons, as the
 * listener for network results (onResult), and as the listener for action requests (onItemAction)
 * that start a status check or a logout.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, ItemActionListener {

    /**
     * Label passed to AppLogger in every catch block and used as the log tag in onActivityResult.
     */
    public static final String TAG = "a";


    /**
     * Header text view; onCreateView sets it to the recharge/pay-bills string.
     */
    public TextView textBox;
    /**
     * Inflated layout, assigned in onCreateView. Methods that show or hide the loading indicator
     * look it up through this field, so onCreateView must have run before any of them is called.
     */
    public View rootView;


    /**
     * Provides the user name, API token, feature flags, notice HTML and sales targets; created in
     * onCreate from the host activity.
     */
    public SessionStore session;
    /**
     * Created in onCreate from the host activity.
     */
    public AppHelper settings;


    /**
     * Listener handed to every request helper in this class; onCreate sets it to this fragment.
     */
    public ResponseListener responseCallback;
    /**
     * Set to this fragment in onCreate.
     */
    public ItemActionListener actionCallback;

    /**
     * Copied once from AppConstants.apiListenerC in onCreate; onResult notifies it after a SUCCESS
     * status, and only if it is not null.
     */
    public ItemActionListener pendingCallback;

    /**
     * Non-cancelable dialog that fetchBalance and fetchServiceList show while they wait; onResult
     * hides it before it handles any status.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled once from session.getSaleTarget() in onCreateView.
     */
    public TextView saleTargetText;
    /**
     * Filled once from session.getRemainingTarget() in onCreateView.
     */
    public TextView remainingTargetText;
    /**
     * onActivityResult only acts on results whose request code equals this value.
     */
    public int requestCode = 10923;
    /**
     * Looked up in onCreateView.
     */
    public CoordinatorLayout coordinatorLayout;


    /**
     * Slider that setupBanners fills; it has to be assigned before the banner request's 899 result
     * arrives.
     */
    public BannerSlider bannerSlider;
    /**
     * Grid of service tiles that setupTabGrid fills.
     */
    public GridView tabGrid;
    /**
     * Adapter built from the tile list in setupTabGrid.
     */
    public HomeGridAdapter tabAdapter;
    /**
     * Holds the raw message of the last status "100" result; it starts as "0" until such a result
     * arrives.
     */
    public String lastResponse = "0";
    /**
     * Notice line, filled from session.getNoticesHtml(); it is set single-line and selected, which
     * a TextView needs for marquee scrolling.
     */
    public TextView marqueeText;


    /**
     * The isShowing guard lets onResult call this for every status, including results of requests
     * that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The guard keeps two quick requests from calling show on a dialog that is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * When online, sends a token-verification request with the stored user name and an empty
     * parameter map, and the result arrives in onResult. When offline, no result will ever arrive,
     * so this method itself undoes the loading indicator and touch block that its callers set
     * before calling it.
     */
    private void requestStatusCheck() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // The user name, "1" and true go as separate arguments to the helper; the
                // parameter map stays empty.
                SessionManager.getInstance(getActivity()).sendRequest(responseCallback, session.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {

                // The callers (onItemAction, onActivityResult, the refresh button) show this
                // indicator just before calling, so it is hidden here.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

                // Without clearing this flag the whole window would keep ignoring touches, because
                // onResult never runs on this offline path.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends a logout request with the user's API token. showAll picks the endpoint: true logs out
     * all devices, false only the current one. The reply goes to onResult, where a LOGOUT status
     * clears the session and opens the login screen.
     */
    public void requestLog(boolean showAll) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {


                Map<String, String> params = new HashMap<>();
                // The token identifies the session to log out; the format parameter asks for JSON.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                if (showAll) {
                    // Both branches use the same helper and parameters and differ only in the URL.
                    LogoutRequest.getInstance(getActivity()).sendRequest(responseCallback, AppConstants.logoutAllDevicesUrl, params);
                } else {
                    LogoutRequest.getInstance(getActivity()).sendRequest(responseCallback, AppConstants.logoutUrl, params);
                }
            } else {

                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Fills the tile grid and installs the click dispatch. getTabItems is called again for the
     * emptiness check, for the adapter and on every click. Each call rebuilds the list from the
     * session flags, so a click position matches the tile the adapter shows only while those flags
     * stay as they were when the adapter was built.
     */
    public final void setupTabGrid() {


        try {


            // Builds the list once just to test whether any tile is enabled.
            if (!getTabItems().isEmpty()) {
                // The adapter receives a freshly built list, separate from the one tested on the
                // line above.
                tabAdapter = new HomeGridAdapter(getActivity(), getTabItems(), "");
                tabGrid.setAdapter(tabAdapter);

                // The listener reads the tile id at the clicked position and runs the branch for
                // that id; the ids are distinct, so the order of the else-if branches has no
                // effect.
                tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // Most branches build an intent here, start it and apply the slide-right
                        // animation.
                        Intent intent;

                        // Positions are mapped to the tab's id, not its index, so the order of
                        // entries in getTabItems can change without touching this dispatch.
                        int itemid = ((HomeTabBean) getTabItems().get(position)).getId();

                        // Tile 0 opens the operator list with the cashback title and the
                        // rOfferLabel type.
                        if (itemid == 0) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, AppConstants.cashbackRechargeLabel);

                            intent.putExtra(AppConstants.typeKey2, AppConstants.rOfferLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 1) {
                            // Tile 1 opens the prepaid screen with no extras.
                            intent = new Intent(getActivity(), PrepaidActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 2) {
                            // Tiles 2 to 11, 18, 26, 27 and 37 all open the operator list with a
                            // title from string resources and a category constant in typeKey2;
                            // only the category decides which operators that screen lists.
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.dthCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.postpaidCategory);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.broadbandCategory);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 5) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.landlineCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.dataCardCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 7) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.dthConnectionLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.electricityCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.gasCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.waterBillCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 11) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.insurancePaymentApiLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 12) {

                            // Tile 12 only shows a short coming-soon toast and does not navigate.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();

                        } else if (itemid == 13) {

                            // Tile 13 opens the KYC screen only when KYC is mandatory and not yet
                            // approved. For example, mandatory=true and approved=false opens
                            // KYCIPayActivity; mandatory=true and approved=true, or
                            // mandatory=false, opens MoneyIPayActivity.
                            if (session.getLoginResponse().isIpaydmrkycmandatory()) {

                                if (session.getLoginResponse().isIsipaykycapproved()) {
                                    Intent i = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent i = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }

                            } else {
                                Intent i = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(i);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }


                        } else if (itemid == 14) {

                            // Tiles 14 to 17 each open their own money-transfer screen, named by
                            // fully qualified class, with no extras.
                            Intent i = new Intent(getActivity(), com.cytevik.ekodmr.eko.MoneyActivity.class);
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 15) {

                            Intent i = new Intent(getActivity(), com.cytevik.clare.clareactivity.ClareMoneyActivity.class);
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 16) {

                            Intent i = new Intent(getActivity(), com.cytevik.rbldmr.activity.RBLMoneyActivity.class);
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 17) {

                            Intent i = new Intent(getActivity(), com.cytevik.spdmr.sptransfer.SPMoneyActivity.class);
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 18) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.utilitiesCategory);
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 26) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.walletsCategory);
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 27) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.fastTagCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 28) {

                            // Tile 28 opens GPlayActivity with no extras.
                            intent = new Intent(getActivity(), GPlayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 29) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            // Tiles 29, 30 and 31 use the same category constant for the title and
                            // the type, rather than a string resource for the title.
                            intent.putExtra(AppConstants.titleKey, AppConstants.miscCategory);
                            intent.putExtra(AppConstants.typeKey2, AppConstants.miscCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 37) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.typeKey2, AppConstants.lpgGasCategory);
                            getActivity().startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 30) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, AppConstants.loanRepaymentCategory);
                            intent.putExtra(AppConstants.typeKey2, AppConstants.loanRepaymentCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 31) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, AppConstants.creditCardBillCategory);
                            intent.putExtra(AppConstants.typeKey2, AppConstants.creditCardBillCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemid == 52) {
                            // This tab starts a network request instead of opening a screen; the
                            // result arrives through onResult.
                            fetchServiceList();
                        } else if (itemid == 53) {
                            // Tile 53 opens EkoSettlementActivity.
                            intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 54) {
                            // Settlement of the wallet to the user's own bank accounts.
                            intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 55) {
                            // Tile 55 opens UPIPayActivity; tile 56 below opens ScanPayActivity.
                            // The same session flag enables both.
                            intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 56) {
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 510) {


                            // Tile 510 exists only when the native flag is "true" and the session
                            // lists the "mrobo" native API.
                            intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 511) {


                            // Tile 511 depends only on the native flag.
                            intent = new Intent(getActivity(), UsingUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 512) {
                            // Tile 512 appears when the show-QR-code flag is "true".
                            intent = new Intent(getActivity(), AcceptPaymentActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 1000) {
                            // Also a request, not a screen; it shows the progress dialog until
                            // onResult hides it.
                            fetchBalance();
                        } else if (itemid == 1001) {
                            // Tiles 1001 and 1002 open the general and the DMR history screens.
                            intent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemid == 1002) {


                            intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (itemid == 1003) {

                            // Tile 1003 replaces every occurrence of the literal "TEXT" in the
                            // share URL template with the stored number, then opens the result
                            // with ACTION_VIEW so the system picks an app that can handle it.
                            String url = AppConstants.whatsappShareUrl.replace("TEXT", session.getWhatsappNumber());

                            Uri imageUri = Uri.parse(url);
                            Intent shareIntent = new Intent(Intent.ACTION_VIEW, imageUri);
                            // Started through the fragment rather than the activity, and with no
                            // slide animation, unlike the other tiles.
                            startActivity(shareIntent);
                        }
                    }

                });


            } else {
                // Several tiles are added unconditionally, so the list is empty only when
                // getTabItems hits an exception before adding any tile; in that case the whole
                // tile section is hidden.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while building the grid is printed and recorded, and the grid stays
            // without an adapter.
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

    }


    /**
     * Sends a request to AppConstants.callMeUrl with the user's API token and shows the progress
     * dialog while it waits. onResult hides the dialog for any status; a CALL status then shows
     * the server message in a success dialog.
     */
    public final void fetchBalance() {


        try {


            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                // The message is set before showProgress so the dialog opens with the right text.
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));

                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply arrives asynchronously in onResult; this method returns right after
                // queuing the request.
                StatusResponseHandler.getInstance(getActivity()).sendRequest(responseCallback, AppConstants.callMeUrl, params);
            } else {

                // Offline, the dialog was never shown, so only a warning appears and nothing has
                // to be hidden.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the token to AppConstants.initiateEkoAepsUrl and shows the progress dialog until
     * onResult handles the reply.
     */
    public void fetchServiceList() {


        try {


            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                // Unlike fetchBalance, this message is a literal rather than a string resource.
                progressDialog.setMessage("Please wait Loading.....");

                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);


                // The reply comes back through responseCallback into onResult.
                PaymentApiClient.getInstance(getActivity()).sendRequest(responseCallback, AppConstants.initiateEkoAepsUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Builds the ordered tile list from the session flags; the order of the add calls is the order
     * of tiles on screen. Each flag is compared with equals("true") on the getter's result, so a
     * null flag throws, the catch records it, and the tiles added so far are returned. Example:
     * with only the prepaid flag "true" and money transfer by IMPS not enabled, the list is 1, 0,
     * 26, 28, 29, 1001, 1000, 1003, which is eight tiles.
     */
    public List getTabItems() {

        List list = new ArrayList();
        try {
            // Checked first so tile 510 leads the grid whenever it is enabled.
            if (session.getNative().equals("true")) {
                // Both conditions must hold; the native flag alone does not add this tile.
                if (session.containsUpiNativeApi("mrobo")) {
                    list.add(new HomeTabBean(510, R.drawable.ic_rupees, getResources().getString(R.string.title_nav_money), "510"));
                }
            }

            // The prepaid flag controls three tiles: 1 here, 0 and 28 further down.
            if (session.getPrepaid().equals("true"))
                list.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));

            if (session.getDth().equals("true"))
                list.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));

            if (session.getPostpaid().equals("true"))
                list.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));

            if (session.getElectricity().equals("true"))
                list.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));

            // The cashback tile shares the prepaid flag, so it never appears without tile 1.
            if (session.getPrepaid().equals("true"))
                list.add(new HomeTabBean(0, R.drawable.ic_tile_cashback, getResources().getString(R.string.tile_cashback), "0"));

            if (session.getBroadband().equals("true"))
                list.add(new HomeTabBean(4, R.drawable.ic_tile_broadband, getResources().getString(R.string.TITLE_BROADBAND_HOME), "4"));

            if (session.getLandline().equals("true"))
                list.add(new HomeTabBean(5, R.drawable.ic_tile_landline, getResources().getString(R.string.TITLE_LANDLINE_HOME), "5"));

            if (session.getDatacard().equals("true"))
                list.add(new HomeTabBean(6, R.drawable.ic_tile_datacard, getResources().getString(R.string.TITLE_DATACARD_HOME), "6"));

            if (session.getDthConnection().equals("true"))
                list.add(new HomeTabBean(7, R.drawable.ic_tile_dth_connection, getResources().getString(R.string.TITLE_DTH_CONN_HOME), "7"));

            if (session.getGas().equals("true"))
                list.add(new HomeTabBean(9, R.drawable.ic_tile_gas, getResources().getString(R.string.TITLE_GAS_HOME), "9"));

            if (session.getWaterBill().equals("true"))
                list.add(new HomeTabBean(10, R.drawable.ic_tile_water, getResources().getString(R.string.TITLE_WATER_HOME), "10"));

            if (session.getInsurance().equals("true"))
                list.add(new HomeTabBean(11, R.drawable.ic_tile_insurance, getResources().getString(R.string.TITLE_INSURANCE_HOME), "11"));

            if (session.getIpay().equals("true"))
                list.add(new HomeTabBean(13, R.drawable.ic_tile_ipay, getResources().getString(R.string.tile_ipay), "13"));

            if (session.getImpsEko().equals("true"))
                list.add(new HomeTabBean(14, R.drawable.ic_tile_eko, getResources().getString(R.string.tile_eko), "14"));

            if (session.getImpsTwo().equals("true"))
                list.add(new HomeTabBean(15, R.drawable.ic_tile_clare, getResources().getString(R.string.tile_clare), "15"));

            // RBL and SPaisa transfer by IMPS (their settings names default to "IMPS"): shown
            // when the login enables money transfer by IMPS.
            if ("true".equals(session.getLoginResponse().getEnablemoneytransferimps())) {
                // Unlike the other checks, "true".equals(...) returns false for a null setting
                // instead of throwing, though getLoginResponse() itself must not be null.
                list.add(new HomeTabBean(16, R.drawable.ic_tile_rbl, getResources().getString(R.string.tile_rbl), "16"));
                list.add(new HomeTabBean(17, R.drawable.ic_tile_sp, getResources().getString(R.string.tile_sp), "17"));
            }

            if (session.getMunicipalServices().equals("true"))
                list.add(new HomeTabBean(18, R.drawable.ic_tile_utilities, getResources().getString(R.string.TITLE_UTILITIES_HOME), "18"));

            // The wallet tile is added without any flag.
            list.add(new HomeTabBean(26, R.drawable.ic_tile_wallet, getResources().getString(R.string.TITLE_WALLET_HOME), "26"));

            if (session.getFastag().equals("true"))
                list.add(new HomeTabBean(27, R.drawable.ic_tile_fastag, getResources().getString(R.string.TITLE_FASTAG_HOME), "27"));

            // Google Play tile, also controlled by the prepaid flag.
            if (session.getPrepaid().equals("true"))
                list.add(new HomeTabBean(28, R.drawable.ic_tile_gplay, getResources().getString(R.string.tile_gplay), "28"));

            // The misc tile is added without any flag.
            list.add(new HomeTabBean(29, R.drawable.ic_tile_misc, getResources().getString(R.string.tile_misc), "29"));

            // Tile 37 is added before 30 and 31, so the LPG tile comes ahead of loan and
            // credit-card.
            if (session.getLpgGas().equals("true"))
                list.add(new HomeTabBean(37, R.drawable.ic_tile_lpg, getResources().getString(R.string.TITLE_LPGGAS_HOME), "37"));

            if (session.getLoan().equals("true"))
                list.add(new HomeTabBean(30, R.drawable.ic_tile_loan, getResources().getString(R.string.TITLE_LOAN_HOME), "30"));

            if (session.getCreditCard().equals("true"))
                list.add(new HomeTabBean(31, R.drawable.ic_tile_credit_card, getResources().getString(R.string.TITLE_CREDITCARD_HOME), "31"));

            // Tile 52 starts a network request when tapped rather than opening a screen.
            if (session.getEnableAeps().equals("true"))
                list.add(new HomeTabBean(52, R.drawable.ic_tile_aeps, getResources().getString(R.string.tile_aeps), "52"));

            if (session.getEkoSettlement().equals("true"))
                list.add(new HomeTabBean(53, R.drawable.ic_tile_eko_settlement, getResources().getString(R.string.tile_eko_settlement), "53"));

            // Tile 54 reuses the settlement icon of tile 53 but has its own flag and label.
            if (session.getAepsSettlement().equals("true"))
                list.add(new HomeTabBean(54, R.drawable.ic_tile_eko_settlement, getResources().getString(R.string.clare_tile_settlement), "54"));

            // This flag and the one below are the same, so tiles 55 and 56 always appear together.
            if (session.getScanToPay().equals("true"))
                list.add(new HomeTabBean(55, R.drawable.ic_tile_upi_pay, getResources().getString(R.string.tile_upi_pay), "55"));

            if (session.getScanToPay().equals("true"))
                list.add(new HomeTabBean(56, R.drawable.ic_tile_scan_pay, getResources().getString(R.string.tile_scan_pay), "56"));

            // Tile 511 needs only the native flag, unlike 510 above.
            if (session.getNative().equals("true"))
                list.add(new HomeTabBean(511, R.drawable.ic_tile_add_money_upi, getResources().getString(R.string.tile_add_money_upi), "511"));

            if (session.getShowQrCode().equals("true"))
                list.add(new HomeTabBean(512, R.drawable.ic_tile_accept_payment, getResources().getString(R.string.title_nav_accept_payment), "512"));

            // The reports tile is always present.
            list.add(new HomeTabBean(1001, R.drawable.ic_tile_history, getResources().getString(R.string.title_nav_reports), "1001"));

            // The DMR history tile appears only when the DMR balance is kept separate.
            if (session.getSeparateDmrBalance().equals("true"))
                list.add(new HomeTabBean(1002, R.drawable.ic_tile_dmr_history, getResources().getString(R.string.title_nav_dmr_history), "1002"));


            // The last two tiles are always added, so they close every grid.
            list.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
            list.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));

        } catch (Exception e) {
            // The exception is recorded and the list keeps whatever tiles were added before it.
            e.fillInStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }


        // Returned as a raw List; callers cast its elements to HomeTabBean.
        return list;
    }


    /**
     * Requests the banner list; when its status returns 899, onResult calls setupBanners to
     * show it.
     */
    public void fetchHomeConfig() {


        try {


            // Offline, no request is sent and the slider keeps whatever it shows now.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {


                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // setupBanners reads AppData.bannerList rather than anything passed to onResult,
                // so that list must already be filled when the 899 status arrives.
                BannerListHandler.getInstance(getActivity()).sendRequest(responseCallback, AppConstants.sliderImagesUrl, params);
            } else {
                // The offline warning can appear here and again from the tile grid or the status
                // check, since each request checks the network on its own.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Turns AppData.bannerList into slider items: one URL item per banner, or a single logo item
     * when the list is empty, so the slider is never left without a banner.
     */
    public final void setupBanners() {


        try {


            List<SliderItem> remoteBanners = new ArrayList<>();
            // An empty list falls through to the logo branch below.
            if (!AppData.bannerList.isEmpty()) {
                for (int i = 0; i < AppData.bannerList.size(); i++) {


                    // Each space in the URL becomes %20 before the image loader fetches it; for
                    // example "summer sale.png" becomes "summer%20sale.png".
                    remoteBanners.add(new UrlSliderItem(((BannerModel) AppData.bannerList.get(i)).getBannerurl().replaceAll(" ", "%20")));
                }

            } else {
                // Fallback item from the app's own drawable, used when no banners came back.
                remoteBanners.add(new ResourceSliderItem(R.drawable.logo));
            }


            // Replaces any banners set earlier, so a repeated 899 result does not stack items.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new BannerClickListener() {

                @Override
                public void onBannerClick(int position) {


                }

            });

        }catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    /**
     * Handles action requests. A non-null session with a non-null recharge bean starts a status
     * check under a touch block. requestType "log" logs out this device and "logall" logs out all
     * devices. The checks are independent, so one call can start both a status check and a logout.
     * The image loader is then initialised if it is not yet.
     */
    @Override
    public void onItemAction(SessionStore session, RechargeBean rechargeBean, String requestType, String extra) {

        try {


            // This is the session parameter, which hides the field of the same name;
            // requestStatusCheck still uses the field.
            if (session != null) {
                if (rechargeBean != null) {
                    // The indicator and touch block stay until onResult or the offline branch of
                    // requestStatusCheck clears them.
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);


                    // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the check
                    // runs.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    requestStatusCheck();
                }
            }

            // A null requestType throws here; the catch records it, any status check already
            // started still runs, and the image loader step below is skipped.
            if (requestType.equals("log")) {
                requestLog(false);
            }

            if (requestType.equals("logall")) {
                requestLog(true);
            }


            // Initialising the image loader again here covers the case where the callback arrives before
            // onCreate has set it up; it runs only once per process.
            ImageLoader adManager = ImageLoader.getInstance();
            if (!adManager.isInited()) {

                // The default configuration is built from the host activity's context.
                ImageLoaderConfiguration adConfig = ImageLoaderConfiguration.createDefault(getActivity());
                adManager.init(adConfig);

            }

        } catch (Exception e) {


            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);

        }

    }

    /**
     * Single entry point for every request's result. The indicator, touch block and progress
     * dialog are cleared before the status is examined, so any request's UI lock is released
     * whatever the outcome. The status string then picks the action; any value not listed falls to
     * a generic server-error warning.
     */
    @Override
    public void onResult(String statusCode, String message) {

        try {


            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            hideProgress();

            // SUCCESS comes from the status check; the notice text is refreshed from the session.
            if (statusCode.equals("SUCCESS")) {


                marqueeText
                        .setText(Html.fromHtml(session.getNoticesHtml()));

                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);

                // The pending listener gets a null bean with "1" and "2", so it is told of the
                // success without being handed a recharge.
                if (pendingCallback != null)
                    pendingCallback.onItemAction(session, null, "1", "2");


            } else if (statusCode.equals("LOGINOTP")) {


                // LOGINOTP sends the user back to the login screen; finish() removes the host
                // activity so Back does not return to it.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Intent intent = new Intent(getActivity(), LoginActivity.class);

                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


            } else if (statusCode.equals("899")) {

                // 899 signals that the banner list is ready; setupBanners reads it from AppData.
                setupBanners();

            } else if (statusCode.equals("CALL")) {

                // CALL shows the status code as the title and the server message as the body, in a
                // success-style dialog.
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                        .setTitleText(statusCode)
                        .setContentText(message)
                        .show();

            } else if (statusCode.equals("LOGOUT")) {

                // The session's OTP login state is overwritten with the logout action and zero
                // codes before the login screen opens.
                session.saveOtpLoginSession(AppConstants.logoutAction, AppConstants.zeroCode, AppConstants.zeroCode);

                Intent intent = new Intent(getActivity(), LoginActivity.class);

                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                // The toast is shown after finish(); "" + message prints "null" when message is
                // null.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

            } else if (statusCode.equals("100")) {
                // Status 100 stores the message and parses it as JSON only when it is not null,
                // "null", empty or "[]". If its statuscode is anything other than SUCCESS, the
                // status text is toasted; for example {"statuscode":"FAILED","status":"Low
                // balance"} shows "Low balance". A missing key or invalid JSON is printed and
                // ignored.
                String status;
                try {
                    lastResponse = message;
                    // message and lastResponse hold the same value here, so these checks all test
                    // the message.
                    if (message != null && !message.equals("null") && !lastResponse.equals("") && !lastResponse.equals("[]")) {
                        JSONObject jsonObject = new JSONObject(lastResponse);
                        status = jsonObject.getString("statuscode");
                        String statusMessage = jsonObject.getString("status");
                        if (!status.equals("SUCCESS")) {


                            Toast.makeText(getActivity(), "" + statusMessage, Toast.LENGTH_SHORT).show();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (statusCode.equals("101")) {
                // 101 shows the server's message as a warning and stays on this screen.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (statusCode.equals("FAILED")) {

                // FAILED returns to the login screen and finishes the host, the same as LOGINOTP.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Intent intent = new Intent(getActivity(), LoginActivity.class);

                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (statusCode.equals("ERROR")) {

                // ERROR shows the server's message as a warning and stays on this screen.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();


            } else {

                // Any other status shows the generic server-error text rather than the message.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {

            // If handling fails, the indicator and touch block are still cleared so the screen
            // does not stay locked.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Acts only on results for requestCode. It reads the "result" extra, logging it on RESULT_OK
     * when AppConstants.enabled is set, and then always shows the indicator, blocks touches and
     * runs a status check, whatever the result code was.
     */
    @Override
    public void onActivityResult(int requestCodeL, int resultCode, Intent data) {
        try {
            if (requestCodeL == requestCode) {
                String result = null;
                if (resultCode == Activity.RESULT_OK) {
                    // If data is null here, the NullPointerException goes to the outer catch,
                    // which clears the indicator and skips the status check.
                    result = data.getStringExtra("result");

                    // With logging enabled, a missing "result" extra makes result.toString()
                    // throw, which also ends in the outer catch.
                    if (AppConstants.enabled)
                        Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String response = "";

                    // On cancel, data may be null, so it is checked before the extra is read.
                    if (null != data) {
                        result = data.getStringExtra("result");

                        if (null != result)
                            if (result.equalsIgnoreCase(""))
                                response = result;

                    }

                }

                // The status check that follows clears this indicator through onResult, or through
                // its own offline branch.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                requestStatusCheck();

            }
        } catch (Exception e) {

            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    /**
     * Handles the two floating buttons registered in onCreateView; any other view is ignored.
     */
    @Override
    public void onClick(View v) {

        try {


            int viewId = v.getId();


            // The report button opens ReportServicesActivity with the slide animation.
            if (viewId == R.id.fab_report) {
                Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


            } else if (viewId == R.id.refresh_fab) {
                // Refresh blocks touches until onResult, or the offline branch of
                // requestStatusCheck, restores them.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);

                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                requestStatusCheck();

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set on the host activity's window before super.onCreate, so the
        // keyboard stays hidden while this fragment is shown; getActivity() must already return an attached
        // activity here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session store and settings are built from the host activity here, which is why
        // onCreateView and every request must come after onCreate.
        session = new SessionStore(getActivity());
        settings = new AppHelper(getActivity());
        // Both callbacks point at this fragment, so every network helper below reports back
        // through onItemAction or onResult on this same instance.
        responseCallback = this;
        actionCallback = this;
        // The static field now points at this fragment, so code holding AppConstants.apiListenerB
        // calls into this instance.
        AppConstants.apiListenerB = this;
        // Read once at creation; a later change to AppConstants.apiListenerC is not seen by this
        // fragment.
        pendingCallback = AppConstants.apiListenerC;
        // Built against the host activity, so it can only be shown while the fragment is attached.
        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be dismissed by the user, so every path that shows it must reach
        // hideProgress, which only onResult calls.
        progressDialog.setCancelable(false);

        // Same guard as in onItemAction: init runs only when the image loader is not initialised
        // yet.
        ImageLoader adManager = ImageLoader.getInstance();
        if (!adManager.isInited()) {

            ImageLoaderConfiguration adConfig = ImageLoaderConfiguration.createDefault(getActivity());
            adManager.init(adConfig);

        }
    }


    /**
     * Inflates the layout, sets up the notice line, requests banners, builds the tile grid, fills
     * the targets and registers the two buttons. bannerSlider and tabGrid are assigned before the
     * calls that need them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);

        // The indicator starts hidden; only a status check or onActivityResult shows it.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);


        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);

        // The first layout pass uses MATCH_PARENT so the notice can take the full space before
        // being measured.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        // Notices of zero or one character count as empty; for example "" or "x" hides the line,
        // while "ab" shows it.
        if (session.getNoticesHtml().length() > 1) {

            marqueeText
                    .setText(Html.fromHtml(session.getNoticesHtml()));

            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);

        } else {

            marqueeText
                    .setVisibility(View.GONE);
        }


        // once laid out, pin the marquee to its measured size
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                // If the notice was set to GONE above, it gets no layout, and these parameters
                // take a width and height of 0.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(marqueeText.getWidth(),
                        marqueeText.getHeight());
                marqueeText.setLayoutParams(lp);
            }
        });


        // Assigned before fetchHomeConfig so setupBanners finds it when the 899 result arrives.
        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);


        // Runs asynchronously; its result reaches onResult after this method returns.
        fetchHomeConfig();


        textBox = (TextView) rootView.findViewById(R.id.textbox);


        // tabGrid must be set before setupTabGrid, which installs the adapter on it.
        tabGrid = (GridView) rootView.findViewById(R.id.gridviewtab);


        // A failure inside is caught there, so the rest of the view setup still runs.
        setupTabGrid();


        // Set after the grid is built; the text does not depend on the tiles.
        textBox.setText(getString(R.string.recharge_paybills));


        // Both targets are read from the session once and are not refreshed by later results.
        saleTargetText = (TextView) rootView.findViewById(R.id.saletarget);
        remainingTargetText = (TextView) rootView.findViewById(R.id.remainingtarget);
        saleTargetText
                .setText(session.getSaleTarget());

        remainingTargetText
                .setText(session.getRemainingTarget());


        (rootView.findViewById(R.id.refresh_fab)).setOnClickListener(this);

        (rootView.findViewById(R.id.fab_report)).setOnClickListener(this);


        // The view holds the marquee post, so the measured size is applied after it is laid out.
        return rootView;

    }
}
