/*
 * Sends a request and passes any non-empty reply body to the listener unparsed, tagged with a
 * result code the caller chose. request captures the code, listener and description in final
 * locals and wraps the callbacks. Just before onResponse or onErrorResponse runs, restore copies
 * those values back into the shared fields, so each request reports under its own code and
 * listener even when requests overlap. Empty replies give "ELSE", and any transport or HTTP
 * failure gives one fixed connection message; both are recorded in Crashlytics.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RawResponseLoader implements Response.Listener, Response.ErrorListener {

    public static SessionStore helper;
    public static RawResponseLoader instance;
    public static final String TAG = "x0";

    public ResponseListener listener;
    public RequestQueue requestQueue;
    /**
     * The code used for a successful result. request() sets it, and each response restores the
     * code of its own request before it is handled.
     */
    public String responseKey = "";
    public Context context;
    public String requestDescription = "blank";
    
    public RawResponseLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. Later Contexts are ignored.
     */
    public static RawResponseLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RawResponseLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        handleRawResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error gets this single message with code ERROR, whatever its status or body.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " +
                    error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void handleRawResponse(String response) {
        try {
            // Only these three literal bodies count as empty, and anything else is forwarded as
            // is, valid JSON or not. Example: request(l, url, p, "BAL") answered with [1] calls
            // l.onResult("BAL", "[1]").
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                listener.onResult(responseKey, response);
            } else {
                listener.onResult("ELSE", "Data not available at this time");
                // The only loader in this package that also records an empty reply in Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            }
        } catch (Exception ex) {
            // A null body reaches here, because calling equals on null throws
            // NullPointerException.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params, String responseKey) {
        // Set right away as well. The wrappers below put back each request's own values when its
        // reply arrives.
        this.responseKey = responseKey;
        this.listener = listener;
        // Captured per call, so a later request cannot change what this request's reply reports.
        final String key = responseKey;
        final ResponseListener target = listener;
        final String description = requestUrl.toString() + params.toString();
        Request jsObjRequest = new MapRequest(requestUrl, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // restore must run before delegating, because the handlers read responseKey,
                // listener and requestDescription from the shared fields.
                restore(key, target, description);
                RawResponseLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restore(key, target, description);
                RawResponseLoader.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        requestDescription = requestUrl.toString() + params.toString();
        // First timeout of 300000 ms and one retry. Multiplier 1 makes the retry's timeout 600000
        // ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        //1 retry policy
        requestQueue.add(jsObjRequest);
    }

    /**
     * Writes one request's captured values back into the shared fields. It is called only from the
     * wrappers in request.
     */
    private void restore(String key, ResponseListener target, String description) {
        this.responseKey = key;
        this.listener = target;
        this.requestDescription = description;
    }
}
