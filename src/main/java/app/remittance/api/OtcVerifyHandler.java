/*
 * Sends a request over Volley and turns the JSON reply into a code and a message for a
 * ResponseListener, without storing any reply data. Callers take the shared handler from
 * getInstance and call sendRequest. sendRequest stores the listener and the request text, then
 * queues a MapRequest whose callbacks are this object. parseResponse reads "statuscode" and
 * "status" and reports success under the fixed code "OTC". onErrorResponse maps HTTP codes to
 * AppConstants messages. Failures on both paths are recorded in Crashlytics with the request text.
 */
package app.remittance.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.session.SessionStore;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OtcVerifyHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "h";
    /**
     * One handler is shared by all callers. Its Context is the one passed to the first getInstance
     * call.
     */
    public static OtcVerifyHandler instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionStore helper;
    public String lastRequest ="blank";

    /**
     * Replaced by each sendRequest. A reply to an older request that arrives late is reported to
     * the newer listener.
     */
    public ResponseListener listener;

    public OtcVerifyHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OtcVerifyHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OtcVerifyHandler(context);
            helper = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body. Any other type throws ClassCastException before parsing
        // starts.
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener gets a status-specific message when an HTTP response with data exists,
            // and the generic server error message for other failures.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;
                if (errorCode == 404) {
                    // For example, a 500 reply gives ("ERROR", genericErrorMessage). Codes other
                    // than 404, 500, 503 and 504 give serverErrorMessage.
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics logger;
        logger = FirebaseCrashlytics.getInstance();
        // Runs after the try for every error, pairing the Volley error with the request that
        // failed.
        logger.recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if(!jsonString.equals("null") && !jsonString.equals("")  && !jsonString.equals("[]")){
                // A reply without either key throws here, and the catch reports "ERROR".
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // The success code "0" is reported as "OTC". Any other statuscode and its status
                // text go to the listener unchanged, so ("1", "Wrong code") stays as it is.
                if (statusCode.equals("0")) {
                    listener.onResult("OTC",status);
                }else{
                    listener.onResult(statusCode,status);
                }
            }else {
                listener.onResult("ELSE","Data not available at this time");
            }
        } catch (Exception e) {
            // This also runs when the listener throws inside the try, so the listener can hear
            // both its own result and "ERROR".
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics logger;
            logger = FirebaseCrashlytics.getInstance();
            // Records the request text together with the raw response text.
            logger.recordException(new Exception(lastRequest+" "+jsonString));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        // Logs the raw response after both success and failure when AppConstants.enabled is true.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: "+jsonString);
    }

    public void sendRequest(ResponseListener responseListener, String url, Map params) {
        listener = responseListener;

        MapRequest request = new MapRequest(url, params,this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString()+params.toString());
        lastRequest = url.toString()+params.toString();
        // With one retry and a multiplier of 1.0, Volley's DefaultRetryPolicy waits 300000 ms on
        // the first try and 600000 ms on the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
