/*
 * Sends a money-transfer form to a URL through the shared Volley queue and turns either the reply
 * body or the HTTP failure into a status and a message for a ResponseListener. getInstance creates
 * one shared instance and SessionStore on its first call. sendRequest stores the listener, and
 * both callbacks report to it. lastRequest keeps the URL and parameters of the latest send so that
 * error logs can name it.
 */
package bc;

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
 * Sends a Clare money transfer (dmtInitiateImpsUrl) and reads the reply {status, remark}. A
 * "SUCCESS" status is reported as "00"; "PENDING", "FAILED" and any other status pass through with
 * the remark.
 */
public class TransferRequest implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "TransferRequest";
    /**
     * The context from the first getInstance call stays with the instance, and later contexts are
     * ignored.
     */
    public static TransferRequest instance;
    public static SessionStore sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first sendRequest; it is then prefixed to every exception this class
     * logs.
     */
    public String lastRequest = "blank";

    public TransferRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequest(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Only a failure that carries a response body is mapped by status code, e.g. 503 gives
            // maintenanceMessage. A failure with no response or no body gets the generic server
            // message.
            if (networkResponse != null && networkResponse.data != null) {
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
        // Runs for every error, after the listener has already been told.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // Parsing comes first, so any body that is not a JSON object goes straight to the
            // catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // getString throws when status or remark is missing, which also ends in the
                // catch's generic "ERROR" result.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");
                if (status.equals("SUCCESS")) {
                    listener.onResult("00", remark);
                } else {
                    listener.onResult(status, remark);
                }
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logs the raw body with the request that produced it.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        // Replaced on each call, so if two sends overlap, both replies go to the listener of the
        // later one.
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) Log.e(TAG, url + params.toString());
        lastRequest = url + params.toString();
        // Five-minute timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(request);
    }
}
