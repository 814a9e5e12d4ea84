/*
 * Submits a send request through the shared Volley queue and reports the server's verdict to a
 * ResponseListener as a result code and message. sendRequest records the listener and the URL in
 * this singleton. It then queues a MapRequest whose success and error callbacks both land here. A
 * TXN status code is reported as SEND, and other codes pass through. HTTP and parse failures
 * become ERROR results, which are also recorded in Crashlytics with the URL.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.customer.CustomerInfo;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class SendResponseHandler implements Response.Listener<String>, Response.ErrorListener {

    public static SendResponseHandler instance;
    public CustomerInfo response;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public ResponseListener callback;
    public static final String TAG = SendResponseHandler.class.getSimpleName();
    /**
     * Holds only the URL of the latest request, for Crashlytics reports. It is "blank" before the
     * first send.
     */
    public String lastRequest = "blank";

    public SendResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call creates the handler and the static SessionStore; later context arguments
     * are ignored.
     */
    public static SendResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SendResponseHandler(context);
            dbHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            VolleyError volleyError = error;

            // Failures with no response body are reported to the callback as a server error.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Example: a 404 with a body gives ERROR with the not-found message. A 429 falls
                // to default and gets the server error message.
                switch (volleyError.networkResponse.statusCode) {

                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }

                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }

        } catch (Exception e) {

            // If the listener throws while handling one of the results above, it is called a
            // second time here with the server error.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            this.response = new CustomerInfo();
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ERROR", "Something wrong happening!!");
            } else {

                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // TXN becomes SEND, with the server's status text as the message. Any other
                // statuscode is passed through unchanged as the result code.
                if (statusCode.equals("TXN"))
                    callback.onResult("SEND", status);
                else
                    callback.onResult(statusCode, status);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // Records the URL and the raw body. The caught exception is not chained into the
            // report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());

        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener l, String url, Map param) {
        this.callback = l;
        MapRequest mapRequest;
        mapRequest = new MapRequest(url, param, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + param.toString());
        // Only the URL is kept, so Crashlytics reports from this handler carry no parameter names
        // or values.
        lastRequest = url.toString();
        // With one retry and multiplier 1.0, Volley allows 300 s for the first attempt and 600 s
        // for the retry.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));

        requestQueue.add(mapRequest);
    }
}
