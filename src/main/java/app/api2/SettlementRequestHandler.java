/*
 * Fetches the settlement bank accounts and the unsettled balance, storing the balance in
 * SessionStore and publishing the account list to AppData.settlementList. sendRequest records the
 * caller's listener and a text form of the request (URL plus parameters) on the shared instance.
 * The request's callbacks restore both before delegating, so lastRequest names the request a reply
 * belongs to. HTTP failures are mapped to AppConstants messages by status code, and both failure
 * paths send a report to Crashlytics.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.ResponseListener;
import app.config.AppConstants;
import bank.model.BankAccount;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SettlementRequestHandler implements Response.Listener, Response.ErrorListener{
    public static final String TAG = "d";

    public static SettlementRequestHandler instance;
    public RequestQueue requestQueue;
    public static SessionStore sharedStore;
    public ResponseListener listener;
    public Context context;
    /**
     * Stays "blank" until the first sendRequest. It is only read to build Crashlytics reports.
     */
    public String lastRequest="blank";
    /**
     * Holds BankAccount items and is rebuilt on every parse. The same list object is then
     * published to AppData.settlementList.
     */
    public List settlements;

    public SettlementRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * sharedStore is set only here, together with the first instance. parseResponse writes the
     * balance through it, so if it was never set, a SUCCESS reply throws and the listener gets
     * ERROR.
     */
    public static SettlementRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementRequestHandler(context);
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
            NetworkResponse response = error.networkResponse;
            // A failure with no response body gets the generic server error message.
            if (response != null && response.data != null) {
                // Example: a 503 with a body gives maintenanceMessage. A status not listed here,
                // such as 401, gives serverErrorMessage.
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
        // Runs on every failure, so the report carries the request that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest +" "+error.toString()));
    }

    /**
     * Missing top-level keys default to an empty string and are not treated as errors. An empty
     * statuscode is therefore just a non-SUCCESS reply: the list is published empty and the
     * listener gets ("SETTLEMENT", status).
     */
    public void parseResponse(String response ) {
        try {
            // The list is replaced before any check. A failed parse still leaves this field new,
            // holding only the accounts added before the failure, while AppData keeps its earlier
            // list.
            settlements = new ArrayList();
            if (!(response.equals("null")) && !(response.equals("")) && !(response.equals("[]"))) {
                JSONObject reader = new JSONObject(response);
                String statuscode= "";
                if(reader.has("statuscode")) {
                     statuscode = reader.getString("statuscode");
                }
                String status= "";
                if(reader.has("status")) {
                     status = reader.getString("status");
                }
                String unsettledAmount= "";
                if(reader.has("unsettledamount")) {
                     unsettledAmount = reader.getString("unsettledamount");
                }
                String unsettledAmountStr= "";
                if(reader.has("unsettledamountstr")) {
                     unsettledAmountStr = reader.getString("unsettledamountstr");
                }

                // Only an exact, case-sensitive "SUCCESS" stores the balance and reads accounts.
                // For example, statuscode "FAILED" with status "x" publishes an empty list and
                // calls onResult("SETTLEMENT","x").
                if (statuscode.equals("SUCCESS")) {

                    sharedStore.setStBalance(unsettledAmount, unsettledAmountStr);
                    if(reader.has("data")) {
                    // data is read as text and reparsed, so either a JSON array value or a string
                    // holding array text is accepted.
                    JSONArray result = new JSONArray(reader.getString("data"));
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.getJSONObject(i);
                            // Every element needs id, accountno, bank and ifsc. A missing key
                            // throws, skips the publish below and sends ERROR.
                            BankAccount bankAccount = new BankAccount();
                            bankAccount.setId(c.getString("id"));
                            bankAccount.setAccountNo(c.getString("accountno"));
                            bankAccount.setBank(c.getString("bank"));
                            bankAccount.setIfsc(c.getString("ifsc"));

                            settlements.add(bankAccount);
                        }
                    }

                }
                // Only after every element has parsed does the list replace
                // AppData.settlementList.
                AppData.settlementList = settlements;
                listener.onResult("SETTLEMENT",status);
            } else {
                // Empty, "null" and "[]" bodies leave AppData.settlementList as it was.
                listener.onResult("ELSE","No Record Found settlement!");
            }
        }catch (Exception e){
            listener.onResult("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConstants.enabled) {Log.e(TAG, e.toString());}
        }
        if (AppConstants.enabled) {Log.e(TAG , "Response  :: " + response);}
    }

    public void sendRequest(ResponseListener listener, String url, Map<String,String> map){
        this.listener=listener;
        final ResponseListener requestListener = listener;
        // Captured per request: the field can be overwritten by a later sendRequest before this
        // reply arrives.
        final String requestInfo = url.toString()+map.toString();
        Request request = new MapRequest(url,map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                SettlementRequestHandler.this.listener = requestListener;
                lastRequest = requestInfo;
                SettlementRequestHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SettlementRequestHandler.this.listener = requestListener;
                lastRequest = requestInfo;
                SettlementRequestHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {Log.e(TAG, url.toString()+map.toString());}
        // Set at send time as well, so a report built before any callback still names the latest
        // request.
        lastRequest = url.toString()+map.toString();
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }



}
