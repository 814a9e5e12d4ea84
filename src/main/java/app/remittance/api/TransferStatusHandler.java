/*
 * Sends a request over Volley and reduces the JSON reply to a code and a message for a
 * ResponseListener, without keeping any reply data. getInstance hands out one shared handler.
 * sendRequest stores the listener and the request text, then queues a MapRequest that calls back
 * into onResponse or onErrorResponse. parseResponse takes the code from "status" and the message
 * from "remark", and reports "SUCCESS" as "TRANS". Unlike the other handlers, the request is sent
 * once and is never retried.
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
public class TransferStatusHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "k";
    /**
     * Created by the first getInstance call and kept for every later call, along with that call's
     * Context.
     */
    public static TransferStatusHandler instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionStore helper;
    /**
     * Sent with both kinds of Crashlytics record, so it names the request that failed. It stays
     * "blank" until sendRequest runs.
     */
    public String lastRequest ="blank";

    /**
     * Overwritten by every sendRequest. A reply that arrives after a newer request has started
     * goes to the newer listener.
     */
    public ResponseListener listener;

    public TransferStatusHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransferStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferStatusHandler(context);
            helper = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Needs a String body. Any other type throws ClassCastException here.
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener hears a status-specific message when a response body came back. Other
            // failures get the generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;
                if (errorCode == 404) {
                    // Example: a 404 reply gives ("ERROR", notFoundMessage), and an unlisted code
                    // such as 502 gives serverErrorMessage.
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
        // Runs for every error after the listener has been told.
        logger.recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if(!jsonString.equals("null") && !jsonString.equals("")  && !jsonString.equals("[]")){
                // If "status" or "remark" is missing, getString throws and the catch reports
                // "ERROR".
                String statusCode = json.getString("status");
                String status = json.getString("remark");
                // "SUCCESS" reaches the listener as "TRANS" with the remark. Any other status,
                // such as "FAILED", is passed on unchanged.
                if (statusCode.equals("SUCCESS")){
                    listener.onResult("TRANS",status);
                }else{
                    listener.onResult(statusCode,status);
                }
            }else {
                listener.onResult("ELSE","Data not available at this time");
            }
        } catch (Exception e) {
            // The failure is recorded before the listener is called, so the record is kept even if
            // the listener throws.
            FirebaseCrashlytics logger;
            logger = FirebaseCrashlytics.getInstance();
            logger.recordException(new Exception(lastRequest+" "+jsonString));
            // This also runs when the listener throws inside the try, so the listener gets a
            // second call.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        // Logs the raw response after both outcomes when AppConstants.enabled is true.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: "+jsonString);
    }

    public void sendRequest(ResponseListener responseListener, String url, Map params) {
        listener = responseListener;

        MapRequest request = new MapRequest(url, params,this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString()+params.toString());
        lastRequest = url.toString()+params.toString();
        // The timeout is 300000 ms with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        // Queued only after the listener and lastRequest are set, so either callback can use them.
        requestQueue.add(request);
    }

}
