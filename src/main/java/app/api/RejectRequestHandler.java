/*
 * Sends a request through the shared Volley queue and reports its JSON statuscode/status reply to
 * a ResponseListener, turning a successful result into the "REJECT" tag. getInstance returns the
 * one handler. sendRequest stores the listener and request summary, then queues a MapRequest with
 * this object as both Volley callbacks. onResponse passes the body to parseResponse, and
 * onErrorResponse maps HTTP status codes to AppConstants messages. Both failure paths give the
 * listener "ERROR" and send Crashlytics the request summary.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RejectRequestHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "s0";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Latest URL plus params; it begins crash reports and reads "blank" before any send.
     */
    public String lastRequest = "blank";
    /**
     * Set by each sendRequest and read by both callbacks to deliver results.
     */
    public ResponseListener listener;
    public static RejectRequestHandler instance;
    public static SessionStore sharedHelper;

    public RejectRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the handler and its SessionStore only on the first call, keeping that caller's
     * context.
     */
    public static RejectRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RejectRequestHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest must deliver a String, or this cast throws ClassCastException.
        String stringResponse = (String) response;
        parseResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Errors with a response and body are mapped by status code; others get the
                // generic server error message below.
                if (errorRes.statusCode == 404)
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                else if (errorRes.statusCode == 500)
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                else if (errorRes.statusCode == 503)
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                else if (errorRes.statusCode == 504)
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // Used when Volley has no response or no body, such as a connection failure.
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Recorded on every error path after the listener has its result.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        String Statuscode = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                Statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                // Example mappings: SUCCESS gives ("REJECT", status), FAILED gives ("FAILED",
                // status), and an unknown code like "PENDING" gives ("PENDING", "Data not
                // available at this time").
                if (Statuscode.equals("SUCCESS"))
                    listener.onResult("REJECT", Status);
                else if (Statuscode.equals("FAILED"))
                    listener.onResult(Statuscode, Status);
                else
                    listener.onResult(Statuscode, "Data not available at this time");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            // Reached for a body that is not a JSON object or one missing either key.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        Request myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Sets a 300000 ms timeout with one retry; with backoff 1.0, Volley doubles the retry
        // timeout to 600000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
