/*
 * Requests a list of bank accounts over Volley and turns the JSON array reply into BankBean
 * objects published on AppData.bankList. A caller gets the shared instance and calls fetch with a
 * ResponseListener, a URL and a parameter map. Volley then calls onResponse, which hands the body
 * to parseBanks, or onErrorResponse on failure. Each outcome reaches the listener as a tag and
 * message pair: "BANK" on success, "ELSE" for an empty reply and "ERROR" for any failure. Each
 * fetch overwrites the listener field, so overlapping fetches report to the most recent listener.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.BankBean;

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

public class BankListFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "f";
    public static BankListFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public static SessionStore database;
    /**
     * Holds the URL plus parameter text of the latest fetch and is attached to Crashlytics
     * reports. It reads "blank" until fetch runs.
     */
    public String lastRequest="blank";
    public List banks;

    public BankListFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the Context used for the request queue and creates the static
     * SessionStore. Later calls return the same object and ignore their argument.
     */
    public static BankListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BankListFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseBanks((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with an HTTP response are mapped by status code. Timeouts and connection failures
        // report the server error message. All errors are recorded to Crashlytics below.
        try{
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 503 reply with a body yields ("ERROR", maintenanceMessage). A 401 has
                // no case, so it falls to the default and yields serverErrorMessage.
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

        // Runs after whichever message was sent, so a failed fetch both notifies the listener and
        // records lastRequest with the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseBanks(String response) {
        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            banks = new ArrayList<>();
            // Three literal bodies count as empty: the text null, the empty string and []. They
            // report "ELSE" and leave AppData.bankList as it was.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found Bank!");
            } else {
                jsonArray = new JSONArray(response);
                BankBean model;

                // Each element must be an object with id, bankname, accountname, accountnumber,
                // branchname and ifsc. A missing key throws JSONException and jumps to the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new BankBean();
                    model.setId(jsonObject.getString("id"));
                    model.setBankname(jsonObject.getString("bankname"));
                    model.setAccountname(jsonObject.getString("accountname"));
                    model.setAccountnumber(jsonObject.getString("accountnumber"));
                    model.setBranchname(jsonObject.getString("branchname"));
                    model.setIfsc(jsonObject.getString("ifsc"));
                    banks.add(model);
                }
                // Publishing comes after the loop, so a failure partway through never exposes a
                // partial list. Example: a two-element array with all six keys gives two beans,
                // then ("BANK", "Bank Load").
                AppData.bankList = banks;
                listener.onResult("BANK", "Bank Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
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
        // Waits 300000 ms (five minutes) and retries once. With a backoff multiplier of 1.0,
        // Volley doubles the retry's timeout to 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

}
