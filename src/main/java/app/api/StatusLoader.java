/*
 * Sends a status request and turns the JSON object reply into a result code and message for the
 * listener. request wraps the success and error callbacks, so each reply first puts back the
 * listener of its own request and then runs the shared onResponse or onErrorResponse. parseStatus
 * maps statuscode SUCCESS to "UPDATE" with the server's status text, and passes FAILED through
 * with that text. Any other code is passed through with a fixed message. requestDescription is not
 * restored per request, so Crashlytics reports carry the description from the latest call.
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

public class StatusLoader implements Response.Listener, Response.ErrorListener {

    public static SessionStore helper;
    public static StatusLoader instance;
    public static final String TAG = "x";

    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription = "blank";

    public StatusLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. The first Context passed is the one
     * kept.
     */
    public static StatusLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects a String body from MapRequest, or the cast throws ClassCastException.
        parseStatus((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            // A missing HTTP body gives the generic server error message, and the Crashlytics
            // report follows.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 get their own messages. Other statuses with a body get the
                // server error message.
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
            errorMsg = AppConstants.serverErrorMessage;
            // Sends the server error message if the branches above throw.
            listener.onResult("ERROR", errorMsg);
        }
        // The description may belong to a later request, because the wrappers restore only the
        // listener.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void parseStatus(String response) {
        try {
            // A body that is not a JSON object, including an empty one, throws here and yields
            // ERROR.
            JSONObject statusInfo = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A missing statuscode or status throws, which also gives ERROR.
                String statuscode = statusInfo.getString("statuscode");
                String status = statusInfo.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // Example: {"statuscode":"SUCCESS","status":"Done"} gives onResult("UPDATE",
                    // "Done").
                    listener.onResult("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, status);
                } else {
                    // Any other code, for example PENDING, reaches the listener with a fixed
                    // message in place of the server's text.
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
            // Records the raw body with the description, so the failing reply is visible.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConstants.enabled) {
            // Logs the body after both success and failure paths, when AppConstants.enabled is
            // true.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        this.listener = listener;
        requestDescription = requestUrl.toString() + params.toString();
        // Captured so the wrappers below can put this request's listener back, even if another
        // request call has replaced the field in the meantime.
        final ResponseListener caller = listener;
        Request jsObjRequest = new MapRequest(requestUrl, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Must come before the delegate call, which reads listener from the field.
                StatusLoader.this.listener = caller;
                StatusLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusLoader.this.listener = caller;
                StatusLoader.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        // First timeout of 300000 ms and one retry. Multiplier 1 raises the retry's timeout to
        // 600000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsObjRequest);
    }

}
