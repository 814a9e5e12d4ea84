/*
 * Sends a call request whose JSON reply carries statuscode and status, and reports the outcome to
 * the caller's ResponseListener under the code "CALL". sendRequest wraps the request in anonymous
 * listeners that restore this request's listener on the shared instance before delegating to
 * onResponse or onErrorResponse. Every network error, whatever its status, is reported as "ERROR"
 * with a fixed connection message.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class StatusResponseHandler implements Response.Listener, Response.ErrorListener {
    public static StatusResponseHandler instance;
    public static SessionStore dataStore;
    public static final String TAG = "h";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public StatusResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static StatusResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponseHandler(context);
            dataStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No status code is examined, so timeouts, 404 and 500 all give the same message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // "null", "" and "[]" give "ELSE" and are also logged as exceptions with the request
            // text.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
                AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            } else {
                // A missing key throws and ends in the catch as "ERROR".
                String STATUSCODE = jObj.getString("statuscode");
                String STATUS = jObj.getString("status");
                // The code decides only the text: {"statuscode":"FAILED","status":"Low"} gives
                // ("CALL", "Low"), and an unknown code gives ("CALL", "Data not available at this
                // time").
                if (STATUSCODE.equals("SUCCESS")) {
                    callback.onResult("CALL", STATUS);
                } else if (STATUSCODE.equals("FAILED")) {
                    callback.onResult("CALL", STATUS);
                } else {
                    callback.onResult("CALL", "Data not available at this time");
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Each request keeps its own callback, which is restored just before its reply is handled, so
     * overlapping requests each answer their own caller.
     */
    public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
        this.callback = callback;
        // A final copy captured by the anonymous listeners, unaffected by later sendRequest calls.
        final ResponseListener requestCallback = callback;
        MapRequest sr = new MapRequest(URL, mapRequest, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                StatusResponseHandler.this.callback = requestCallback;
                StatusResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusResponseHandler.this.callback = requestCallback;
                StatusResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, URL.toString() + mapRequest.toString());
        }
        lastRequest = URL.toString() + mapRequest.toString();
        int socketTimeout = 300000;//300 seconds
        // One retry is allowed; with a multiplier of 1 the timeout grows from 300000 to 600000 ms
        // for it.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1);
        sr.setRetryPolicy(policy);
        requestQueue.add(sr);
    }
}
