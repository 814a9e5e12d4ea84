/*
 * Sends a status request and passes the reply's status and message fields straight to the
 * listener, after checking that the reply also has a type id and a status id. Each sendRequest
 * wraps its own listener in anonymous Volley listeners. These put the listener back into the
 * shared callback field before delegating to onResponse or onErrorResponse. Parsing failures and
 * network errors both come back as ERROR with a fixed message.
 */
package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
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
import listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class StatusResponseHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "i";
    public static StatusResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public StatusResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatusResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponseHandler(context);
            // Static and built only with the first instance.
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers the body as a String.
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts and server errors are reported the same way as a lost connection.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // A body that is not a JSON object throws here and is reported as ERROR by the catch.
            o = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {

                String status=o.getString("status");
                String remark=o.getString("message");
                // both ids must be present, otherwise the response is treated as an error
                String rtid=o.getString("response_type_id");
                String rsid=o.getString("response_status_id");

                // All three branches make the same call, so the listener always receives the
                // status text unchanged. For example, 302 gives onResult("302", remark) and 0
                // gives onResult("0", remark).
                if (status.equals("302")) {
                    callback.onResult(status,remark);
                }else  if (status.equals("0")) {
                    callback.onResult(status,remark);
                } else {
                    callback.onResult(status,remark);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception during parsing, a missing key included, reaches the listener this way.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every outcome, so the body is logged once per response when the flag is on.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Each request keeps its own callback, which is restored before its result is handled.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // callback here is the method parameter captured by the anonymous class, so each
                // listener restores the value passed for its own request.
                StatusResponseHandler.this.callback = callback;
                StatusResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusResponseHandler.this.callback = callback;
                StatusResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms for the first attempt plus one retry at 600000 ms, so up to 900000 ms before
        // onErrorResponse.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
