package in.ixreto.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PaymentWebViewClient extends WebViewClient {
    public final PaymentWebViewActivity activity;
    public PaymentWebViewClient(PaymentWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {}

    @Override
    public final void onPageFinished(WebView view, String url) {
        // A failed load still fires onPageFinished, so the flag keeps the error view from being
        // hidden.
        if (!PaymentWebViewActivity.getHasSiteLoadError(activity)) {
            // If there is no error of loading site lets show the webview
            PaymentWebViewActivity.getProgressBar(activity).setVisibility(View.GONE);
            PaymentWebViewActivity.getErrorView(activity).setVisibility(View.GONE);
            PaymentWebViewActivity.getErrorImage(activity).setVisibility(View.GONE);
            PaymentWebViewActivity.getWeb(activity).setVisibility(View.VISIBLE);
        }else{
            PaymentWebViewActivity.getWeb(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        error.toString();
        // Subresource failures are ignored; only a main-frame failure replaces the page with the
        // error view.
        if (request.isForMainFrame()) {
            // Check if the request is for the main frame
            PaymentWebViewActivity.setHasSiteLoadError(this.activity, true);
            // Set the hasSiteLoadError flag when an error occurs
            PaymentWebViewActivity.getWeb(this.activity).setVisibility(View.GONE);
            // Hide the web view
            PaymentWebViewActivity.getProgressBar(this.activity).setVisibility(View.GONE);
            // Hide the progress bar
            PaymentWebViewActivity.getErrorImage(this.activity).setVisibility(View.VISIBLE);
            // Show error image
            PaymentWebViewActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
            // Show error view
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        errorResponse.toString();
        // HTTP status errors on the main frame are handled the same way as network errors.
        if (request.isForMainFrame()) {
            // Check if the request is for the main frame
            PaymentWebViewActivity.setHasSiteLoadError(this.activity, true);
            // Set the hasSiteLoadError flag when an error occurs
            PaymentWebViewActivity.getWeb(this.activity).setVisibility(View.GONE);
            // Hide the web view
            PaymentWebViewActivity.getProgressBar(this.activity).setVisibility(View.GONE);
            // Hide the progress bar
            PaymentWebViewActivity.getErrorImage(this.activity).setVisibility(View.VISIBLE);
            // Show error image
            PaymentWebViewActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
            // Show error view
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if ("pgresult".equals(request.getUrl().getScheme())) {
            return true;
        }
        return false;
    }// shouldOverrideUrlLoading ends
}
