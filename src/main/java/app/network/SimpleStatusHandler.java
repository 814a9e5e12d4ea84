/*
 * Sends a request and reports a plain success or failure to a ResponseListener: "SR0" for
 * ResponseCode "0" and "SR1" otherwise, with the server message. The reply's SessionID is saved to
 * the session store in both cases. Malformed replies reach the listener as "ERROR" with a fixed
 * text. HTTP failures reach it as "ERROR" with a message chosen by status code, and each failure
 * is reported to Crashlytics with the last request text.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.session.SessionStore;
import app.customer.CustomerInfo;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

public class SimpleStatusHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "j";
    public String lastRequest = "blank";
    /**
     * Built on the first getInstance call, which also creates the static session store.
     */
    public static SimpleStatusHandler instance;
    public static SessionStore sessionStore;
    /**
     * Overwritten by every sendRequest, so the latest caller receives the result.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public CustomerInfo details;

    public SimpleStatusHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static SimpleStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleStatusHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects a String body.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                // Responses with a body are mapped by status code; other failures get a generic error.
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

                if(AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after each error path.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String res) {

        try {
            details = new CustomerInfo();
            // A body that is not a JSON object throws here, before the string checks, and lands in
            // the catch.
            JSONObject jsonObject = new JSONObject(res);
            if ((!res.equals("null") && !res.equals("")) && (!res.equals("[]"))) {

                // Missing keys throw, so no session is saved and the listener gets "ERROR".
                String statusCode = jsonObject.getString("ResponseCode");
                String session_id = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");
                if (statusCode.equals("0")) {
                    // The session is stored before the listener runs, in both branches.
                    sessionStore.setRblSession(session_id);
                    listener.onResult("SR0", message);
                } else {
                    sessionStore.setRblSession(session_id);
                    listener.onResult("SR1", message);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (final Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The raw body and request text go to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + res));
            if(AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        if(AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map params) {
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);

        if(AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url.toString() + params.toString();
        // 300000 ms first timeout and one retry at 600000 ms after the 1.0 backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
        requestQueue.add(request);
    }
}
