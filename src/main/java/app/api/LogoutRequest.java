/*
 * Queues a logout call through the shared Volley queue and reports the JSON status reply to one
 * ResponseListener. The shared instance from getInstance holds the current listener and request
 * text, and sendRequest sets both before queuing a MapRequest that calls back into this object.
 * onResponse passes the text to handleResponse, which emits a "LOGOUT" result for a known status.
 * onErrorResponse turns network and HTTP failures into an "ERROR" result, and each failure is sent
 * to Crashlytics with the stored request text.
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

public class LogoutRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "a0";
    public static SessionStore helper;

    public static LogoutRequest instance;

    public RequestQueue requestQueue;
    public Context context;

    /**
     * Holds the path and parameter text of the most recent sendRequest and prefixes every
     * Crashlytics report; it stays "blank" if no request has been sent.
     */
    public String lastRequest = "blank";
    /**
     * Overwritten by each sendRequest, so all pending replies reach the listener that was
     * registered last.
     */
    public ResponseListener callback;


    public LogoutRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * The first call fixes both the instance's context and the static SessionStore; a different
     * context passed later has no effect.
     */
    public static LogoutRequest getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // A delivery that is not a String throws ClassCastException before any listener call.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            // A null network response means no HTTP reply arrived; in that case the listener is
            // told of a generic server error.
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Codes 404, 500, 503 and 504 each get their own message constant; any other code,
                // for example 401, gets serverErrorMessage.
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
            // An exception from the switch or from the listener lands here and triggers a second
            // notification with the generic message.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            // Only a JSON object passes this parse; "", "null" and "[]" throw and are answered
            // from the catch with ("ERROR", "Something wrong happening!!").
            jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS and FAILED both yield the "LOGOUT" tag, so the listener can tell them
                // apart only by the status text; e.g. {"statuscode":"FAILED","status":"Session
                // expired"} gives ("LOGOUT", "Session expired").
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("LOGOUT", status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult("LOGOUT", status);
                } else {
                    // An unrecognised code becomes the tag itself, paired with a fixed message.
                    callback.onResult(statuscode, "Data not available at this time");

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The report carries the request and reply text; the parse exception's own message is
            // only logged.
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
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        lastRequest = path.toString() + params.toString();
        // One retry with backoff 1.0: Volley gives the first attempt 300000 ms and the retry
        // 600000 ms, so a timed-out call can take about 900000 ms before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }


}
