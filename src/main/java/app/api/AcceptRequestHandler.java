/*
 * Sends a request through the shared Volley queue and turns the reply into one "ACCEPT", "ELSE" or
 * "ERROR" result on a ResponseListener. Callers get the handler from getInstance and call
 * sendRequest, which stores the listener and a request summary in fields that Volley's onResponse
 * and onErrorResponse callbacks read later. A successful body goes to parseResponse, which needs a
 * JSON object with both statuscode and status and passes on the status text. Network failures are
 * mapped from HTTP status to AppConstants messages. Both failure paths also send a Crashlytics
 * report built from lastRequest.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AcceptRequestHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "r0";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Holds the URL plus params of the latest sendRequest; crash reports begin with it, so reports
     * made before any request begin with "blank".
     */
    public String lastRequest = "blank";
    /**
     * Target of every result; sendRequest sets it and both Volley callbacks read it.
     */
    public ResponseListener listener;
    public static AcceptRequestHandler instance;
    public static SessionStore sharedHelper;

    public AcceptRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and its SessionStore on the first call only; later calls ignore their
     * context and keep the first one.
     */
    public static AcceptRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequestHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires MapRequest to deliver the body as a String; any other type throws
        // ClassCastException before parsing starts.
        String stringResponse = (String) response;
        parseResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Only responses that carry a status code and body reach this mapping; other
                // failures are reported with the generic server error message below.
                if (errorRes.statusCode == 404)
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                else if (errorRes.statusCode == 500)
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                else if (errorRes.statusCode == 503)
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                else if (errorRes.statusCode == 504)
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if anything in the mapping above throws; the listener then gets the generic
            // server error.
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after the listener has been told, on every error path, and records the request
        // summary with Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // read only so that a missing field fails the parse
                jsonObject.getString("statuscode");
                // The statuscode value is never compared, so
                // {"statuscode":"FAILED","status":"Insufficient"} still yields onResult("ACCEPT",
                // "Insufficient").
                String Status = jsonObject.getString("status");
                listener.onResult("ACCEPT", Status);
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            // A body that is not a JSON object, or one that lacks either key, lands here; the raw
            // body is reported and the listener gets fixed error text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        Request myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Sets a 300000 ms (5 × 60000) timeout, one retry and a backoff of 1.0. Volley adds
        // timeout × 1.0 on retry, so the retry waits 600000 ms. A server that never answers delays
        // onErrorResponse by about 15 minutes.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
