/*
 * Sends a request and reduces its JSON object reply to two outcomes for the listener: status 0
 * when response_type_id is 74 and 00 otherwise, each with the reply's message. sendRequest
 * captures the listener per request in anonymous Volley listeners. These put it back into the
 * shared callback field and then call onResponse or onErrorResponse here. The reply's status field
 * is never read.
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

public class TypeResponseHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "j";
    public static TypeResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public TypeResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TypeResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TypeResponseHandler(context);
            // Static and created only when the first instance is.
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error reaches the listener as ERROR with this fixed message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // Throws for a body that is not a JSON object, which the catch turns into ERROR.
            o = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {

               // Only message and response_type_id are required; either one missing throws into
               // the catch.
               String msg=o.getString("message");
                String rsid=o.getString("response_type_id");

                // type id 74 is reported as status "0", anything else as "00"
                if (rsid.equals("74")) {
                    callback.onResult("0", msg);
                }else
                {
                    // For example, type id 75 gives onResult("00", msg), whatever the reply's
                    // status says.
                    callback.onResult("00", msg);
                }
            }
        } catch (Exception e) {
            // Logs the raw body before recording the exception, so Crashlytics keeps the two
            // together.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Each request keeps its own callback, restored just before its result is handled.
        this.callback = callback;
        // A final copy, so the listeners below hold the listener of this call even after the field
        // changes.
        final ResponseListener requestCallback = callback;
        Request objectRequest = new MapRequest(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                TypeResponseHandler.this.callback = requestCallback;
                // Delegating after the restore lets handleResponse report to the listener that
                // issued this request.
                TypeResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TypeResponseHandler.this.callback = requestCallback;
                TypeResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 300000 ms first timeout and one retry at 600000 ms, so a failure takes up to 900000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
