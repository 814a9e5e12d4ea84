/*
 * Asks the server for an OTP reference through Volley and passes the outcome to the caller's
 * ResponseListener. sendRequest saves the listener and a key of URL plus parameters, then queues a
 * MapRequest that calls back into this object. parseResponse reads the reference from the reply's
 * data and reports SEND for any OTP status code, passing other codes through. onErrorResponse
 * turns HTTP failures into fixed messages. The instance, SessionStore and current listener are
 * static or shared state, reused by each call.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.customer.CustomerInfo;
import listener.ResponseListener;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class OtpReferenceManager implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "f";
    public static OtpReferenceManager instance;
    public RequestQueue requestQueue;
    /**
     * Set by each sendRequest; responses to earlier requests also reach the latest listener.
     */
    public ResponseListener callback;
    public Context context;
    public String requestKey = "blank";
    public static SessionStore dbHelper;
    public CustomerInfo result;

    public OtpReferenceManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's context is kept; later calls return the same instance.
     */
    public static OtpReferenceManager getInstance(Context context){
        if( instance == null){
            instance = new OtpReferenceManager(context);
            dbHelper =new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String)response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // With no network response or body the generic server error is reported.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Without a body this chain is skipped. With a body, for example, 504 gives
                // gatewayTimeoutMessage and 401 gives serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.maintenanceMessage);
                }else  if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if(AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        AppLogger.getInstance().logException(new Exception(requestKey +" "+error.toString()));
    }

    public void parseResponse(String response){
        try{
            result = new CustomerInfo();
            // Parsed before the empty-body checks, so "" or "[]" throw and end in the catch.
            JSONObject jobj = new JSONObject(response);
            if( !response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // data must be present even when statuscode is not OTP; otherwise the reply
                // reports ERROR rather than its own status.
                String data=jobj.getString("data");
                JSONObject obj  = new JSONObject(data);
                // otp is never compared here, but a missing otp key still throws and reports
                // ERROR.
                String otp  = obj.getString("otp");
                String otpreference  = obj.getString("otpReference");
                // Any OTP code reports SEND with the reference, whatever otp holds; for example,
                // otp "0" still gives ("SEND", otpReference).
                if (statuscode.equals("OTP")) {

                    callback.onResult("SEND",otpreference);
                } else {

                    callback.onResult(statuscode,status);
                }

            }

        }catch(Exception ex){
            // Any JSON or key failure lands here and logs the key together with the raw body.
            callback.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(requestKey+" "+response));
            if(app.config.AppConstants.enabled) Log.e(TAG, ex.toString());
        }
        if(app.config.AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }
    public void sendRequest(ResponseListener callback, String url, Map params) {
        this.callback = callback;
        Request mapRequest = new MapRequest(url, params, this,this);
        if(app.config.AppConstants.enabled) Log.e(TAG, url.toString()+params.toString());
        requestKey = url.toString()+params.toString();
        // The 300000 ms timeout with one retry and multiplier 1 gives the second attempt 600000
        // ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(mapRequest);
    }
}
