/*
 * Connects a page's file input to the Android chooser. The WebView's result callback is stored on
 * PaymentWebViewActivity, and the chooser is started through that activity's fileChooserLauncher.
 * The launcher's result handler later passes the picked Uri to the page and clears the stored
 * callback.
 */
package in.ixreto.lib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PaymentChromeClient extends WebChromeClient {
    public final PaymentWebViewActivity activity;
    public PaymentChromeClient(PaymentWebViewActivity activity) {
        this.activity = activity;
    }

    /* bridge <input type="file"> to native picker */
    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> fpCb, FileChooserParams params) {
        // cancel any previous callback
        ValueCallback oldCallback = PaymentWebViewActivity.getUploadCallback(this.activity);
        // A request still pending from an earlier chooser gets null, which tells the page that
        // pick was cancelled before it is replaced.
        if (oldCallback != null) oldCallback.onReceiveValue(null);
        // The callback is stored before launching so the activity's result handler can find it.
        PaymentWebViewActivity.setUploadCallback(activity, fpCb);
        try {
            // Launch intent for choosing a file
            Intent chooserIntent = Intent
                    .createChooser(params.createIntent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false), "Select payment screenshot");
            // The result arrives in the activity's launcher lambda, which trims it to one Uri and
            // resolves fpCb.
            PaymentWebViewActivity.getFileChooserLauncher(activity).launch(chooserIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            // When no app can handle the chooser, the stored callback is cleared and false tells
            // the WebView that fpCb will not be used.
            PaymentWebViewActivity.setUploadCallback(activity, null);
            return false;
        }
    }
}
