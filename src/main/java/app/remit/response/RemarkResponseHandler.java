/*
 * Posts a request and turns its JSON object reply, keyed by status and remark, into a result for
 * the listener; the status SUCCESS is reported as EKO. sendRequest wraps each request's listener
 * in its own Volley listeners. These put that listener back into the shared callback field and
 * then delegate to onResponse or onErrorResponse of this instance. A request gets a single
 * attempt.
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

public class RemarkResponseHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "n";
    public static RemarkResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public RemarkResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static RemarkResponseHandler getInstance(Context context) {
        if (instance == null) {
            // Later calls return this same object and ignore their Context.
            instance = new RemarkResponseHandler(context);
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
        // Every Volley error, whatever its cause, is reported as ERROR with this message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // A body that is not a JSON object throws here and ends in the catch as ERROR.
            o = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {

                // Both status and remark must be present, otherwise getString throws into the
                // catch.
                String status=o.getString("status");
                String remark=o.getString("remark");
                // The match is exact and case-sensitive, so status success falls through to the
                // listener as onResult("success", remark).
                if (status.equals("SUCCESS")) {
                    callback.onResult("EKO", remark);
                }else
                {
                    callback.onResult(status, remark);
                }
            }
        } catch (Exception e) {
            // The raw body is logged first so Crashlytics keeps it with the exception recorded
            // next.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every outcome, so the body is logged even when parsing failed.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Each request keeps its own callback and sets it again before its result is handled.
        this.callback = callback;
        // Copied to a final local so the anonymous listeners below keep the listener of this call,
        // not whatever the field holds later.
        final ResponseListener requestCallback = callback;
        Request objectRequest = new MapRequest(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                RemarkResponseHandler.this.callback = requestCallback;
                // Delegating keeps a single parsing path, and handleResponse then sees the
                // callback of the request that produced this response.
                RemarkResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RemarkResponseHandler.this.callback = requestCallback;
                RemarkResponseHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // The request waits up to 300000 ms, with no retry.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(objectRequest);

    }

}
