/*
 * Reports a request's outcome to a single stored ResponseListener. sendRequest saves the listener
 * and a description of the request, then queues a MapRequest with this object as both its success
 * and error listener. A reply goes through handleResponse, which passes it on under resultTag once
 * it parses as JSON. A failure goes through onErrorResponse, which turns the HTTP status into a
 * message. Both failure paths send lastRequest to Crashlytics. callback and lastRequest are
 * overwritten by each send, so with several requests in flight every reply reaches the most recent
 * listener.
 */
package dthinfo;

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
import app.net.MapRequest;
import app.net.RequestManager;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a DTH subscriber's details from the plan provider URL (session URL_DTHINFO with the
 * token, number and operator filled in). The reply {tel, operator, status, records:[{customerName,
 * Balance, MonthlyRecharge, NextRechargeDate, planname, status}]} is passed on unparsed under
 * "SUCCESS"; the screen reads it.
 */
public class CustomerInfoApi implements Response.Listener, Response.ErrorListener {
    /**
     * Used in log lines, which are written only when AppConstants.enabled is true.
     */
    public static final String LOG_TAG = "CustomerInfoApi";

    /**
     * DthHeavyApi declares its own static instance field, so the two classes keep separate
     * singletons.
     */
    public static CustomerInfoApi instance;

    public RequestQueue requestQueue;
    public Context context;

    /**
     * Stays "blank" until the first sendRequest; it prefixes every crash report this class
     * records.
     */
    public String lastRequest = "blank";
    /** The result tag the reply is passed on under. */
    public String resultTag = "SUCCESS";
    /**
     * Replaced on each sendRequest; the first failure would throw if a reply arrived before any
     * send.
     */
    public ResponseListener callback;

    public CustomerInfoApi(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created lazily without synchronisation; the first context passed is the one kept.
     */
    public static CustomerInfoApi getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInfoApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes MapRequest delivers the body as a String.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP reply the listener gets the generic server error message; the report
            // below still runs.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, a 503 reply maps to the maintenance message, while a 502 falls to
                // the default server error message.
                switch (networkResponse.statusCode) {
                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }
                if (AppConstants.enabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after any branch above, so every error is reported along with the request that
        // caused it.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(final String response) {
        try {
            // Only checks that the reply is a JSON object; the screen reads the keys itself.
            new JSONObject(response);
            // The raw string is passed on, not the parsed object, so the screen parses it again.
            callback.onResult(resultTag, response);
        } catch (Exception ex) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // A reply that is not a JSON object is recorded together with the request and the raw
            // body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map params) {
        // Must be set before the request is queued, because a reply can only reach the listener
        // stored here.
        callback = listener;
        // This object serves as both the success and the error listener, so replies come back
        // through onResponse or onErrorResponse.
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, url + params.toString());
        }
        // Holds the URL followed by the map's toString; for example, url "u" with params {a=1}
        // gives "u{a=1}".
        lastRequest = url + params.toString();
        // Volley's backoff adds timeout × multiplier, so the first attempt waits 300000 ms and the
        // single retry waits 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
