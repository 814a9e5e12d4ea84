/*
 * Sends a request over Volley and reads the JSON reply into a MoneyRemittance object, which it
 * stores in AppData.preferences. getInstance returns one shared handler. sendRequest stores the
 * listener and the request text, then queues a MapRequest that calls back into onResponse or
 * onErrorResponse. onResponse passes the body to parseResponse, which reads "status" and "remark".
 * On "SUCCESS" it also copies up to three optional nested sections. Success, server rejection,
 * HTTP failure and parse failure are each reported to the current listener as a code and a
 * message.
 */
package app.remittance.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.state.AppData;
import app.session.SessionStore;

import app.remit.MoneyRemittance;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MoneyRemittanceHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "j";
    /**
     * Created on the first getInstance call and returned by every later call. The Context and the
     * static helper come from that first call.
     */
    public static MoneyRemittanceHandler instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionStore helper;
    public String lastRequest ="blank";

    /**
     * Overwritten by each sendRequest. A reply that arrives after a newer request has started goes
     * to the newer listener.
     */
    public ResponseListener listener;
    /**
     * Replaced by a new object at the start of each parse. On success the same object is handed to
     * AppData.preferences.
     */
    public MoneyRemittance remittance;

    public MoneyRemittanceHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static MoneyRemittanceHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MoneyRemittanceHandler(context);
            helper = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body. Any other type throws ClassCastException before
        // parseResponse runs.
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An HTTP response with a body is mapped by status code. Timeouts and connection
            // failures are reported with the generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;
                // For example, a 504 reply gives ("ERROR", gatewayTimeoutMessage). Unlisted codes
                // such as 401 get serverErrorMessage.
                if (errorCode == 404) {
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics logger;
        logger = FirebaseCrashlytics.getInstance();
        // Runs for every error after the listener has been told, and records the request text with
        // the Volley error.
        logger.recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseResponse(String jsonString) {
        try {
            remittance = new MoneyRemittance();
            JSONObject json = new JSONObject(jsonString);
            if(!jsonString.equals("null") && !jsonString.equals("")  && !jsonString.equals("[]")){
                // The code comes from "status" and the message from "remark". If either key is
                // missing, getString throws and the catch handles it.
                String statusCode = json.getString("status");
                String status = json.getString("remark");
                if (statusCode.equals("SUCCESS")) {
                    // org.json's getString returns the text "null" for a JSON null, so the nested
                    // block is skipped when "json" is null. A missing "json" key throws instead.
                    if(!json.getString("json").equals("null")){
                        JSONObject jsonSuc  = json.getJSONObject("json");
                        // The three sections are optional in the same way. A null section is
                        // skipped and its fields stay as the new MoneyRemittance left them, while
                        // a section that is present must hold every key read from it.
                        if(!jsonSuc.getString("MoneyRemittance").equals("null")){
                            JSONObject jsonMR  =  jsonSuc.getJSONObject("MoneyRemittance");
                            // Example:
                            // "json":{"MoneyRemittance":{"Message":"ok"},"Beneficiary":null,"BankDetail":null}
                            // with remark "Done" sets only the message, and the listener receives
                            // ("101", "Done").
                            remittance.setMessage(jsonMR.getString("Message"));
                        }
                        if(!jsonSuc.getString("Beneficiary").equals("null")){
                            JSONObject jsonB  =  jsonSuc.getJSONObject("Beneficiary");
                            remittance.setBeneficiaryName(jsonB.getString("BeneficiaryName"));
                            remittance.setAccountNo(jsonB.getString("AccountNo"));
                            remittance.setIfsc(jsonB.getString("IFSC"));
                        }
                        if(!jsonSuc.getString("BankDetail").equals("null")){
                            JSONObject jsonBD  =  jsonSuc.getJSONObject("BankDetail");
                            remittance.setBankName(jsonBD.getString("BankName"));
                            remittance.setBranchName(jsonBD.getString("BranchName"));
                            remittance.setAddress(jsonBD.getString("Address"));
                            remittance.setState(jsonBD.getString("State"));
                            remittance.setCity(jsonBD.getString("City"));
                        }
                    }

                    // Stored even when "json" was null. In that case AppData.preferences holds an
                    // object with no fields taken from the reply.
                    AppData.preferences = remittance;
                    // On success the listener gets the fixed code "101" rather than "SUCCESS". Any
                    // other status is passed on unchanged with its remark.
                    listener.onResult("101",status);
                }else{
                    listener.onResult(statusCode,status);
                }
            }else {
                listener.onResult("ELSE",jsonString);
            }
        } catch (Exception e) {
            // This also runs when the listener throws inside the try, so the listener can be
            // called twice.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics logger;
            logger = FirebaseCrashlytics.getInstance();
            // Records the request text together with the raw response. This differs from
            // onErrorResponse, which records the Volley error.
            logger.recordException(new Exception(lastRequest+" "+jsonString));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        // Logs the raw response after both outcomes when AppConstants.enabled is true.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: "+jsonString);
    }

    public void sendRequest(ResponseListener responseListener, String url, Map params) {
        listener = responseListener;

        MapRequest request = new MapRequest(url, params,this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString()+params.toString());
        lastRequest = url.toString()+params.toString();
        // With one retry and a multiplier of 1.0, Volley's DefaultRetryPolicy waits 300000 ms on
        // the first try and 600000 ms on the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // Queued last, so the listener and lastRequest are already set when either callback fires.
        requestQueue.add(request);
    }

}
