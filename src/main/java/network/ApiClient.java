/*
 * Queues a MapRequest built from a URL and a parameter map on the Volley queue and turns the
 * outcome into one (code, text) call on a ResponseListener. sendRequest stores the listener and
 * the request text, then queues the request with this object as both reply and error handler. A
 * reply goes through handleResponse, which reads statuscode and status from a JSON object. A
 * network or HTTP failure goes through onErrorResponse, which maps the status code to a fixed
 * message under "ERROR". The shared instance holds one listener, so every reply reaches whichever
 * listener the latest sendRequest set.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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
import logging.AppLogger;

/**
 * Posts a request whose reply is the portal envelope {statuscode, status} (e.g. the Clare
 * dmtAddBeneficiaryUrl and dmtDeleteBeneficiaryUrl) and passes the statuscode ("SUCCESS", "FAILED", ...) on with the status
 * text.
 */
public class ApiClient implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "ApiClient";
    /**
     * Created by the first getInstance call with that call's context; contexts passed to later
     * calls are ignored.
     */
    public static ApiClient instance;
    public static SessionStore sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Text of the latest queued request: the url followed by the params map's toString, e.g.
     * "U{uid=a}" for url U and params {uid=a}. It stays "blank" until the first send, and it
     * prefixes every error report.
     */
    public String lastRequest = "blank";

    public ApiClient(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs the reply to be a String; anything else throws ClassCastException before
        // handleResponse runs.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The try also covers a listener that throws inside onResult; the catch then calls the
        // listener again with the server error message.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Only a reply with a body reaches this mapping. 404, 500, 503 and 504 get their
                // own messages and any other code gets serverErrorMessage, so a 502 shows
                // serverErrorMessage.
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        listener.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs on every error path, after the listener has been told, so each failure is reported
        // once together with its request text.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // A body that is not a JSON object, or that lacks statuscode or status, throws here or
            // in getString and ends in the catch with "ERROR".
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Both values are passed on exactly as sent, e.g. {statuscode:"FAILED",
                // status:"Invalid amount"} gives ("FAILED", "Invalid amount").
                listener.onResult(statusCode, status);
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The report pairs the request text with the raw body so that an unreadable reply can
            // be traced to its request.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) Log.e(TAG, url + params.toString());
        // Set before queueing, so any reply or error for this request is logged with it.
        lastRequest = url + params.toString();
        // Each attempt first waits 300000 ms (5 minutes). One retry is allowed, and the multiplier
        // of 1.0 doubles the timeout for that retry to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
