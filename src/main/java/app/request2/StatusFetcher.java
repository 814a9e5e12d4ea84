/*
 * Sends form-parameter requests through the shared Volley queue and turns each reply into a status
 * and a remark for a ResponseListener. One instance is shared, and sendRequest stores the callback
 * in a field, so each reply goes to whichever callback the most recent call set. For a JSON reply,
 * its status and remark are passed on, with SUCCESS renamed to 00. Empty or unreadable bodies and
 * network errors map to ELSE or ERROR with fixed messages.
 */
package app.request2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import listener.ItemActionListener;
import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class StatusFetcher implements Response.Listener, Response.ErrorListener {

    // --- Static fields ---
    public static final String TAG = "e";

    /**
     * Both are created together on the first getInstance call; later calls return the same objects
     * and ignore the context they are given.
     */
    public static StatusFetcher instance;
    public static SessionStore session;

    // --- Instance fields ---
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener callback;
    public ItemActionListener listener;
    /**
     * Holds the URL and parameters of the latest send; it is attached to Crashlytics reports for
     * parse and network failures and stays "blank" until the first send.
     */
    public String lastRequestInfo = "blank";

    public StatusFetcher(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx).getRequestQueue();
    }

    public static StatusFetcher getInstance(Context ctx) {
        if (instance == null) {
            instance = new StatusFetcher(ctx);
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
        // The same fixed message is sent whatever the kind of Volley error, whether a timeout, a
        // server error or no connection.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if(AppConstants.enabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    public void parseResponse(String response) {
        String status = "";
        String remarks = "";

        try {
            // The literal text null, an empty body or an empty JSON array all count as no data. A
            // null body makes equals throw and ends up in the catch as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                status = "ELSE";
                remarks = "Data not available at this time";
                callback.onResult(status, remarks);
            } else {
                JSONObject json = new JSONObject(response);
                status = json.getString("status");
                remarks = json.getString("remark");

                // Only SUCCESS is rewritten, so callers test for "00"; every other status string
                // passes through unchanged.
                if (status.equals("SUCCESS")) {
                    status = "00";
                }
                callback.onResult(status, remarks);
            }
        } catch (Exception e) {
            // A body that is not a JSON object, or one that lacks the status or remark key, makes
            // the parser or getString throw and lands here.
            status = "ERROR";
            remarks = "Something wrong happening!!";
            callback.onResult(status, remarks);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + response));

            if(AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        if(AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        this.callback = callback;
        // Copied from AppConstants each time a request is sent.
        listener = AppConstants.signUpListener;

        Request request = new MapRequest(url, params, this, this);

        if(AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequestInfo = url.toString() + params.toString();

        // DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
        // multiplier. Here the first attempt waits 300000 ms, and the one retry adds 300000 × 1.0
        // to wait 600000 ms.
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
