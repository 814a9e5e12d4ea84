/*
 * Shows the payment gateway page in a WebView and reports cancellation to the merchant callback.
 * onCreate reads the PaymentConfig from the intent, sets up the WebView with a JS bridge and its
 * clients, loads the gateway URL with the host package name as open_url, and registers the back
 * handler. PaymentWebViewClient, PaymentChromeClient and BackPressCallback act on this activity's
 * views through the static accessors. They share two pieces of state with it: hasSiteLoadError and
 * uploadCallback. The page starts hidden behind a progress bar and is shown only when loading
 * finishes without a main-frame error.
 */
package in.ixreto.lib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;

import bridge.PaymentJsBridge;

public class PaymentWebViewActivity extends AppCompatActivity {
    private WebView web;
    private FrameLayout container;
    private ProgressBar progressBar;
    private TextView errorView;
    private ImageView errorImage;
    /**
     * Holds the WebView's callback from the moment PaymentChromeClient opens a chooser until a
     * result is delivered or the launch fails.
     */
    private ValueCallback<Uri[]> uploadCallback;
    /**
     * Once PaymentWebViewClient sets this on a main-frame error, onPageFinished keeps the page
     * hidden and the back press cancels the flow.
     */
    private Boolean hasSiteLoadError = false;
    /**
     * Used both as the open_url value in the gateway URL and as the prefix of the user agent.
     */
    private String packageName = "";

    /** Launches Android’s file‑picker and forwards the chosen URI to the page */
    private final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // With no pending callback there is no page request to answer, so the result is dropped.
        if(uploadCallback == null) return;
        // parseResult returns null for a cancelled pick or a result without data, and passing null
        // tells the page nothing was chosen.
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
        // If several Uris come back, only the first is kept.
        if (uris != null && uris.length > 1) {uris = new Uri[]{uris[0]};} // only one photo friendly
            uploadCallback.onReceiveValue(uris);
        // Clearing the callback lets the next onShowFileChooser start without a pending callback.
        uploadCallback = null;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_payment_webview);
        this.container = findViewById(R.ViewIds.container);
        this.web = findViewById(R.ViewIds.webview);
        this.progressBar = findViewById(R.ViewIds.progressBar);
        this.errorView = findViewById(R.ViewIds.errorView);
        this.errorImage = findViewById(R.ViewIds.errorImage);
        this.packageName = getApplicationContext().getPackageName();
        // Tapping the error text takes the same cancel path as a back press after a load error.
        errorView.setOnClickListener(this::onCancelClick);
        // Runs after the findViewById calls because it pads the container view.
        adjustStatusBar();

        // Rebuilt from the parcel, so this copy has only sessionId and debug; its callback is
        // null.
        PaymentConfig cfg = getIntent().getParcelableExtra("config");
        // allow remote debugging in dev builds
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Clients, the bridge and the initial visibility are set before loadUrl so the first load
        // is observed.
        this.setupWebView(web);
        // For example, with host package "com.shop.app" the URL ends in "?open_url=com.shop.app".
        String urlWithData = cfg.buildGatewayUrl(packageName);
        web.loadUrl(urlWithData);
        BackPressCallback callback = new BackPressCallback(this);
        // The callback is enabled from the start but acts only after a load error, so a back press
        // while the page loads or shows normally has no effect.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void onCancelClick(View v) {
        // The callback is null if PaymentSdk.clear() ran or the process was recreated.
        if (PaymentSdk.callback != null) PaymentSdk.callback.onCancel();
        finish();
    }

    /**
     * for setting the layout margin/padding to handle android edge-to-edge system bars
     */
    private void adjustStatusBar() {
        // From API 30 the top padding follows each inset dispatch; below 30 it is set once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Api level >= 30
            container.setOnApplyWindowInsetsListener((v, insets) -> {
                // The top value is the combined top inset of the system bars and any display
                // cutout.
                container.setPadding(0, insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()).top, 0, 0);
                return insets;
            });
        } else {
            // Api level < 30
            container.setPadding(0, getStatusBarHeight(), 0, 0); // Handle Layout Rendering at the status bar's height
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // Handle full screen
    }

    /**
     * Reads the status bar height from the root window insets.
     *
     * @return the height of the status bar on Api level 30+, otherwise 0
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        View decorView = getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets(); // Gets the borders behind the Viewport (Navigation bar/ Status Bar)
        // Because of the nested check, only API 30 and above read the inset; API 29 and lower
        // return 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Getting topmost edge of the status bar (for Android R (Api Level >= 30))
                statusBarHeight = insets.getInsets(WindowInsets.Type.statusBars()).top;
            }
        }

        return statusBarHeight;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView view) {
        WebSettings s = view.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // For example, this produces "com.shop.app;<default agent>;PGSDK/1.0".
        s.setUserAgentString(packageName + ";" +
                s.getUserAgentString() +
                ";PGSDK/1.0");
        // An https page may not load any http subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        /* JS → SDK bridge */
        view.addJavascriptInterface(new PaymentJsBridge(this, PaymentSdk.callback), "PgBridge");
        /* detect navigation to pgresult:// */
        view.setWebViewClient(new PaymentWebViewClient(this));
        view.setWebChromeClient(new PaymentChromeClient(this));
        // The progress bar shows until onPageFinished reveals the WebView or an error shows the
        // error views.
        progressBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        web.setVisibility(View.GONE);
    }

    /* Accessors used by the WebView clients and the back callback */

    public static ImageView getErrorImage(PaymentWebViewActivity activity) {
        return activity.errorImage;
    }

    public static TextView getErrorView(PaymentWebViewActivity activity) {
        return activity.errorView;
    }

    public static ActivityResultLauncher<Intent> getFileChooserLauncher(PaymentWebViewActivity activity) {
        return activity.fileChooserLauncher;
    }

    public static Boolean getHasSiteLoadError(PaymentWebViewActivity activity) {
        return activity.hasSiteLoadError;
    }

    public static ProgressBar getProgressBar(PaymentWebViewActivity activity) {
        return activity.progressBar;
    }

    public static ValueCallback getUploadCallback(PaymentWebViewActivity activity) {
        return activity.uploadCallback;
    }

    public static WebView getWeb(PaymentWebViewActivity activity) {
        return activity.web;
    }

    public static void setHasSiteLoadError(PaymentWebViewActivity activity, Boolean hasSiteLoadError) {
        activity.hasSiteLoadError = hasSiteLoadError;
    }

    public static void setUploadCallback(PaymentWebViewActivity activity, ValueCallback uploadCallback) {
        activity.uploadCallback = uploadCallback;
    }
}
