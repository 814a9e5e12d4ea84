package lc;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;
import listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Asks the portal to send the Eko KYC OTP (ekoKycRequestOtpUrl). The reply is the Eko-style envelope {status, message, ...}; its
 * status (for example 1317, 1282, 302, 876 or 0) is passed to the listener as the code, with the
 * message. Used by KycActivity and the Eko money screen.
 */
public class KycOtpRequestResponseHandler implements Response.Listener, Response.ErrorListener {

    /**
     * Used only in Log output, and only when AppConstants.enabled.
     */
    public static final String TAG = "o1";
    public static KycOtpRequestResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Static, and set only when this class's getInstance creates the instance.
     */
    public static SessionStore session;
    public ResponseListener callback;
    /**
     * Holds "blank" until the first sendRequest. It is recorded with every failure.
     */
    public String lastRequest = "blank";

    public KycOtpRequestResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance, so the first context passed is the one kept.
     */
    public static KycOtpRequestResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new KycOtpRequestResponseHandler(context);
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network or HTTP failure becomes "ERROR" with the same message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // "null", "" and "[]" give "ELSE" without parsing. Any other body must be an object
            // with status and message, or it becomes "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                o = new JSONObject(response);
                // Android's getString turns a numeric status into text, so 1317 reaches the
                // listener as "1317".
                String status = o.getString("status");
                String message = o.getString("message");
                callback.onResult(status, message);
            }
        } catch (Exception e) {
            // The raw body goes to the crash log before the exception is recorded.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after the listener has run, in every case.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Only the latest callback is kept; an earlier pending request reports to it too.
        this.callback = callback;
        // This object is both the reply listener and the error listener.
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout, 1 retry, multiplier 1.0.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // The first attempt waits 300000 ms and the retry 600000 ms, so up to 900000 ms can pass
        // before an error is reported.
        requestQueue.add(objectRequest);
    }
}
