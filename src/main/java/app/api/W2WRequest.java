/*
 * Sends one form-parameter request through the shared Volley queue and turns the server's JSON
 * status reply into a single result on the caller's ResponseListener. sendRequest stores the
 * listener and the request text on the shared instance from getInstance, then queues a MapRequest
 * that uses this object for both outcomes. onResponse hands the text to handleResponse, which
 * emits a "W2W" result on success. onErrorResponse maps HTTP status codes to "ERROR" messages, and
 * each failure is reported to Crashlytics with the stored request text.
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

import org.json.JSONObject;

public class W2WRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "b";
    public static SessionStore helper;

    public static W2WRequest instance;

    public RequestQueue requestQueue;
    public Context context;


    /**
     * One listener for the shared instance; each sendRequest replaces it, so a late reply goes to
     * the newest caller.
     */
    public ResponseListener callback;
    /**
     * Path and parameter text of the latest request, which prefixes every Crashlytics report; it
     * stays "blank" before the first send.
     */
    public String lastRequest = "blank";

    public W2WRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static SessionStore; the context passed on later
     * calls is ignored.
     */
    public static W2WRequest getInstance(Context context) {
        if (instance == null) {
            instance = new W2WRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object o) {
        // A delivery that is not a String throws ClassCastException here.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no HTTP reply the listener gets a generic error; the error is still reported below.
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 500 reply gives ("ERROR", genericErrorMessage), and an unlisted code
                // such as 429 gives serverErrorMessage.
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
            // Also reached when the listener itself throws, in which case it is called a second
            // time with the generic message.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            // Text that is not a JSON object, including "", "null" and "[]", throws here and is
            // answered from the catch.
            jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A missing "statuscode" or "status" key throws as well and leads to the same
                // catch.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Example: {"statuscode":"SUCCESS","status":"Sent"} yields ("W2W", "Sent"), and
                // FAILED passes its code and status unchanged.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("W2W", status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    // Any other code becomes the tag, paired with a fixed message, e.g. ("HOLD",
                    // "Data not available at this time").
                    callback.onResult(statuscode, "Data not available at this time");

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            // The caller gets only this text; the request and reply text go to Crashlytics.
            callback.onResult("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        callback = context;
        // Recorded before the request is built, so it is already set when either callback fires.
        lastRequest = path.toString() + params.toString();
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        // Zero retries and a zero multiplier give one attempt of 300000 ms; a timeout carries no
        // HTTP reply, so it reaches onErrorResponse and gets serverErrorMessage.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);

    }


}
