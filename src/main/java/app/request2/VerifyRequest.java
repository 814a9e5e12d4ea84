package app.request2;

import android.content.Context;
import android.util.Log;

import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;

import java.util.Map;

import app.listener.ResponseListener;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

/**
 * Singleton that posts a request and hands the raw reply body to the caller under status "UPI",
 * without any parsing.
 */
public class VerifyRequest implements o_2.b_2, o_2.a_2 {

    // --- Static fields ---
    public static final String TAG = "f";

    /**
     * Built once by the first getInstance call. Later contexts are ignored.
     */
    public static VerifyRequest instance;
    public static SessionStore session;

    // --- Instance fields ---
    public Context context;
    public n_2 requestQueue;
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
    public void a(Object response) {
        parseResponse((String) response);
    }

    @Override
    public void b(t_2 error) {
        callback.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if(AppConstants.enabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    public void parseResponse(String response) {
        // Every non-empty reply keeps this status. Only empty-like bodies and exceptions change
        // it.
        String status = "UPI";
        String msg = "";

        try {
            // A body of "null", an empty string or "[]" maps to "ELSE". A null body throws on
            // equals and becomes "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                status = "ELSE";
                msg = "Data not available at this time";
                callback.onResponse(status, msg);
            } else {
                // The whole body is passed through unchanged as the message.
                msg = response;
                callback.onResponse(status, msg);
            }
        } catch (Exception e) {
            status = "ERROR";
            msg = "Something wrong happening!!";
            callback.onResponse(status, msg);

            if(AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        if(AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Overwrites the previous callback, so only the latest caller receives a reply.
        this.callback = callback;

        m_2 request = new MapRequest(url, params, this, this);

        if(AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());

        com.cytevik.R(
            new c3.e_2(
                300000,
                1,
                1.0F
            )
        );

        requestQueue.a(request);
    }
}
