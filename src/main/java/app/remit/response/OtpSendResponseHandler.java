/*
 * Sends a request whose JSON object reply says whether an OTP was sent, and maps that reply to a
 * status code and message for the listener. sendRequest keeps the listener in the shared callback
 * field and queues a MapRequest. That request reports back to this instance through onResponse or
 * onErrorResponse.
 */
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

public class OtpSendResponseHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "l";
    public static OtpSendResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public OtpSendResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OtpSendResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OtpSendResponseHandler(context);
            // Static and created only with the first instance; later getInstance calls leave it as
            // is.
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
        // Timeouts and server errors alike reach the listener with this message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // Throws for any body that is not a JSON object, which the catch reports as ERROR.
            o = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {

                // message and response_type_id must exist as well; any missing key lands in the
                // catch.
                String msg=o.getString("message");
                String rsid=o.getString("response_type_id");
                // must be present, otherwise the response is treated as an error
                String rssid=o.getString("response_status_id");
                String status=o.getString("status");
                // Only status 0 together with type id 169 counts as sent, and rssid never affects
                // the choice. For example, status 0 with type 170 reaches the listener as
                // onResult("0", msg).
                if (status.equals("0") && rsid.equals("169")) {
                    callback.onResult("OTP", msg);
                }else
                {
                    callback.onResult(status, msg);
                }

            }
        } catch (Exception e) {
            // Logs the raw body before recording the exception, so the body travels with the
            // Crashlytics report.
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

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // The field holds only the latest listener, so overlapping requests all report to whoever
        // called last.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms for the first attempt, then one retry whose timeout becomes 600000 ms under
        // backoff 1.0, for up to 900000 ms in all.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }

}
