/*
 * Shows a web page inside the app under a toolbar with a back arrow. onCreate reads a title and a
 * URL from the launching intent's extras, puts the title on the toolbar and loads the URL in a
 * WebView. The nested client keeps link navigation inside the same WebView. It shows a
 * non-cancelable progress dialog from each page start until that page finishes. The helpers at the
 * bottom check isShowing, so the dialog is never shown or dismissed twice.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.config.AppConstants;
import app.session.SessionStore;

import com.cytevik.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PolicyActivity extends AppCompatActivity {
    public String pageTitle;
    public String pageUrl;
    public WebView webView;
    public Toolbar toolbar;
    public Context context;
    public SessionStore session;
    public ProgressDialog progressDialog;

    static {
        // Runs once when the class loads, before any instance is created, so vector drawable
        // resources can be used through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen at once; the toolbar's back arrow also routes here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = PolicyActivity.this;
        session = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        try {
            // The title comes from the titleKey extra and the URL from the typeKey extra. With no
            // extras, both stay null, and those nulls reach setTitle and loadUrl. A non-String
            // value throws ClassCastException, which is caught below.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pageTitle = (String) bundle.get(AppConstants.titleKey);
                pageUrl = (String) bundle.get(AppConstants.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.content);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(pageUrl);
    }

    public class PolicyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloads every requested URL in this same view and returns true, so the navigation is
            // not handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Fires for every page start, including redirects. Because the dialog is not
            // cancelable, the user waits until onPageFinished dismisses it.
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }
    }


	/**
	 * The isShowing guard matters because onPageStarted can fire more than once before a page
	 * finishes.
	 */
	private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
