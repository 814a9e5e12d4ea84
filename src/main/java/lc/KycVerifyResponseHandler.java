package lc;

import android.content.Context;

/**
 * Sends the Eko KYC OTP for verification (ekoKycVerifyUserUrl). The reply is the Eko-style envelope {status, message, ...}; its
 * status (for example 1317, 1282, 302, 876 or 0) is passed to the listener as the code, with the
 * message. Used by KycActivity and the Eko money screen. The request and reply handling are
 * KycOtpRequestResponseHandler's.
 */
public class KycVerifyResponseHandler extends KycOtpRequestResponseHandler {

    /**
     * A separate singleton with its own callback and lastRequest. The static session field is the
     * superclass's and is shared.
     */
    public static KycVerifyResponseHandler instance;

    public KycVerifyResponseHandler(Context context) {
        super(context);
    }

    public static KycVerifyResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new KycVerifyResponseHandler(context);
        }
        return instance;
    }
}
