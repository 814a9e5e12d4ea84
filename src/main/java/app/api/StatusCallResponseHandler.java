/*
 * Sends a request whose JSON reply carries statuscode and status, and reports them to the caller's
 * ResponseListener. sendRequest builds a fresh handler for each request, holding that request's
 * listener and request text, and that handler receives the reply through onResponse or
 * onErrorResponse. handleResponse passes "SUCCESS" and "FAILED" through with the server's status
 * text, and any other code with a fixed message. HTTP failures become "ERROR" with a message
 * chosen by status code.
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

public class StatusCallResponseHandler implements Response.Listener, Response.ErrorListener {
    public static StatusCallResponseHandler instance;
    public static SessionStore dataStore;
    public static final String TAG = "j";
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener callback;
    public String lastRequest = "blank";


    public StatusCallResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Created on the first call only; it keeps the first Context and creates the static session
     * store once.
     */
    public static StatusCallResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusCallResponseHandler(context);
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
        try {
            // With no network response the caller gets the generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;

                // 404, 500, 503 and 504 each get their own AppConstants message; other statuses
                // get serverErrorMessage.
                switch (errorCode) {
                    case 404:
                        // Handle 404 error
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        // Handle 500 error
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        // Handle 503 error
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        // Handle 504 error
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        // Handle other errors
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }

                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // Text that is not a JSON object throws here and is reported as "ERROR".
            JSONObject jObj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                String STATUSCODE = jObj.getString("statuscode");
                String STATUS = jObj.getString("status");
                // {"statuscode":"SUCCESS","status":"Done"} gives ("SUCCESS", "Done");
                // {"statuscode":"HOLD","status":"x"} gives ("HOLD", "Data not available at this
                // time").
                if (STATUSCODE.equals("SUCCESS")) {
                    callback.onResult(STATUSCODE, STATUS);
                } else if (STATUSCODE.equals("FAILED")) {
                    callback.onResult(STATUSCODE, STATUS);
                } else {
                    callback.onResult(STATUSCODE, "Data not available at this time");
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Each request gets its own handler holding its callback.
     */
    public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
        // The instance's own fields are updated too, but the reply to this request is handled by
        // the new handler below.
        this.callback = callback;
        // The new handler gets its own queue reference through its constructor, yet the request is
        // added to this instance's queue.
        StatusCallResponseHandler handler = new StatusCallResponseHandler(context);
        handler.callback = callback;
        MapRequest sr = new MapRequest(URL, mapRequest, handler, handler);
        if (AppConstants.enabled) {
            Log.e(TAG, URL.toString() + mapRequest.toString());
        }
        lastRequest = URL.toString() + mapRequest.toString();
        // Copied so that the per-request handler logs its own request text on failure.
        handler.lastRequest = lastRequest;
        int socketTimeout = 300000;//300 seconds
        // One retry is allowed; with a multiplier of 1 Volley uses 300000 ms, then 600000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1);
        sr.setRetryPolicy(policy);
        requestQueue.add(sr);
    }
}
