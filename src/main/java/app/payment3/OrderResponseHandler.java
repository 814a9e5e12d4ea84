/*
 * Sends a MapRequest built from a URL and parameter map through the shared request queue and turns
 * the text reply into one ResponseListener result. postRequest stores the listener and queues the
 * request with this object as both success and error listener; Volley then calls onResponse or
 * onErrorResponse, which report through that stored listener.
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

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

/**
 * Handler for the UPI add-money order requests (generateOrderUpiNative*): the reply
 * {orderid, deeplink, callback[, data]} is passed on raw under "ORDERID"; a reply whose
 * statuscode is FAILED is passed on as ("FAILED", status).
 */
public class OrderResponseHandler implements Response.Listener, Response.ErrorListener {
    /**
     * One shared instance: the first context passed to getInstance supplies the queue, and later
     * contexts are ignored.
     */
    public static OrderResponseHandler instance;
    public static SessionStore cacheHelper;
    public static final String TAG = "e";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Overwritten by each postRequest, so when two requests overlap, both replies go to the
     * listener of the later one.
     */
    public ResponseListener callback;

    public OrderResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OrderResponseHandler getInstance(Context context) {
        if (instance == null ) {
            instance = new OrderResponseHandler(context);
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
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    public void handleResponse(String response) {

        try {
            // "null", an empty body and "[]" count as no data and are reported as "ELSE" before
            // any JSON parsing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject reader = new JSONObject(response);
                // optString yields "" for a missing key, so a reply without statuscode counts as
                // success and is passed on whole as "ORDERID".
                if (reader.optString("statuscode").equals("FAILED")) {
                    callback.onResult("FAILED", reader.optString("status"));
                } else {
                    callback.onResult("ORDERID", response);
                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            // Reached when the body is not a JSON object or the listener itself throws; in that
            // second case the listener gets another call, with "ERROR".
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void postRequest(ResponseListener responseCallBack, String url, final Map paramsMap) {
        this.callback = responseCallBack;

        Request stringRequest = new MapRequest(url, paramsMap, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + paramsMap.toString());
        // 5 * 60 * 1000 = 300000 ms timeout, with zero retries and zero backoff, so a slow or
        // failed request is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0));
        requestQueue.add(stringRequest);
    }
}
