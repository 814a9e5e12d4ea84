/*
 * Fetches a remitter through the shared Volley queue. On a TXN reply it keeps only the remitter's
 * id, writing it to the static SessionStore before telling the ResponseListener. sendRequest
 * records the listener and the request text in this singleton and queues a MapRequest that returns
 * to onResponse or onErrorResponse. HTTP errors are mapped to fixed AppConstants messages. Both
 * HTTP errors and parse failures are recorded in Crashlytics.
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

public class RemitterIdHandler implements Response.Listener<String>, Response.ErrorListener {

    public static RemitterIdHandler instance;
    public CustomerInfo response;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public ResponseListener callback;
    public static final String TAG = RemitterIdHandler.class.getSimpleName();
    /**
     * Holds the URL and the full parameter map of the latest request for Crashlytics reports. It
     * is "blank" before the first send.
     */
    public String lastRequest = "blank";

    public RemitterIdHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call creates the handler and the static SessionStore that receives the
     * remitter id.
     */
    public static RemitterIdHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterIdHandler(context);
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

            // Errors without a response body get the generic server error result.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Only 404, 500, 503 and 504 get their own messages. For example, a 401 with a
                // body gets the server error message.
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

            // If the listener throws while handling one of the results above, it is called again
            // here with the server error.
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
            } else {

                // Any code other than TXN is passed through as the result code, with the status
                // text as the message.
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // A TXN reply must contain data.remitter.id. The id is stored in the session
                // before the listener receives TXN11, so the listener can read it from there.
                if (statusCode.equals("TXN")) {
                    // data and remitter are read as strings and parsed again. Android's getString
                    // turns a nested object into JSON text, so both forms are accepted.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONObject remitter = new JSONObject(data.getString("remitter"));
                    String id = remitter.getString("id");
                    dbHelper.setIpayId(id);
                    callback.onResult("TXN11", status);
                } else
                    callback.onResult(statusCode, status);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // Records the request summary together with the raw body. The caught exception itself
            // is not recorded.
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
        lastRequest = url.toString() + param.toString();
        // One retry with multiplier 1.0: the first attempt waits 300 s and the retry waits 600 s.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));

        requestQueue.add(mapRequest);
    }
}
