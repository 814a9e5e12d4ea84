/*
 * Sends one form-parameter request at a time through a shared Volley queue and turns the server's
 * JSON status reply into a single result call on the caller's ResponseListener. A caller gets the
 * shared instance from getInstance and then calls sendRequest, which stores the listener and the
 * request text and queues a MapRequest that uses this object for both outcomes. Volley then calls
 * onResponse, which hands the text to handleResponse, or onErrorResponse, which maps the HTTP
 * status to a message. Both paths report failures to Crashlytics, labelled with the stored request
 * text.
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

public class CreditRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "a";
    /**
     * Static, so every caller shares it; it is set only when getInstance first builds the
     * instance.
     */
    public static SessionStore helper;

    /**
     * Built lazily by getInstance and never reset by this class, so the listener and lastRequest
     * fields below are shared by all callers.
     */
    public static CreditRequest instance;

    public RequestQueue requestQueue;
    public Context context;
    /**
     * Replaced on each sendRequest call; a reply to an earlier request that arrives later goes to
     * whichever listener was stored last.
     */
    public ResponseListener callback;
    /**
     * Path plus parameter-map text of the latest sendRequest, used only to label Crashlytics
     * reports; it stays "blank" until the first request.
     */
    public String lastRequest = "blank";

    /**
     * Only the first call builds the instance and the SessionStore from its context; later calls
     * return the same object and ignore their argument.
     */
    public static CreditRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CreditRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    public CreditRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }


    @Override
    public void onResponse(Object o) {
        // Expects the request to deliver a String; any other type throws ClassCastException here,
        // before handleResponse runs.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP reply, such as on a timeout or no connection, the listener is told
            // of a server error.
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 503 reply yields ("ERROR", maintenanceMessage), while a 403 falls to
                // the default and yields ("ERROR", serverErrorMessage).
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
            // If notifying throws, including from inside the listener itself, the listener is
            // called once more with the generic server message.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Reported on every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            // Parsing comes before the emptiness test, so any text that is not a JSON object, such
            // as "" or "[]", throws here and ends in the catch with an ERROR result.
            jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // getString throws when either key is absent, which also leads to the catch block.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Example: {"statuscode":"SUCCESS","status":"Done"} yields ("CRDR", "Done");
                // "FAILED" passes its own code and status through; any other code, say "PENDING",
                // yields ("PENDING", "Data not available at this time").
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("CRDR", status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    callback.onResult(statuscode, "Data not available at this time");

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            callback.onResult("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        // Runs after every outcome, success or failure, whenever logging is enabled.
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        // The listener must be stored before queuing, because either callback reads it as soon as
        // the reply is delivered.
        callback = context;
        lastRequest = path.toString() + params.toString();
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        // 300000 ms timeout with no retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        // Queuing returns at once; the result arrives later through onResponse or onErrorResponse.
        requestQueue.add(request);

    }


}
