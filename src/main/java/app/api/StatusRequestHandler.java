/*
 * Sends a request whose JSON reply has statuscode and status, and reports the result with
 * statuscode as its tag. Callers use getInstance and sendRequest. Each request is queued with its
 * own anonymous Volley callbacks, which put that request's listener back into the shared field
 * before calling onResponse or onErrorResponse. parseResponse forwards the server's status text
 * for SUCCESS and FAILED and a fixed message otherwise. onErrorResponse maps HTTP status codes to
 * AppConstants messages, and both failure paths go to Crashlytics with lastRequest.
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

public class StatusRequestHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "r";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * The summary of the latest send; every crash report from this handler starts with it.
     */
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static StatusRequestHandler instance;
    public static SessionStore sharedHelper;

    public StatusRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the one instance and its SessionStore; the first caller's context is the one
     * kept.
     */
    public static StatusRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest has to deliver a String body; another type throws ClassCastException.
        String stringResponse = (String) response;
        parseResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Reached only when the error carries a response with a body; otherwise the
                // listener gets the generic server error below.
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
                // Chosen when there is no response or no body, such as a timeout.
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after every error path, including the catch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        String Statuscode = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                Statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                // Exact, case-sensitive match. For example, {"statuscode":"FAILED","status":"Low
                // balance"} gives ("FAILED", "Low balance"), and "PENDING" gives ("PENDING", "Data
                // not available at this time").
                if (Statuscode.equals("SUCCESS"))
                    listener.onResult(Statuscode, Status);
                else if (Statuscode.equals("FAILED"))
                    listener.onResult(Statuscode, Status);
                else
                    listener.onResult(Statuscode, "Data not available at this time");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            // A body that is not a JSON object, or one missing a key, gets the fixed error text.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Each request keeps its own listener, so a later call does not redirect results of any
     * request still in flight.
     */
    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        // Captured so that each callback below still knows its own listener after later sends
        // change the field.
        final ResponseListener requestListener = listener;
        Request myReq = new MapRequest(URL, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Needed before delegating, because parseResponse reports through the field, not
                // through the captured copy.
                StatusRequestHandler.this.listener = requestListener;
                StatusRequestHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusRequestHandler.this.listener = requestListener;
                StatusRequestHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // 300000 ms timeout, one retry; backoff 1.0 makes Volley's retry wait 600000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
