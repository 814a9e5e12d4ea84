/*
 * Holds a payment session's id, debug flag and merchant callback. The Builder requires a session
 * id. The config is passed to the payment activity as a Parcelable, but only sessionId and debug
 * are written to the parcel, so a copy rebuilt from a parcel has a null callback. buildGatewayUrl
 * turns the session id into the page address that the activity loads.
 */
package in.ixreto.lib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class PaymentConfig implements Parcelable {
    public final String sessionId;
    public final boolean debug;
    /**
     * Not parcelled; it reaches the activity only through objects that hold it directly, never
     * through a parcel.
     */
    public final PaymentCallback callback;
    public PaymentConfig(PaymentConfig.Builder b){
        sessionId = b.sessionId; debug=b.debug; callback=b.callback;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: sessionId first, then debug as
     * a byte where any nonzero value means true.
     */
    public PaymentConfig(Parcel in) {
        sessionId = in.readString();
        debug = in.readByte() != 0;
        callback = null;
    }

    /**
     * Parcelable requires this static CREATOR so getParcelableExtra can rebuild the config.
     */
    public static final Creator<PaymentConfig> CREATOR = new PaymentConfigCreator();

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDebug() {
        return debug;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    public static final class Builder {
        private final Context ctx;
        private String sessionId, vpa, amount;
        private boolean debug;
        private PaymentCallback callback;

        public Builder(Context context) { this.ctx=context.getApplicationContext(); }
        public Builder sessionId(String id) {sessionId=id; return this;}
        public Builder enableDebug(boolean d) {debug=d; return this;}
        public Builder callback(PaymentCallback c) {callback=c; return this;}
        public PaymentConfig build() {
            // Throws NullPointerException with "sessionId required" when sessionId was never set;
            // an empty string still passes.
            Objects.requireNonNull(sessionId, "sessionId required");
            return new PaymentConfig(this);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order must match the Parcel constructor, or debug would be read from the wrong
        // position.
        dest.writeString(sessionId);
        dest.writeByte((byte) (debug ? 1 : 0));
    }

    /**
     * openUrl is appended without encoding, so it must already be safe for a query string. The
     * gateway's host follows the "portal.url" setting, like AppConstants.siteUrl.
     */
    public String buildGatewayUrl(String openUrl) {
        return  System.getProperty("portal.url", "https://pay-gateway.example") + "/gateway/iframe_pay/"
                + sessionId +
                "?open_url=" + openUrl;
    }
}
