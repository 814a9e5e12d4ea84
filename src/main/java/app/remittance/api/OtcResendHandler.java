/*
 * Sends a request over Volley and reduces the JSON reply to a code and a message for a
 * ResponseListener. None of the reply data is stored. getInstance supplies one shared handler.
 * sendRequest stores the listener and the request text before it queues a MapRequest that calls
 * back into onResponse or onErrorResponse. parseResponse reads "statuscode" and "status" and
 * reports success as the fixed code "RESEND". HTTP failures are mapped to AppConstants messages
 * and recorded in Crashlytics.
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
public class OtcResendHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "i";
    public static OtcResendHandler instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionStore helper;
    /**
     * Read by both Crashlytics calls. It stays "blank" until the first sendRequest.
     */
    public String lastRequest ="blank";

    /**
     * Overwritten by every sendRequest, so an earlier reply that arrives late is reported to the
     * newer listener.
     */
    public ResponseListener listener;

    public OtcResendHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the handler and the static SessionStore from its Context. Later calls
     * ignore their argument.
     */
    public static OtcResendHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OtcResendHandler(context);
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
            // Errors without a network response body reach the listener as a generic server error.
            // They are also sent to the logger below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;
                if (errorCode == 404) {
                    // Example: a 404 gives ("ERROR", notFoundMessage), and an unlisted code such
                    // as 401 gives serverErrorMessage.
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
        // Placed after the try, so the record is made even when a listener call threw.
        logger.recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if(!jsonString.equals("null") && !jsonString.equals("")  && !jsonString.equals("[]")){
                // Both keys must exist. A missing key throws and the catch reports "ERROR".
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // The success code "0" reaches the listener as "RESEND". Any other code is passed
                // on unchanged with its status text, so ("2", "Expired") stays ("2", "Expired").
                if (statusCode.equals("0")) {
                    listener.onResult("RESEND",status);
                }else{
                    listener.onResult(statusCode,status);
                }
            }else {
                listener.onResult("ELSE","Data not available at this time");
            }
        } catch (Exception e) {
            // This also runs when the listener throws inside the try, so the listener gets a
            // second call.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics logger;
            logger = FirebaseCrashlytics.getInstance();
            // Records the request text with the raw response, so the failing reply can be seen.
            logger.recordException(new Exception(lastRequest+" "+jsonString));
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
        // With one retry and a multiplier of 1.0, Volley's DefaultRetryPolicy gives 300000 ms for
        // the first try and 600000 ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
