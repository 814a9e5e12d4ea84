/*
 * Sends a MapRequest on the shared Volley queue and reports the outcome to a ResponseListener as a
 * kind and a text. Replies pass from onResponse to handleResponse, which passes a non-empty body
 * on as UPI. The bodies "null", "" and "[]" are reported as ELSE, and any Volley error is reported
 * as ERROR with a connectivity message. getInstance hands out one shared object, and each
 * sendRequest overwrites its callback field, so replies still pending go to the most recent
 * listener.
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

import listener.ResponseListener;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class UpiResponseHandler implements Response.Listener, Response.ErrorListener {
    public static UpiResponseHandler instance;
    public static SessionStore cacheHelper;
    public static final String TAG = "d";
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener callback;

    public UpiResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its SessionStore only on the first call; later calls ignore their
     * context and return the same object.
     */
    public static UpiResponseHandler getInstance(Context context) {
        if (instance == null ) {
            instance = new UpiResponseHandler(context);
            cacheHelper = new SessionStore(context);

        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes MapRequest delivers the body as a String.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    public void handleResponse(String response) {

        // A null body makes response.equals throw, and the catch reports that as ERROR.
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                callback.onResult("UPI", response);
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener responseCallBack, String url, final Map paramsMap) {
        this.callback = responseCallBack;

        Request stringRequest = new MapRequest(url, paramsMap, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + paramsMap.toString());
        // The timeout is 5 * 60 * 1000 = 300000 ms, with one retry; a backoff multiplier of 1
        // keeps the same timeout on that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));
        requestQueue.add(stringRequest);
    }
}
