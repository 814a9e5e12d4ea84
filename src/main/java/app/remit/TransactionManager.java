/*
 * Submits a transaction request through Volley and passes the reply's statuscode and status text
 * to the caller's ResponseListener. sendRequest saves the listener and a logging key of URL plus
 * parameters, then queues a MapRequest with this object as both listeners. parseResponse forwards
 * the two fields as received, and onErrorResponse maps HTTP failures to fixed messages. A single
 * static instance and SessionStore serve all callers, and the listener is the one from the latest
 * request.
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

public class TransactionManager implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "e";
    public static TransactionManager instance;
    public RequestQueue requestQueue;
    /**
     * Overwritten per request; an earlier request's reply is also reported to the newest listener.
     */
    public ResponseListener callback;
    public Context context;
    public String requestKey = "blank";
    public static SessionStore dbHelper;
    public CustomerInfo result;

    public TransactionManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Built once, along with the SessionStore; later contexts are not used.
     */
    public static TransactionManager getInstance(Context context){
        if( instance == null){
            instance = new TransactionManager(context);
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
            // Errors lacking a network response or body report a generic server error.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Requires a body: 503 gives maintenanceMessage, for example, while 403 falls to
                // serverErrorMessage.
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
            // Parsing precedes the empty checks, so a body that is not a JSON object throws here.
            JSONObject jobj = new JSONObject(response);
            if( !response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // TXN and other codes are reported identically; only statuscode and status must
                // exist in the reply.
                if (statuscode.equals("TXN")) {
                    callback.onResult(statuscode,status);
                }else{

                    callback.onResult(statuscode,status);
                }

            }

        }catch(Exception ex){
            // Malformed JSON or a missing key reports ERROR and logs the key with the raw body.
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
        // The retry policy gives two attempts at most, with timeouts of 300000 ms and then 600000
        // ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(mapRequest);
    }
}
