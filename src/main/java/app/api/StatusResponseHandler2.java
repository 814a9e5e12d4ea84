/*
 * Sends a request whose reply is a single JSON object holding statuscode and status, and relays
 * that outcome to the caller's ResponseListener. No global or session data is written. sendRequest
 * stores the listener and a text copy of the request, then queues a MapRequest with this object as
 * both callbacks. onResponse passes the body to handleStatus, which chooses the message from the
 * statuscode value. onErrorResponse maps HTTP status codes to AppConstants messages.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

public class StatusResponseHandler2 implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "o";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Only getInstance assigns this, so its callers share one listener and lastRequest.
     */
    public static StatusResponseHandler2 instance;
    public static SessionStore store;
    /**
     * Set by each sendRequest. Every later callback reports to whichever listener was stored last.
     */
    public ResponseListener listener;

    public StatusResponseHandler2(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the Context and creates the static store. Later calls reuse the
     * existing handler.
     */
    public static StatusResponseHandler2 getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new StatusResponseHandler2(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The String cast is outside handleStatus' try block, so a non-String body throws here.
        handleStatus((String) response);
    }

    /**
     * The listener is called when error.networkResponse is missing, or when it and error.networkResponse.data are both present. The error is
     * reported through FirebaseCrashlytics in every case.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            if (error.networkResponse != null)
            {
                if (error.networkResponse.data != null)
                {

                    // For example, a 504 that carries a body sends gatewayTimeoutMessage. Unlisted
                    // codes send serverErrorMessage.
                    switch (error.networkResponse.statusCode)
                    {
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
                            break;
                    }

                    if (AppConstants.enabled)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
            else
                listener.onResult("ERROR", AppConstants.serverErrorMessage);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Runs after every error branch and the catch, tagging the report with the latest request
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }


    /**
     * "blank" until the first sendRequest, then the latest url plus params.toString().
     */
    public String lastRequest = "blank";


    public void handleStatus(String response)
    {
        try
        {
            // The body must be a JSON object. An array or non-JSON text throws into the catch
            // block.
            JSONObject statusOb = new JSONObject(response);


                if (!(response.equals("null") || response.equals("") || response.equals("[]")))
                {
                    // statuscode and status are both required, and a missing key throws before any
                    // listener call.
                    String statusCode = statusOb.getString("statuscode");

                    String status = statusOb.getString("status");
                    // SUCCESS and FAILED pass the server's status text through. For any other
                    // code, say "PENDING", the listener gets that code with the generic text
                    // instead.
                    if (statusCode.equals("SUCCESS")) {
                        listener.onResult(statusCode,status);

                    }
                    else
                    if (statusCode.equals("FAILED")) {
                        listener.onResult(statusCode,status);

                    } else {
                        listener.onResult(statusCode, "Data not available at this time");
                    }
                }
                else
                    listener.onResult("ELSE", "Data not available at this time");
            
        } catch (Exception ex)
        {
            // Parse failures reach the listener as ERROR with a fixed text. The raw body is
            // reported with lastRequest.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map params)
    {
        // Replacing the listener means a reply to an earlier call still in flight is delivered to
        // this caller.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // 300000 ms first timeout and one retry. With multiplier 1.0, Volley lets the retry wait
        // 600000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
