package in.ixreto.lib;

import android.app.Activity;
import android.content.Intent;

import java.util.Objects;

/**
 * Entrypoints for merchants
 */
public final class PaymentSdk {
    /**
     * Both fields are volatile, so the UI thread and JS bridge threads see writes made by init()
     * or clear().
     */
    public static volatile PaymentConfig  config;
    /** Same callback instance is passed to JS layer */
    public static volatile PaymentCallback callback;

    /** Stores the config and its callback */
    public static void init(PaymentConfig cfg) {
        config   = cfg;
        // The callback is copied out of the config because the parcelled copy sent to the activity
        // loses it.
        callback = cfg.getCallback();
    }

    /** Start the payment flow (WebView) */
    public static void startPayment(Activity activity) {
        Objects.requireNonNull(config, "Call init() first");
        Intent i = new Intent(activity, PaymentWebViewActivity.class);
        // Only sessionId and debug survive this extra; the activity reaches the callback through
        // PaymentSdk.callback.
        i.putExtra("config", config);
        activity.startActivity(i);
    }

    /** Clears the stored config and callback */
    public static void clear() {config = null; callback  = null;}
}
