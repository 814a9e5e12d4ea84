/*
 * Sends a beneficiary request through Volley and reports the reply to the caller's
 * ResponseListener as a code and a value. sendRequest records the listener and a
 * URL-plus-parameters key and queues a MapRequest that calls back into this object. A successful
 * body goes to parseResponse: on TXN it stores the remitter id in the shared SessionStore and
 * reports ADD, and other codes pass through unchanged. Failed requests go to onErrorResponse,
 * which picks a message by HTTP status. The static instance and SessionStore are shared by all
 * callers.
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

public class BeneficiaryManager implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "c";
    public static BeneficiaryManager instance;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest, so replies arriving later for any request go to the listener
     * set last.
     */
    public ResponseListener callback;
    public Context context;
    public String requestKey = "blank";
    public static SessionStore dbHelper;
    public CustomerInfo result;

    public BeneficiaryManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context; later callers get the same object and SessionStore.
     */
    public static BeneficiaryManager getInstance(Context context){
        if( instance == null){
            instance = new BeneficiaryManager(context);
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
            // Errors without a network response or body report the generic server error.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Reached only when a body exists. For example, 503 gives maintenanceMessage,
                // while 502 falls to serverErrorMessage.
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
            // Parsing precedes the empty-body test, so "" or "[]" throw here and reach the catch.
            JSONObject jobj = new JSONObject(response);
            if( !response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                if (statuscode.equals("TXN")) {
                    String data=jobj.getString("data");
                    JSONObject obj  = new JSONObject(data);
                    JSONObject remitter  = new JSONObject(obj.getString("remitter"));
                    JSONObject beneficiary  = new JSONObject(obj.getString("beneficiary"));
                    String ipayid  = remitter.getString("id");

                    // The id is stored before the beneficiary fields are read. A reply missing the
                    // beneficiary status or id still updates the session, then reports ERROR.
                    dbHelper.setIpayId(ipayid);
                    String beneficiarystatus  = beneficiary.getString("status");
                    String beneficiaryid  = beneficiary.getString("id");
                    // Status "1" reports the status itself, and any other status reports the
                    // beneficiary id. For example, status "0" with id "B7" gives ("ADD", "B7"),
                    // and status "1" gives ("ADD", "1").
                    if(beneficiarystatus.equals("0")){
                        callback.onResult("ADD",beneficiaryid);
                    }else if(beneficiarystatus.equals("1")){
                        callback.onResult("ADD",beneficiarystatus);
                    }else{
                        callback.onResult("ADD",beneficiaryid);
                    }
                }else{

                    // Codes other than TXN are passed on with the server's status text.
                    callback.onResult(statuscode,status);
                }

            }

        }catch(Exception ex){
            // Any JSON or key failure, or an exception from the listener or session store inside
            // the try, ends here and logs the key with the raw body.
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
        // Allows up to two attempts: the first times out after 300000 ms, and the retry after
        // 600000 ms once the multiplier-1 backoff doubles it.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        requestQueue.add(mapRequest);
    }
}
