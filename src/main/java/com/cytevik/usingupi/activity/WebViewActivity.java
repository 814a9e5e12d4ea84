/*
 * Opens a web page in an in-app WebView and closes the screen when the page calls back through a
 * JavaScript bridge. The URL starts from a default in the field and is replaced by the String
 * extra stored under AppConstants.typeKey, when extras exist. setupWebView turns on JavaScript,
 * installs a Chrome client and exposes JsBridge as "Interface", all before loadUrl, so the page
 * can reach the bridge.
 */
package com.cytevik.usingupi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.AppHelper;
import app.session.SessionStore;

public class WebViewActivity extends AppCompatActivity {
    public Context context;

    public SessionStore walletHelper;
    public AppHelper appHelper;
    public Toolbar toolbar;
    public WebView webView;

    /**
     * Default target, used when the launching intent carries no extras.
     */
    public String url = "https://merchant.upigateway.com";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_webview);
        (new SessionStore(this)).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = WebViewActivity.this;
        walletHelper = new SessionStore(getApplicationContext());
        appHelper = new AppHelper(getApplicationContext());


        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Wallet");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.payment_webview);
        // Must run before loadUrl below so that JavaScript, the Chrome client and the "Interface"
        // bridge are in place when the page starts.
        setupWebView();
        try {
            Bundle bundles = getIntent().getExtras();
            if (bundles != null) {
                // If the extra isn't a String, the cast throws before the assignment and the
                // exception is caught, so url keeps its previous value.
                url = (String) bundles.get(AppConstants.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        webView.loadUrl(url);
    }

    /**
     * Web View Setup
     */
    public final void setupWebView() {
        // Set web view settings
        webView.getSettings().setJavaScriptEnabled(true);

        // Chrome web view client
        webView.setWebChromeClient(new WebChromeClient());

        // Add Javascript interface
        webView.addJavascriptInterface(new JsBridge(), "Interface");
    }

    /**
     * Javascript response class
     */
    public class JsBridge {

        /**
         * Both arguments are ignored; any call from the page simply closes the activity.
         */
        @JavascriptInterface
        public void paymentResponse(String status, String response) {
            finish();
        }

        @JavascriptInterface
        public void errorResponse() {
            finish();
        }
    }
}
