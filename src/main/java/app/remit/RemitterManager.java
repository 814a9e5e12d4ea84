/*
 * Looks up a remitter through Volley and records the result in the shared SessionStore before
 * telling the caller's ResponseListener. sendRequest keeps the listener and a URL-plus-parameters
 * key and queues a MapRequest that reports to this object. On statuscode TXN, parseResponse saves
 * the remitter's id and verification flag and reports TXN0. Other codes pass through unchanged,
 * and transport errors are mapped by HTTP status in onErrorResponse. One static instance and
 * SessionStore are used by all callers.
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

public class RemitterManager implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "g";
    public static RemitterManager instance;
    public RequestQueue requestQueue;
    /**
     * Replaced on every sendRequest; whichever listener was set last receives each reply.
     */
    public ResponseListener callback;
    public Context context;
    public String requestKey = "blank";
    public static SessionStore dbHelper;
    public CustomerInfo result;

    public RemitterManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and SessionStore together on the first call only.
     */
    public static RemitterManager getInstance(Context context){
        if( instance == null){
            instance = new RemitterManager(context);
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
            // No network response or body: reported as a server error.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Reached only when the error carries a body; for example, 500 gives
                // genericErrorMessage and 502 gives serverErrorMessage.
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
            // Parsing happens before the empty checks, so a body that is not a JSON object throws
            // here.
            JSONObject jobj = new JSONObject(response);
            if( !response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                if (statuscode.equals("TXN")) {
                    String data=jobj.getString("data");
                    JSONObject obj  = new JSONObject(data);
                    JSONObject remitter  = new JSONObject(obj.getString("remitter"));
                    // Both values are read before either is stored, so a reply missing one leaves
                    // the session unchanged and reports ERROR.
                    String isverified  = remitter.getString("is_verified");
                    String ipayid  = remitter.getString("id");
                    dbHelper.setIpayId(ipayid);
                    dbHelper.setIpayIsVerified(isverified);
                   // Success is reported as TXN0, not TXN, together with the server's status text.
                   callback.onResult("TXN0",status);
                }else{

                    // Codes other than TXN are forwarded as they are with the status text.
                    callback.onResult(statuscode,status);
                }

            }

        }catch(Exception ex){
            // Any JSON, key or storage failure reports ERROR and logs the key with the raw body.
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
        // One retry is allowed, with a timeout of 300000 ms first and 600000 ms second.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(mapRequest);
    }
}
