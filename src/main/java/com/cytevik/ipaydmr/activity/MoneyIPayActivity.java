/*
 * A screen where the user enters a customer mobile number, checks it and sends a remitter-details
 * request, then routes to a follow-up screen based on the returned status code. onCreate binds the
 * views, shows the DMR balance and notice marquee, starts the coin animations, and registers this
 * instance as the request callback and as AppConstants.apiListenerG. The text watcher shows the
 * validate control only when the field holds exactly 10 characters. A click on it runs
 * validateCustomerNumber, saves the number in the session and calls requestOtp. The reply arrives
 * in onResult, which closes the progress dialog and branches on the status, while onItemAction
 * refreshes the balance line.
 */
package com.cytevik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.remit.RemitterHandler;

import app.session.SessionStore;

import app.holder.BeneficiaryHolder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

/**
 * The three interfaces are all served by this one object: OnClickListener handles the validate
 * control, ResponseListener receives the request outcome in onResult, and ItemActionListener
 * receives balance refreshes in onItemAction.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ItemActionListener {

    public EditText customerNumberField;
    public TextInputLayout customerNumberLayout;
    public TextView validateText;
    public TextView dmrText;
    public TextView ipayMessageText;
    /**
     * Session-backed store read for the balance, notices, API token and verification flag;
     * onCreate finally binds it to the application context.
     */
    public SessionStore wallet;
    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Passed to AppLogger.debug in every catch block so logged errors can be traced to this
     * screen.
     */
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public AppHelper dataHelper;

    public TextView marqueeText;


    public ImageView coinView0;
    public ImageView coinView1;
    public ImageView coinView2;
    public ImageView coinView3;
    public ImageView coinView4;
    public ImageView coinView5;
    public ImageView coinView6;
    public ImageView coinView7;
    public ImageView coinView8;
    public ImageView coinView9;
    public ImageView coinView10;
    public ImageView coinView11;
    public ImageView coinView12;

    /**
     * Both listener fields hold this activity; callback is the one handed to
     * RemitterHandler.sendRequest, so its responses come back to onResult here.
     */
    public ResponseListener callback;
    public ItemActionListener secondaryListener;

    static {
        // Runs once when the class loads, before any onCreate inflates a layout, so vector
        // drawables referenced from resources can be used on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard starts hidden; focusView switches the mode to always visible only when
        // validation fails and the field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        callback = this;
        secondaryListener = this;
        // Global listener slot; onDestroy clears it only while it still points at this instance.
        AppConstants.apiListenerG = this;

        wallet = new SessionStore(context);
        dataHelper = new AppHelper(context);
        // Reset to 0 each time this screen is created.
        AppConstants.zeroCount = 0;
        wallet = new SessionStore(this.getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; onResult
        // closes it through hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // The iPay DMR settings (name, messages) come from getsettings into BeneficiaryHolder.limitInfo.
        toolbar.setTitle(BeneficiaryHolder.limitInfo.getName());
        // BeneficiaryHolder.limitInfo must already be non-null here and at the display-message
        // line below, or onCreate throws, because neither access is guarded.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinView0 = findViewById(R.id.coin0);
        coinView1 = findViewById(R.id.coin1);
        coinView2 = findViewById(R.id.coin2);
        coinView3 = findViewById(R.id.coin3);
        coinView4 = findViewById(R.id.coin4);
        coinView5 = findViewById(R.id.coin5);
        coinView6 = findViewById(R.id.coin6);
        coinView7 = findViewById(R.id.coin7);
        coinView8 = findViewById(R.id.coin8);
        coinView9 = findViewById(R.id.coin9);
        coinView10 = findViewById(R.id.coin10);
        coinView11 = findViewById(R.id.coin11);
        coinView12 = findViewById(R.id.coin12);
        ipayMessageText = findViewById(R.id.ipaymsg);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);
        validateText = findViewById(R.id.validate);
        dmrText = findViewById(R.id.dmr);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(wallet.getNoticesHtml()));
        // A TextView marquee scrolls only while the view is selected, so the notices would stay
        // still without this call.
        marqueeText.setSelected(true);
        String tot = String.valueOf(wallet.getDmrUserBalance());
        // The balance is turned into a string and parsed back as a Double, so the text always
        // carries a decimal: a balance of 250 shows as prefix, rupee symbol, then "250.0". A
        // non-numeric value would throw NumberFormatException, which onCreate does not catch.
        dmrText.setText(AppConstants.dmrPrefix+ AppConstants.rupeeSymbol+ Double.valueOf(tot));

        ipayMessageText.setText(BeneficiaryHolder.limitInfo.getDisplaymessage());
        findViewById(R.id.validate).setOnClickListener(this);
        // Must run after the coin views are bound above, since it uses each of them.
        startCoinAnimation();
        customerNumberField.addTextChangedListener(new CustomerNumberWatcher(customerNumberField));
    }

    @Override
    protected void onDestroy() {
        if (AppConstants.apiListenerG == this) {
            AppConstants.apiListenerG = null;
        }
        super.onDestroy();
    }

    /**
     * For each of the 13 coin views, the image drawable is cleared so the background can show, an
     * animation resource is set as the background, and it is cast to AnimationDrawable and
     * started. They run in order inside one try, so a failing cast or missing view stops all later
     * coins from starting.
     */
    public final void startCoinAnimation() {
        try {

            coinView0.setImageDrawable(null);
            coinView0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable animation = (AnimationDrawable) coinView0.getBackground();
            animation.start();

            coinView1.setImageDrawable(null);
            coinView1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable animation1 = (AnimationDrawable) coinView1.getBackground();
            animation1.start();

            coinView2.setImageDrawable(null);
            coinView2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable animation2 = (AnimationDrawable) coinView2.getBackground();
            animation2.start();

            coinView3.setImageDrawable(null);
            coinView3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable animation3 = (AnimationDrawable) coinView3.getBackground();
            animation3.start();

            coinView4.setImageDrawable(null);
            coinView4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable animation4 = (AnimationDrawable) coinView4.getBackground();
            animation4.start();

            coinView5.setImageDrawable(null);
            coinView5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable animation5 = (AnimationDrawable) coinView5.getBackground();
            animation5.start();

            coinView6.setImageDrawable(null);
            coinView6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable animation6 = (AnimationDrawable) coinView6.getBackground();
            animation6.start();

            coinView7.setImageDrawable(null);
            coinView7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable animation7 = (AnimationDrawable) coinView7.getBackground();
            animation7.start();

            coinView8.setImageDrawable(null);
            coinView8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable animation8 = (AnimationDrawable) coinView8.getBackground();
            animation8.start();

            coinView9.setImageDrawable(null);
            coinView9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable animation9 = (AnimationDrawable) coinView9.getBackground();
            animation9.start();

            coinView10.setImageDrawable(null);
            coinView10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable animation10 = (AnimationDrawable) coinView10.getBackground();
            animation10.start();

            coinView11.setImageDrawable(null);
            coinView11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable animation11 = (AnimationDrawable) coinView11.getBackground();
            animation11.start();

            coinView12.setImageDrawable(null);
            coinView12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable animation12 = (AnimationDrawable) coinView12.getBackground();
            animation12.start();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Watches the customer number field; the stored view is used only to check the id, so the
     * logic runs only when attached to customer_no.
     */
    public class CustomerNumberWatcher implements TextWatcher {

        public View view;

        public CustomerNumberWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (this.view.getId() == R.id.customer_no) {
                try {
                    // Lower-casing does not change digits; only the resulting length is used.
                    String string_mobile_no = MoneyIPayActivity.this.customerNumberField.getText().toString().toLowerCase(Locale.getDefault());
                    int textlength = string_mobile_no.toString().length();
                    // Only an exact length of 10 shows the validate control and hides the
                    // keyboard. Typing the 9th digit keeps it invisible, the 10th reveals it, and
                    // an 11th hides it again.
                    if (textlength == 10) {
                        MoneyIPayActivity.this.validateText.setVisibility(View.VISIBLE);
                        // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE.
                        InputMethodManager inputManager = (InputMethodManager) MoneyIPayActivity.this.context.getSystemService("input_method");
                        View currentFocusedView = MoneyIPayActivity.this.customerNumberField;
                        if (currentFocusedView != null) {
                            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                        }
                        // The early return skips the INVISIBLE call below, so the control stays
                        // visible at length 10.
                        return;
                    }
                    MoneyIPayActivity.this.validateText.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().debug(TAG);
                    AppLogger.getInstance().logError(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    // Api for validate custNO

    private void requestOtp(String cusNumber) {
        // Despite the name, this sends the remitter-details request carrying the user's API token,
        // the given mobile number and the format parameter. The outcome comes back through
        // callback.onResult. When there is no network, only a warning dialog is shown and the
        // progress dialog is never opened.
        try {
            if (NetworkUtils.INSTANCE.isConnected(this.context)) {
                this.progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> createParams = new HashMap<>();
                createParams.put(AppConstants.apiTokenKey, wallet.getUserApiToken());
                createParams.put("mobile", cusNumber);
                createParams.put(AppConstants.formatParam, AppConstants.jsonKey);


                // The request is handed off here and the method returns at once; the progress
                // dialog stays open until onResult.
                RemitterHandler ipayInstance = RemitterHandler.getInstance(this.context);
                ipayInstance.sendRequest(callback, AppConstants.ipayRemitterDetailsUrl, createParams);
                return;
            }
            new MessageDialog(this.context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
        }
    }


    /**
     * The isShowing check lets this run on every result, even when no dialog was opened.
     */
    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void focusView(View currentFocus) {
        // The keyboard mode changes only if the view actually took focus, which requestFocus
        // reports through its return value.
        if (currentFocus.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard keeps a second request from re-showing a dialog that is already visible.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void onItemAction(SessionStore responseStore, RechargeBean bean, String status, String message) {
        // When either argument is null, the balance shown comes from this screen's session store;
        // otherwise it comes from the supplied store. The status and message arguments are not
        // used. The image loader is then set up with the default configuration, but only if it has
        // not been set up yet.
        try {
            if (responseStore == null || bean == null) {
                String tot = String.valueOf(wallet.getDmrUserBalance());
                dmrText.setText(AppConstants.dmrPrefix+ AppConstants.rupeeSymbol+ Double.valueOf(tot));
            } else {
                String tot = String.valueOf(responseStore.getDmrUserBalance());
                dmrText.setText(AppConstants.dmrPrefix+AppConstants.rupeeSymbol+Double.valueOf(tot));
            }
            ImageLoader adManager = ImageLoader.getInstance();
            if(!adManager.isInited()){
                adManager.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        // The progress dialog is closed first, whatever the status, and then the outcome is routed
        // on the status code.
        try {
            hideProgress();
            // For TXN, the field is cleared and the validate control hidden. The session flag then
            // picks the next screen: "0" opens the sender-verification screen, and any other value
            // opens the tabs screen. This screen stays in the back stack.
            if (status.equals("TXN")) {
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);
                // A null flag would throw here; the outer catch logs it and no screen opens.
                if(wallet.getIpayIsVerified().equals("0")) {
                    Intent intent = new Intent(context, IPayCreateSenderIsVerifiedActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    Intent intent = new Intent(context, IPayTabsActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                }
            } else if (status.equals("IRN")) {
                // For IRN, a dialog asks for the registration data again. Only when OK is pressed
                // does it open the activation-code screen and finish this activity, which is the
                // only branch that closes it.
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(status).setMessage("Remitter not registered correctly. Please submit registration data again.").setPositiveButton(context.getResources().getString(R.string.ok)).setPositiveListener(new MessageDialog.DialogButtonListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.closeDialog();
                        Intent intent = new Intent(context, com.cytevik.ipaydmr.activity.IPayCreateSenderActCodeActivity.class);
                        ((Activity) MoneyIPayActivity.this.context).startActivity(intent);
                        ((Activity) MoneyIPayActivity.this.context).finish();
                        ((Activity) MoneyIPayActivity.this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }).show();
            } else if (status.equals("RNF")) {
                // For RNF, the field is cleared and the create-sender screen opens over this one.
                customerNumberField.setText("");
                validateText.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, IPayCreateSenderActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                // For any other status, the server message is shown in a warning dialog, and the
                // field keeps its text so the user can retry.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
        }
    }


    private boolean validateCustomerNumber() {
        // Checks the trimmed length. 0 characters gives the empty-number error, 1 to 9 characters
        // gives the partial-number error (for example "98765" with length 5), and 10 or more
        // passes and clears the error. On failure the field takes focus and the keyboard mode
        // switches to visible.
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberField);
                return false;
            }else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberField);
                return false;
            }
            customerNumberLayout.setErrorEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
            // Any exception during the check counts as invalid, so no request is sent.
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        try {
            // The trimmed number is saved through setIpayCustomer before requestOtp runs, so the
            // session holds it even if the request fails or the device is offline.
            if (view.getId() == R.id.validate) {
                try {
                    if (validateCustomerNumber()) {
                        wallet.setIpayCustomer(customerNumberField.getText().toString().trim());
                        requestOtp(customerNumberField.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().debug(TAG);
                    AppLogger.getInstance().logError(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

}
