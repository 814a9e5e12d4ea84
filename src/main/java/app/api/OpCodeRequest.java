/*
 * Fetches a JSON object over the shared Volley queue and, once it holds code, provider, state and
 * opid fields, passes the untouched reply text to the caller's ResponseListener under the "OPCODE"
 * tag. sendRequest stores the listener and the request text on the shared instance from
 * getInstance, then queues a MapRequest that is answered by onResponse or onErrorResponse. HTTP
 * failures become "ERROR" results with a message chosen by status code. Failures are reported to
 * Crashlytics with the stored request text.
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

public class OpCodeRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "d";
    public static SessionStore helper;

    public static OpCodeRequest instance;

    public RequestQueue requestQueue;
    public Context context;

    /**
     * Set from the path and parameters in sendRequest; it labels crash reports both for bad
     * replies and for network errors.
     */
    public String lastRequest = "blank";
    /**
     * The single listener for this shared object; a later sendRequest replaces it even while an
     * earlier reply is still pending.
     */
    public ResponseListener callback;


    public OpCodeRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call creates the instance and the static SessionStore; the context of every
     * later call is ignored.
     */
    public static OpCodeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OpCodeRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes the request delivers a String; anything else throws before
        // handleResponse.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP reply the listener gets a generic error; the report below still runs.
            if (networkResponse != null && networkResponse.data != null) {
                // A 504 reply, for instance, gives ("ERROR", gatewayTimeoutMessage); unlisted
                // codes fall to serverErrorMessage.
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
            // Reached if notifying throws, including from the listener; the listener is then
            // called again with the generic message.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            // "null", "" and "[]" are not parsed and reach the branch that reports "null".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Any other non-empty text that is not a JSON object, for instance an array with
                // items, throws here and reaches the catch.
                jsonObject = new JSONObject(response);
                // The fields are only read to check they exist; a missing one is reported as an error
                String code = jsonObject.getString("code");
                String provider = jsonObject.getString("provider");
                String state = jsonObject.getString("state");
                String opid = jsonObject.getString("opid");
                // The listener receives the whole reply text, not the parsed object, and must
                // parse it again; e.g. {"code":"A1","provider":"P","state":"S","opid":"7"} is
                // passed through as is.
                callback.onResult("OPCODE", response);
            } else {
                // The listener gets the four-character text "null" here, not a Java null.
                callback.onResult("OPCODE", "null");
            }
        } catch (Exception ex) {
            // Parse failures and missing-field failures both answer with this fixed message and
            // report the request and reply text.
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        // Logged after every outcome when logging is enabled.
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
        // One retry at backoff 1.0 means up to two attempts, timing out at 300000 ms and then
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }


}
