/*
 * Sends a request built from a parameter map through the app's shared Volley queue and turns the
 * outcome into one call on a ResponseListener. sendRequest stores the listener and URL in instance
 * fields, builds a MapRequest with this object as both success and error listener, and queues it.
 * Success bodies go through handleResponse, which reports empty-looking bodies as "ELSE" and
 * anything else as "KYC_VALID". Errors go through onErrorResponse, which maps the HTTP status to a
 * message and reports to Crashlytics.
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

public class KycRequester implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "c";
    public static KycRequester instance;
    public Context context;
    public String lastRequest = "blank";
    public static SessionStore cacheHelper;
    public ResponseListener callback;
    public RequestQueue requestQueue;

    public KycRequester(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily created singleton: the Context from the first call is kept for the life of the
     * instance, and cacheHelper is created only alongside it.
     */
    public static KycRequester getInstance(Context context) {
        if (instance == null) {
            instance = new KycRequester(context);
            cacheHelper = new SessionStore(context);
        }
        return instance;

    }


    @Override
    public void onResponse(Object response) {
        // The cast requires the queued request to deliver a String; any other type throws
        // ClassCastException before handleResponse runs.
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
                    // Any other status that has a body, for example 502 or 401, falls through to
                    // the generic server error message.
                    callback.onResult("ERROR", AppConstants.serverErrorMessage);

                }
                if (AppConstants.enabled)

                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }

        } catch (Exception e) {
            // Reached if reading the response or the listener call throws; the listener is then
            // called again with the generic server error.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);

        }

        // Reported on every error, with the last URL attached.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response1) {
        try {
            // Example: a body of "[]" or "" yields ("ELSE", ...), while "{}" is not matched and
            // yields ("KYC_VALID", "{}"). A null body throws NullPointerException here and lands
            // in the catch.
            if (response1.equals("null") || response1.equals("") || response1.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");

            } else {
                callback.onResult("KYC_VALID", response1);
            }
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
        // Replaces the previous listener, so a reply still pending from an earlier call is
        // delivered to this one.
        callback = CallBack;
        Request prequest = new MapRequest(URL, jsonBody, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + jsonBody.toString());
        lastRequest = URL.toString();
        // Five-minute initial timeout and one retry; with a backoff multiplier of 1.0 Volley
        // doubles the timeout for the retry, to 600000 ms.
        prequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(prequest);
    }


}
