/*
 * Requests an OTP through Volley and turns the reply into a short result for the caller's
 * ResponseListener. sendRequest stores the listener and a logging key and queues a MapRequest that
 * reports back to this instance. parseResponse needs data.otp and data.otpReference in every
 * reply. It then reports SEND with the reference, "0" with the status, or the server's own code.
 * onErrorResponse maps transport failures to messages by HTTP status. A single static instance and
 * SessionStore serve every caller.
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

public class OtpManager implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "d";
    public static OtpManager instance;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest; the latest listener receives every result, whichever
     * request produced it.
     */
    public ResponseListener callback;
    public Context context;
    public String requestKey = "blank";
    public static SessionStore dbHelper;
    public CustomerInfo result;

    public OtpManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Built once; the SessionStore is created in the same step and shared by all later callers.
     */
    public static OtpManager getInstance(Context context){
        if( instance == null){
            instance = new OtpManager(context);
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
            // No network response or body reports the generic server error.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Only reached with a body: 404, 500, 503 and 504 get their own messages, and any
                // other code, such as 400, gets serverErrorMessage.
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
            // The body is parsed before the empty checks, so a body that is not a JSON object
            // throws here.
            JSONObject jobj = new JSONObject(response);
            if( !response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // data, otp and otpReference are read before statuscode is checked. A reply
                // without them, even a plain error reply, ends in the catch with ERROR instead of
                // its own status.
                String data=jobj.getString("data");
                JSONObject obj  = new JSONObject(data);
                String otp  = obj.getString("otp");
                String otpreference  = obj.getString("otpReference");
                // For statuscode "OTP", otp "1" gives ("SEND", otpReference) and otp "0" gives
                // ("0", status). An "OTP" with otp "2" falls through to ("OTP", status).
                if (statuscode.equals("OTP")&& otp.equals("1")) {

                    callback.onResult("SEND",otpreference);
                }else if (statuscode.equals("OTP")&& otp.equals("0")){
                    callback.onResult("0",status);
                } else {

                    callback.onResult(statuscode,status);
                }

            }

        }catch(Exception ex){
            // Reached on any JSON or key failure; the raw body is logged with the request key.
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
        // Allows one retry; its timeout grows from 300000 to 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(mapRequest);
    }
}
