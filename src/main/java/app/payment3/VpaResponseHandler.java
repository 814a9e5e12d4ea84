/*
 * Sends a MapRequest on the shared Volley queue and turns the JSON reply or Volley error into a
 * kind and a text for a ResponseListener. handleResponse reads status and remark: SUCCESS yields
 * VPA with the remark, FAILED passes both through, and any other status is passed with a fixed
 * message. Volley errors are mapped by HTTP status code to messages from AppConstants, and every
 * error is also sent to AppLogger under the request key.
 */
package app.payment3;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;

import logging.AppLogger;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

/**
 * Each sendRequest uses its own handler holding that call's callback and requestKey, so every
 * reply reaches the callback that sent it and is logged under its own key.
 */
public class VpaResponseHandler implements Response.Listener, Response.ErrorListener {
    public static VpaResponseHandler instance;
    public static SessionStore cacheHelper;
    public static final String TAG = "c";
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener callback;
    /**
     * Stays "blank" on any handler whose key sendRequest never set.
     */
    public String requestKey = "blank";

    public VpaResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its SessionStore only on the first call; contexts passed later are
     * ignored.
     */
    public static VpaResponseHandler getInstance(Context context) {
        if (instance == null ) {
            instance = new VpaResponseHandler(context);
            cacheHelper = new SessionStore(context);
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
            // An error without a network response or body gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Codes without a case fall to default: for example, 401 gives serverErrorMessage,
                // while 503 gives maintenanceMessage.
                switch (error.networkResponse.statusCode) {
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                }
                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // Runs after every error, whichever branch reported it, so the log line carries the key of
        // the failed call.
        AppLogger.getInstance().logException(new Exception(requestKey + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // Parsing comes first, so a body that is not a JSON object, such as "[]", throws here
            // and is reported as ERROR.
            JSONObject jsonResponse =  new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // getString throws when status or remark is missing, which also leads to ERROR.
                String status = jsonResponse.getString("status");
                String remark = jsonResponse.getString("remark");
                if (status.equals("SUCCESS")) {
                    callback.onResult("VPA", remark);
                } else if (status.equals("FAILED")) {
                    callback.onResult(status, remark);
                } else {
                    // For example, status PENDING yields the pair PENDING and "Data not available
                    // at this time".
                    callback.onResult(status,"Data not available at this time");
                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw body is logged under the request key so the failing reply can be traced to
            // its call.
            AppLogger.getInstance().logException(new Exception(requestKey + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener responseCallBack, String url, final Map paramsMap) {

        this.callback = responseCallBack;
        // The key is the URL followed by the parameter map's toString output.
        this.requestKey =url.toString() +paramsMap.toString();
        // The shared instance's fields still change on every call, but the queued request reports
        // only through this new handler and its copies of the callback and key.
        VpaResponseHandler handler = new VpaResponseHandler(context);
        handler.callback = responseCallBack;
        handler.requestKey = this.requestKey;

        Request stringRequest = new MapRequest(url, paramsMap, handler, handler);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + paramsMap.toString());
        // There is one attempt with a 300000 ms timeout and no retries, so the backoff multiplier
        // of 0 never comes into play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0));
        requestQueue.add(stringRequest);
    }
}
