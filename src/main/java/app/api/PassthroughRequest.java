/*
 * Fetches text over the shared Volley queue and stores any non-empty reply through
 * SessionStore.setOperators, without parsing it and without notifying the caller's listener.
 * sendRequest records the listener and the request text on the instance from getInstance and
 * queues a MapRequest that is answered by onResponse or onErrorResponse. Failures are only logged
 * when logging is enabled and reported to Crashlytics with the stored request text.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

public class PassthroughRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "c";
    /**
     * Set only by getInstance; handleResponse writes through it, so an instance built with the
     * constructor before any getInstance call leaves it null, and the write then fails into the
     * catch.
     */
    public static SessionStore helper;

    public static PassthroughRequest instance;

    public RequestQueue requestQueue;
    public Context context;
    public String lastRequest = "blank";
    public ResponseListener callback;


    public PassthroughRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    public static PassthroughRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PassthroughRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // Assumes a String delivery; any other type throws ClassCastException here.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // No listener is called on any error; the HTTP reply only decides whether the message
            // is logged.
            if (networkResponse != null && networkResponse.data != null) {
                if (AppConstants.enabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {

        try {
            // The reply is stored exactly as received; "null", "" and "[]" skip the store, leaving
            // the previously stored value in place.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                helper.setOperators(response);
            }
        } catch (Exception ex) {
            // A failing store is reported with the request and reply text, and the caller is not
            // told.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }

        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response.toString());
        }

    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        callback = context;
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        lastRequest = path.toString() + params.toString();
        // One retry with backoff 1.0: attempts time out at 300000 ms and then 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

}
