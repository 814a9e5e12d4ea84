package bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import in.ixreto.lib.DeviceInfo;
import in.ixreto.lib.DeviceInfoUtil;
import in.ixreto.lib.ImageUtil;
import in.ixreto.lib.PaymentCallback;
import in.ixreto.lib.PaymentResult;
import in.ixreto.lib.PaymentWebViewActivity;
import in.ixreto.lib.PgError;

/**
 * JavaScript interface added to the payment page as "PgBridge". The page reports the outcome of
 * the payment through it (onPaymentSuccess / onPaymentFailure / onPaymentCancel); each outcome is
 * handed to the merchant's PaymentCallback on the UI thread and closes the payment screen.
 * Bridge methods run on the WebView's JavaBridge thread, never on the UI thread.
 */
public class PaymentJsBridge {

    private final PaymentWebViewActivity activity;
    private final PaymentCallback callback;

    public PaymentJsBridge(PaymentWebViewActivity activity, PaymentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Payment succeeded. json: {"transactionId","clientTransactionId","amount","provider","time"};
     * a missing key is passed on as null.
     */
    @JavascriptInterface
    public void onPaymentSuccess(String json) {
        final PaymentResult result;
        try {
            JSONObject o = new JSONObject(json);
            // Missing or malformed fields become null rather than failing the payment.
            result = new PaymentResult(opt(o, "transactionId"), opt(o, "clientTransactionId"),
                    opt(o, "amount"), opt(o, "provider"), opt(o, "time"));
        } catch (JSONException | NullPointerException e) {
            finishWith(() -> callback.onFailure(new PgError(PgError.ERR_INVALID, "Invalid payment result: " + json)));
            return;
        }
        finishWith(() -> callback.onSuccess(result));
    }

    /** Payment failed. json: {"code": one of the PgError ERR_ values, "msg": text}. */
    @JavascriptInterface
    public void onPaymentFailure(String json) {
        PgError error;
        try {
            JSONObject o = new JSONObject(json);
            // optInt falls back to ERR_UNKNOWN when code is missing or not a number.
            error = new PgError(o.optInt("code", PgError.ERR_UNKNOWN), o.optString("msg", "Payment failed"));
        } catch (JSONException | NullPointerException e) {
            // Text that does not parse is passed on as the message itself.
            error = new PgError(PgError.ERR_UNKNOWN, json != null ? json : "Payment failed");
        }
        final PgError pgError = error;
        finishWith(() -> callback.onFailure(pgError));
    }

    /** The user cancelled the payment on the page. */
    @JavascriptInterface
    public void onPaymentCancel() {
        finishWith(() -> callback.onCancel());
    }

    /** Gives the page the device snapshot (JSON) and tells the merchant it was gathered. */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Gathered on the bridge thread; only the merchant notification is posted to the UI
        // thread.
        final DeviceInfo info = DeviceInfoUtil.collect(activity);
        if (callback != null) {
            activity.runOnUiThread(() -> callback.onDeviceInfo(info));
        }
        // The page gets the JSON back at once, whether or not the callback has run yet.
        return DeviceInfoUtil.toJson(info);
    }

    /**
     * Shares an image the page hands over as base64 (e.g. the payment QR) with another app, through
     * the SDK's FileProvider (authority packageName + ".pg.provider"). Returns false if it fails.
     */
    @JavascriptInterface
    public boolean shareImage(String base64) {
        try {
            // A decode failure throws here and gives false; true only means the chooser was
            // queued.
            final Uri uri = ImageUtil.base64ToUri(activity, base64);
            activity.runOnUiThread(() -> {
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, "Share"));
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String opt(JSONObject o, String key) {
        // isNull is true for a missing key and for JSON null, so neither reaches the result as
        // text.
        return o.isNull(key) ? null : o.optString(key);
    }

    /** Delivers the outcome on the UI thread, then closes the payment screen. */
    private void finishWith(final Runnable delivery) {
        activity.runOnUiThread(() -> {
            // Only the first outcome counts: once the screen is finishing, later reports are
            // dropped.
            if (activity.isFinishing()) {
                return;
            }
            if (callback != null) {
                delivery.run();
            }
            // The screen closes even when no callback was given.
            activity.finish();
        });
    }
}
