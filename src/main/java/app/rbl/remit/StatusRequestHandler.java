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
 * Sends API requests and forwards the statuscode and status of each response to a listener.
 */
public class StatusRequestHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = StatusRequestHandler.class.getSimpleName();

    /**
     * Singleton instance maintained per application lifecycle.
     */
    public static StatusRequestHandler instance;

    /**
     * Session store created together with the singleton instance.
     */
    public static SessionStore sessionManager;

    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    /**
     * Constructs a new request handler bound to the supplied context.
     *
     * @param context application context used to resolve Volley queue
     */
    public StatusRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the singleton instance, creating it lazily when needed.
     *
     * @param context application context
     * @return singleton {@link StatusRequestHandler}
     */
    public static StatusRequestHandler getInstance(Context context) {
        // Not synchronized; the first context passed wins and later contexts are ignored.
        // sessionManager is created only here, so it stays null if the constructor is called
        // directly.
        if (instance == null) {
            instance = new StatusRequestHandler(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    /**
     * Handles successful responses from the API.
     *
     * @param response raw response string
     */
    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    /**
     * Handles transport-level errors returned by Volley.
     *
     * @param error underlying error details
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Fires before logging, with the same fixed text for every failure, so the listener cannot
        // tell a timeout from a server error. Assumes sendRequest has already set the listener.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    /**
     * Parses the provided JSON payload and forwards structured data to the listener.
     *
     * @param response raw JSON response from the API
     */
    public void handleResponse(String response) {
        try {
            // The literal bodies "null", "" and "[]" count as no data and are reported as "ELSE"
            // without parsing. A null response would throw here and be reported as "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);
                // getString throws when a key is missing, so a body lacking statuscode or status
                // is reported as "ERROR" rather than forwarded.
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

        // Logged after the listener has run, whichever branch was taken.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request with a five-minute timeout and a single retry.
     */
    public void sendRequest(ResponseListener listener, String url, Map body) {
        // The listener is one shared field on the singleton, so a later sendRequest redirects the
        // result of any request still in flight to the newer listener.
        this.listener = listener;

        Request request = new MapRequest(url, body, this, this);

        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + body.toString());
        }
        // 300000 ms initial timeout, one retry, backoff multiplier 1, so the retry also waits
        // 300000 ms; a dead connection can take about ten minutes to reach onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(request);
    }
}
