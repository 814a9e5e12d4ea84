/*
 * Sends a status update request and reports the outcome from the JSON object reply. request stores
 * the listener on the shared instance and registers this object for both callbacks, so a reply
 * leads to parseStatusUpdate and a failure to onErrorResponse. The parse maps statuscode SUCCESS
 * to "UPDATE" with the server's status text and keeps FAILED with its text. Other codes get a
 * fixed message. Errors and bad bodies are also sent to Crashlytics, and replies go to whichever
 * listener the latest request call set.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class StatusUpdateLoader implements Response.Listener, Response.ErrorListener {

    public static SessionStore helper;
    public static StatusUpdateLoader instance;
    public static final String TAG = "w0";

    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription = "blank";

    public StatusUpdateLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. Later Contexts are ignored.
     */
    public static StatusUpdateLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusUpdateLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects MapRequest to deliver a String, or the cast throws ClassCastException.
        parseStatusUpdate((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            // Failures without an HTTP body report the generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own AppConstants message. Anything else
                // with a body gets the server error message.
                if (error.networkResponse.statusCode == 404 ) {
                    errorMsg = AppConstants.notFoundMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 500) {
                    errorMsg = AppConstants.genericErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 503) {
                    errorMsg = AppConstants.maintenanceMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 504) {
                    errorMsg = AppConstants.gatewayTimeoutMessage;
                    listener.onResult("ERROR", errorMsg);
                } else {
                    errorMsg = AppConstants.serverErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                }
                // Logged only when AppConstants.enabled is true.
                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the server error message if the branches above throw.
            errorMsg = AppConstants.serverErrorMessage;
            listener.onResult("ERROR", errorMsg);
        }
        // Runs after whichever branch handled the error, with the latest request description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void parseStatusUpdate(String response) {
        try {
            // A body that is not a JSON object, such as "" or "[]", throws here and gives ERROR.
            JSONObject statusInfo = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required. A missing one throws and gives ERROR.
                String statuscode = statusInfo.getString("statuscode");
                String status = statusInfo.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // Example: {"statuscode":"SUCCESS","status":"Updated"} gives
                    // onResult("UPDATE", "Updated").
                    listener.onResult("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, status);
                } else {
                    // Unknown codes keep the code but drop the server's text.
                    listener.onResult(statuscode, "Data not available at this time");
                }
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
            // Sends the raw body with the description to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        // Replaces the listener for any reply still pending on this shared instance.
        this.listener = listener;
        Request jsObjRequest = new MapRequest(requestUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        requestDescription = requestUrl.toString() + params.toString();
        // First timeout of 300000 ms and one retry, whose timeout grows to 600000 ms with
        // multiplier 1.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsObjRequest);
    }

}
