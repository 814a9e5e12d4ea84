package in.ixreto.lib;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final PaymentWebViewActivity activity;

    public BackPressCallback(PaymentWebViewActivity activity) {
        // Enabled from the start, so system back never reaches the default handler while this
        // activity is showing.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // Back only works after a load error; otherwise it is swallowed so the user cannot leave
        // mid-payment.
        if (PaymentWebViewActivity.getHasSiteLoadError(activity)) {
            // If an error occurred during site loading, invoke the onCancel callback and finish the activity
            // The callback is null if PaymentSdk.clear() ran or the process was recreated.
            if (PaymentSdk.callback != null) PaymentSdk.callback.onCancel();
            activity.finish();
        }
    }
}
