/*
 * Sends a request and reports its JSON statuscode/status reply, using statuscode as the result
 * tag. sendRequest makes a fresh StatusCodeHandler for each request and gives it the listener and
 * request summary. Each response is then parsed and reported by an object whose fields belong to
 * that one request. The singleton from getInstance only sends, though it also records the latest
 * listener and summary in its own fields. Parsing and HTTP status mapping match the other
 * handlers, and failures go to Crashlytics.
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

public class StatusCodeHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "u0";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * In a per-request handler this is that request's own summary; in the singleton it is the
     * latest one sent.
     */
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static StatusCodeHandler instance;
    public static SessionStore sharedHelper;

    public StatusCodeHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The singleton and the static SessionStore are made once; per-request handlers share that
     * static sharedHelper.
     */
    public static StatusCodeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusCodeHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // A non-String body from MapRequest would throw ClassCastException here.
        String stringResponse = (String) response;
        parseResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Mapping runs only when the error has a response with a body; otherwise a
                // generic server error is reported.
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
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Prefixed with the handler's own lastRequest, which sendRequest copies in before
        // queueing.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        String Statuscode = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                Statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                // Case-sensitive. SUCCESS and FAILED forward status; any other code, for example
                // "PENDING", gives (code, "Data not available at this time").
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
            // Catches bodies that are not JSON objects or lack statuscode or status.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Each request gets its own handler, so its result goes to the listener passed with that
     * request.
     */
    public void sendRequest(ResponseListener listener, String URL, Map params) {
        // Kept on the singleton too, though Volley's callbacks go to the per-request handler made
        // below.
        this.listener = listener;
        // Uses the singleton's context, and its constructor fetches the same shared RequestQueue
        // through RequestManager.
        StatusCodeHandler handler = new StatusCodeHandler(context);
        // Must be set before queueing, since the handler's callbacks read it and nothing else sets
        // it.
        handler.listener = listener;
        Request myReq = new MapRequest(URL, params, handler, handler);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Copied so crash reports from this handler name this request, not a later one.
        handler.lastRequest = lastRequest;
        // 300000 ms timeout, one retry, backoff 1.0; the retry waits 600000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
