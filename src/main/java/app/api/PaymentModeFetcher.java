/*
 * Retrieves the available payment modes and builds PaymentModeBean objects. It publishes them on
 * AppData.paymentModeList and persists them through the static SessionStore, then reports "MODE".
 * The flow runs from fetch to Volley's onResponse and into parsePaymentModes. On failure it goes
 * to onErrorResponse, which maps HTTP status codes to user messages. An empty reply reports "ELSE"
 * and leaves both the published and the stored lists untouched.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.PaymentModeBean;

import listener.ResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentModeFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "h0";
    public static PaymentModeFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public static SessionStore database;
    public  String lastRequest="blank";
    /**
     * Rebuilt only on a non-empty reply. After an empty reply it still refers to the previous
     * list.
     */
    public List paymentModes;

    public PaymentModeFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's Context is kept. The static database is created together with the
     * instance, and parsePaymentModes needs it for setModes.
     */
    public static PaymentModeFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parsePaymentModes((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // HTTP errors that carry data are mapped by status code. Timeouts get the generic server
        // error message.
        try{
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 503 with a body sends maintenanceMessage. Any status without a case
                // sends serverErrorMessage.
                switch(networkResponse.statusCode){
                    case 404:
                        listener.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 504:
                        listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    case 503:
                        listener.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    default:
                        listener.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }
                if(AppConstants.enabled)Log.e(TAG,"onErrorResponse "+" :: "+ error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // Recorded after the user message for every failure, including failures with no network
        // response.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parsePaymentModes(String response) {
        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Data not available at this time");
            } else {
                // Created only inside this branch, so an empty reply does not replace the list
                // from an earlier load.
                paymentModes = new ArrayList<PaymentModeBean>();
                jsonArray = new JSONArray(response);
                PaymentModeBean model;

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new PaymentModeBean();
                    model.setId(jsonObject.getString("id"));
                    // Each element needs id and paymentmode. A missing key throws, and the catch
                    // reports "ERROR" before anything is published or stored.
                    model.setPaymentmode(jsonObject.getString("paymentmode"));
                    paymentModes.add(model);
                }
                // Memory is updated before storage, so if setModes throws, AppData already holds
                // the new list while the listener gets "ERROR". Example: two valid elements give a
                // list of two, which is stored before ("MODE", "Load") is reported.
                AppData.paymentModeList = paymentModes;
                database.setModes(paymentModes);
                listener.onResult("MODE", "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if(AppConstants.enabled)Log.e(TAG,e.toString());
        }
        if(AppConstants.enabled)Log.e(TAG,"Response  :: "+response);
    }


    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        lastRequest=url.toString()+params.toString();
        int socketTimeout = 300000;
        // One retry, for which Volley doubles the 300000 ms timeout to 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

}
