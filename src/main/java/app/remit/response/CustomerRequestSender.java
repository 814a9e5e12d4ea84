package app.remit.response;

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
 * Singleton handler for the Eko customer registration (CreateCustomer). On success the server sends
 * the customer an OTP; its reference is kept in the session for the verification step and the
 * caller gets "00". Any other status is passed through with the server message.
 */
public class CustomerRequestSender implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "CustomerRequestSender";
    public static CustomerRequestSender instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public CustomerRequestSender(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared session, so the first context passed
     * is the one kept.
     */
    public static CustomerRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerRequestSender(context);
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest delivers the body as a String.
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, including timeouts and HTTP errors, reaches the caller as "ERROR".
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // Parsing runs before the empty checks, so a body that is not a JSON object goes to the
            // catch block.
            o = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                // Eko-style reply: every one of these keys must be present.
                String status=o.getString("status");
                String remark=o.getString("message");
                String rtid=o.getString("response_type_id");
                String rsid=o.getString("response_status_id");
                if (status.equals("0")) {
                    // keep the OTP reference in the session for the verification step
                    JSONObject data = new JSONObject(o.getString("data"));
                    // A missing otp_ref_id throws, so the caller gets "ERROR" and the session
                    // keeps its previous reference.
                    String otp_ref_id = data.getString("otp_ref_id");
                    session.setOtpRefId(otp_ref_id);
                    // Success is reported as "00", not the server's "0".
                    callback.onResult("00", remark);
                } else {
                    // Any other status goes to the caller unchanged, as the server's string.
                    callback.onResult(status, remark);
                }
            }
        } catch (Exception e) {
            // The raw body is logged before the exception so the failing reply can be read next to
            // it.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void send(ResponseListener callback, String url, Map params) {
        // Only the latest callback is kept: a second request sent before the first answers takes
        // over its result.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Timeout of 300000 ms (five minutes) per attempt with one retry and backoff 1.0, so a
        // dead connection can take about ten minutes to reach onErrorResponse.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
