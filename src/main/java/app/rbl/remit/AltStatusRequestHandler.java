package app.rbl.remit;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;

/**
 * Queues API requests via Volley and forwards the statuscode and status of each response to a listener.
 */
public class AltStatusRequestHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = AltStatusRequestHandler.class.getSimpleName();

    /**
     * Singleton instance retained for process lifetime.
     */
    public static AltStatusRequestHandler instance;

    /**
     * Session store created together with the singleton instance.
     */
    public static SessionStore sessionManager;

    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    /**
     * Instantiates the handler with the supplied context.
     *
     * @param context application context
     */
    public AltStatusRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the singleton instance of the handler.
     *
     * @param context application context
     * @return handler instance
     */
    public static AltStatusRequestHandler getInstance(Context context) {
        // Lazy and unsynchronized; sessionManager exists only after the first call here.
        if (instance == null) {
            instance = new AltStatusRequestHandler(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    /**
     * Receives and processes successful responses.
     *
     * @param response raw response payload
     */
    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    /**
     * Handles transport or HTTP layer errors surfaced by Volley.
     *
     * @param error captured error information
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, HTTP status errors included, becomes this one fixed message.
        // Requires a prior sendRequest to have set the listener.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    /**
     * Parses the JSON response and forwards the outcome to the listener.
     *
     * @param response raw JSON response string
     */
    public void handleResponse(String response) {
        try {
            // "null", "" and "[]" are treated as empty and reported as "ELSE" without parsing; a
            // null response throws and is reported as "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);
                // getString throws on a missing key, which sends the response to the "ERROR"
                // branch.
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                listener.onResult(statuscode, status);
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");

            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after the listener regardless of outcome.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request with a five-minute timeout and a single retry.
     */
    public void sendRequest(ResponseListener listener, String url, Map body) {
        // One shared listener field per process, so overlapping requests deliver all results to
        // the most recent caller.
        this.listener = listener;

        Request request = new MapRequest(url, body, this, this);

        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + body.toString());
        }
        // 300000 ms timeout with one retry and backoff 1, so up to about ten minutes elapse before
        // an error is reported.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(request);
    }
}
