/*
 * Posts form-parameter requests through the shared Volley queue and hands the raw reply body to
 * the caller. Any non-empty body is passed on unchanged with the status UPI. The text null, an
 * empty body or [] gives ELSE, and a network failure gives ERROR with a fixed message. Each
 * request captures its own callback and restores it into the shared field before its reply is
 * handled.
 */
package app.request2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import listener.ResponseListener;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class VerifyRequest implements Response.Listener, Response.ErrorListener {

    // --- Static fields ---
    public static final String TAG = "f";

    /**
     * Both are created together on the first getInstance call; later calls reuse them and ignore
     * their context.
     */
    public static VerifyRequest instance;
    public static SessionStore session;

    // --- Instance fields ---
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener callback;

    public VerifyRequest(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx).getRequestQueue();
    }

    public static VerifyRequest getInstance(Context ctx) {
        if (instance == null) {
            instance = new VerifyRequest(ctx);
            session = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The same fixed message is sent for every kind of Volley error, and unlike StatusFetcher
        // nothing is recorded in Crashlytics.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if(AppConstants.enabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    public void parseResponse(String response) {
        // UPI is the status reported for every non-empty body, because no parsing is done here.
        String status = "UPI";
        String msg = "";

        try {
            // A null body makes equals throw, so the catch reports it as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                status = "ELSE";
                msg = "Data not available at this time";
                callback.onResult(status, msg);
            } else {
                msg = response;
                callback.onResult(status, msg);
            }
        } catch (Exception e) {
            status = "ERROR";
            msg = "Something wrong happening!!";
            callback.onResult(status, msg);

            if(AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        if(AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Each request keeps its own callback; the field is set to it again when its reply arrives.
        this.callback = callback;
        // A final copy so the two anonymous listeners below can capture this request's own
        // callback.
        final ResponseListener requestCallback = callback;

        Request request = new MapRequest(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Needed because onResponse and parseResponse report through the field, which a
                // later sendRequest may have overwritten.
                VerifyRequest.this.callback = requestCallback;
                VerifyRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VerifyRequest.this.callback = requestCallback;
                VerifyRequest.this.onErrorResponse(error);
            }
        });

        if(AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());

        // Uses the same 300000 ms first timeout and single 600000 ms retry as StatusFetcher.
        request.setRetryPolicy(
            new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F
            )
        );

        requestQueue.add(request);
    }
}
