package app.payment2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Client for the payment API. One instance handles the success and error results of every request
 * it sends, each delivered to the listener that sent it.
 */
public class PaymentApiClient implements Response.Listener, Response.ErrorListener{
    public static final String TAG = "a";

    /**
     * Singleton shared by all callers. Each response goes to the listener of the sendRequest call
     * that sent it.
     */
    public static PaymentApiClient instance;
    public RequestQueue requestQueue;
    public static SessionStore sharedStore;
    /**
     * Shared across requests. sendRequest sets it at once, and each callback resets it to its own
     * request's listener before parsing.
     */
    public ResponseListener listener;
    public Context context;
    public String lastRequest="blank";

    public PaymentApiClient(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PaymentApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentApiClient(context);
            sharedStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure with no response body gets the generic server error message, plus the
            // report below.
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                switch(response.statusCode) {
                    case 500:
                        listener.onResult("ERROR",AppConstants.genericErrorMessage);
                        break;
                    case 404:
                        listener.onResult("ERROR",AppConstants.notFoundMessage);
                        break;
                    case 503:
                        listener.onResult("ERROR",AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResult("ERROR",AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResult("ERROR",AppConstants.serverErrorMessage);
                        break;
                }
                if (AppConstants.enabled) {Log.e(TAG , "onErrorResponse  :: " + error.getMessage());}
            } else {
                listener.onResult("ERROR",AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR",AppConstants.serverErrorMessage);
        }
        // Runs on every failure and reports the error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(error.toString()));
    }

    /**
     * The reply becomes one of two codes: "100" for success and "101" for everything else,
     * including parse errors. Any statuscode other than SUCCESS and FAILED gets the fixed "Data
     * not available" text.
     */
    public void parseResponse(String response ) {
        try {
            // Parsing happens before the empty checks, so an empty, "null" or "[]" body throws
            // here and the catch answers it with 101 and "Something wrong happening!!".
            JSONObject reader = new JSONObject(response);
            if (!(response.equals("null")) && !(response.equals("")) && !(response.equals("[]"))) {
                String statuscode = reader.getString("statuscode");
                String status = reader.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // The whole raw body is passed as the message, not status, so a listener that
                    // needs other fields must parse it again.
                    listener.onResult("100",response);
                } else if(statuscode.equals("FAILED")) {
                    // The server's status text goes straight through. For example,
                    // {"statuscode":"FAILED","status":"Limit exceeded"} gives ("101","Limit
                    // exceeded").
                    listener.onResult("101",status);
                }
                else{
                    listener.onResult("101","Data not available at this time");
                }
            } else {
                listener.onResult("101","Data not available at this time");
            }
        }catch (Exception e){
            listener.onResult("101","Something wrong happening!!");
            // Unlike the error callback, this report includes lastRequest. That field is set only
            // in sendRequest, so it names the most recently sent request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConstants.enabled) {Log.e(TAG, e.toString());}
        }
        if (AppConstants.enabled) {Log.e(TAG , "Response  :: " + response);}
    }

    public void sendRequest(ResponseListener listener, String url, Map<String,String> map){
        this.listener=listener;
        final ResponseListener requestListener = listener;
        Request request = new MapRequest(url,map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The field may have been replaced by a later sendRequest while this request was
                // in flight, so the captured listener is restored first.
                PaymentApiClient.this.listener = requestListener;
                PaymentApiClient.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApiClient.this.listener = requestListener;
                PaymentApiClient.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {Log.e(TAG, url.toString()+map.toString());}
        // Kept so the parse-failure report can name the URL and parameters that caused it.
        lastRequest = url.toString()+map.toString();
        // A 300000 ms timeout with the other two arguments set to 0 and 1.0F.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
        requestQueue.add(request);
    }



}
