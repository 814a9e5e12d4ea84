package app.payment2;

import android.content.Context;
import android.util.Log;

import c3.e_2;
import c3.k_2;
import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;

import java.util.Map;

import org.json.JSONObject;

import callback.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import z7.h_2;

/**
 * Client for the payment API. One instance serves as both the success and the error callback for
 * every request it sends.
 */
public class PaymentApiClient implements o_2.b_2, o_2.a_2{
    public static final String TAG = "a";

    /**
     * Singleton shared by all callers, so only the listener from the latest sendRequest gets any
     * response.
     */
    public static PaymentApiClient instance;
    public n_2 requestQueue;
    public static SessionStore sharedStore;
    public ResponseListener listener;
    public Context context;
    public String lastRequest="blank";

    public PaymentApiClient(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the shared SessionStore from its context. Later
     * calls ignore their context.
     */
    public static PaymentApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentApiClient(context);
            sharedStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void a(Object response) {
        parseResponse((String) response);
    }

    @Override
    public void b(t_2 error) {
        try {
            // A failure with no response body gets no listener callback from this method, only the
            // report below.
            k_2 response = error.a;
            if (response != null && response.b != null) {
                // Switches on the response's a field. Each code it matches gets its own message,
                // and anything else gets serverErrorMessage.
                switch(response.a) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR",AppConstants.serverErrorMessage);
        }
        // Runs on every failure, even when no listener callback was made, so the report carries
        // the request that failed.
        h_2.b().e(new Exception(lastRequest +" "+error.toString()));
    }

    /**
     * Result codes sent to the listener: "100" with the raw response on SUCCESS, and "101" with a
     * message otherwise.
     */
    public void parseResponse(String response ) {
        try {
            // The JSON is parsed before the empty and "null" checks, so an empty body throws and
            // ends up in the catch block. Only "[]" reaches the else branch.
            JSONObject reader = new JSONObject(response);
            if (!(response.equals("null")) && !(response.equals("")) && !(response.equals("[]"))) {
                // getString throws when statuscode or status is missing. That case falls through
                // to the catch block and is reported.
                String statuscode = reader.getString("statuscode");
                String status = reader.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    listener.onResult("100",response);
                } else if(statuscode.equals("FAILED")) {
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
            h_2.b().e(new Exception(lastRequest+" "+response));
            if (AppConstants.enabled) {Log.e(TAG, e.toString());}
        }
        if (AppConstants.enabled) {Log.e(TAG , "Response  :: " + response);}
    }

    public void sendRequest(ResponseListener listener, String url, Map<String,String> map){
        this.listener=listener;
        m_2 request = new MapRequest(url,map, this, this);
        if (AppConstants.enabled) {Log.e(TAG, url.toString()+map.toString());}
        // Kept so the error and parse-failure reports can name the URL and parameters that caused
        // them.
        lastRequest = url.toString()+map.toString();
        // A 300000 ms timeout with the other two arguments set to 1 and 1.0F.
        request.R(new e_2(300000, 1, 1.0F));
        requestQueue.a(request);
    }



}
