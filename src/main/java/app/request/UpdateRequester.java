/*
 * Queues a request built from a parameter map on the app's shared Volley queue and reports the
 * outcome to a ResponseListener. The single shared instance keeps the latest listener and URL in
 * fields set by sendRequest and acts as both the success and error listener of the request. Any
 * success body, empty or not, is passed on unchanged with status "UPDATE". Errors are turned into
 * a status-specific message and recorded in Crashlytics along with the last URL.
 */
package app.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class UpdateRequester implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "b";
    public static UpdateRequester instance;
    public Context context;
    public String lastRequest = "blank";
    public static SessionStore cacheHelper;
    public ResponseListener callback;

    public RequestQueue requestQueue;

    public UpdateRequester(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call creates the instance and cacheHelper; later calls ignore their Context
     * and return the same object.
     */
    public static UpdateRequester getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequester(context);
            cacheHelper = new SessionStore(context);
        }

        return instance;

    }

    @Override
    public void onResponse(Object response) {
        // Requires the request to deliver a String; a different type throws ClassCastException
        // here.
        String str = (String) response;
        handleResponse(str);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The status is mapped only when the error holds a response whose b field is non-null.
        // Otherwise the listener gets the generic server error message.
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int StatusCode = response.statusCode;

                // Map the HTTP status to a user-facing message
                if (StatusCode == 404) {
                    callback.onResult("ERROR", AppConstants.notFoundMessage);

                } else if (StatusCode == 500) {
                    callback.onResult("ERROR", AppConstants.genericErrorMessage);

                } else if (StatusCode == 503) {
                    callback.onResult("ERROR", AppConstants.maintenanceMessage);

                } else if (StatusCode == 504) {
                    callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);

                } else {

                    // Example: a 401 or 502 with a body reaches this branch and gets the generic
                    // server error text.
                    callback.onResult("ERROR", AppConstants.serverErrorMessage);

                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            // Covers a throw while reading the response or inside the listener; in the latter case
            // the listener is called a second time.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Reported on every error, with the last URL so the failing call can be traced.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response1) {
        try {
            // No filtering: "", "[]" and "null" are all passed through as ("UPDATE", body).
            callback.onResult("UPDATE", response1);
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response1));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response1);

    }

    public void sendRequest(ResponseListener CallBack, String URL, Map jsonBody) {
        // Overwrites the stored listener, so an earlier request that has not yet finished reports
        // to this new listener.
        callback = CallBack;
        Request prequest = new MapRequest(URL, jsonBody, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + jsonBody.toString());
        lastRequest = URL.toString();
        // 300000 ms for the first attempt, then one retry whose timeout Volley doubles to 600000
        // ms because the multiplier is 1.0.
        prequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(prequest);
    }
}
