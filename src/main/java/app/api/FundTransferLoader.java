/*
 * Fetches fund transfer records over HTTP, turns the JSON array reply into FundTransferBean
 * objects and publishes them in AppData.fundTransferList. A caller takes the shared instance from
 * getInstance, then calls request with a ResponseListener, URL and parameters. The queued
 * MapRequest calls back onResponse or onErrorResponse on this same object. Each outcome reaches
 * the listener as onResult(code, message): "FUND" after a load, "ELSE" for an empty reply, and
 * "ERROR" for HTTP or parse failures, which are also recorded in Crashlytics. listener and
 * requestDescription are single fields on a shared instance, so each request call replaces them
 * for any reply still pending.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.cytevik.model.FundTransferBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FundTransferLoader implements Response.Listener, Response.ErrorListener {


    public static SessionStore helper;
    public static FundTransferLoader instance;
    public static final String TAG = "u";
    /**
     * Raw List rebuilt on each parse. After a failed parse it can hold a partial list that never
     * reached AppData.
     */
    public List fundTransferUsers;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription = "blank";

    public FundTransferLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. Later calls return that instance and
     * ignore their Context, so the first caller's Context is the one stored.
     */
    public static FundTransferLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects MapRequest to deliver the body as a String. A value of another type
        // would throw ClassCastException here, before parseFundTransfers is entered.
        parseFundTransfers((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without an HTTP response body (for example no connection), none of the status branches
        // below run. The listener then gets the server error message.
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Maps the status to a message: 404 gives not found, 500 generic, 503 maintenance
                // and 504 gateway timeout. Any other status that has a body, for example 401, gets
                // the server error message.
                if (error.networkResponse.statusCode == 404 ) {
                    errorMsg = AppConstants.notFoundMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 500) {
                    errorMsg = AppConstants.genericErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 503) {
                    errorMsg = AppConstants.maintenanceMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 504) {
                    errorMsg = AppConstants.gatewayTimeoutMessage;
                    listener.onResult("ERROR", errorMsg);
                } else {
                    errorMsg = AppConstants.serverErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                }
                // The Volley message is logged only when AppConstants.enabled is true, and only
                // for errors that carried a body.
                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the error or the listener call throws, the listener is sent the server
            // error message instead.
            errorMsg = AppConstants.serverErrorMessage;
            listener.onResult("ERROR", errorMsg);
        }
        // This runs for every error.
        // requestDescription belongs to the latest request() call, not necessarily the one that
        // failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void parseFundTransfers(String response) {
        try {
            // A new list on each call, so records from an earlier load are never appended to.
            fundTransferUsers = new ArrayList<FundTransferBean>();
            // Only these three literal bodies count as no data. Any other text must parse as a
            // JSON array or the catch reports ERROR. A null response also ends in the catch,
            // because calling equals on null throws NullPointerException.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                //fetch jsonarray
                JSONArray transactions = new JSONArray(response);
                for (int i = 0; i < transactions.length(); i++) {
                    ////get the JSONObject from the JSONArray
                    JSONObject transaction = transactions.getJSONObject(i);
                    FundTransferBean fundTransferBean = new FundTransferBean();

                    // Each getString throws JSONException when its key is absent, so one
                    // incomplete record aborts the whole load and AppData keeps its previous list.
                    fundTransferBean.setCREDIT(transaction.getString("CREDIT"));
                    fundTransferBean.setDEBIT(transaction.getString("DEBIT"));
                    fundTransferBean.setUserId(transaction.getString("UserId"));
                    fundTransferBean.setBalance(transaction.getString("Balance"));
                    fundTransferBean.setPaymentinfo(transaction.getString("paymentinfo"));
                    fundTransferBean.setTranid(transaction.getString("tranid"));
                    fundTransferBean.setTimestamp(transaction.getString("timestamp"));
                    fundTransferBean.setPaymentMode(transaction.getString("PaymentMode"));
                    fundTransferBean.setUserName(transaction.getString("UserName"));
                    fundTransferBean.setFirstName(transaction.getString("FirstName"));

                    fundTransferUsers.add(fundTransferBean);
                }
                // Assigned only after every record parsed, so AppData never sees a half-built
                // list.
                AppData.fundTransferList = fundTransferUsers;
                listener.onResult("FUND", "Load");
            } else {
                // An empty reply replaces AppData.fundTransferList with an empty list. The history
                // and user loaders instead leave their lists as they were.
                AppData.fundTransferList = fundTransferUsers;
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
            // The raw body is sent with the request description, so the report shows the payload
            // that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        // Logs the raw body after both the success and failure paths, when AppConstants.enabled is
        // true.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        // Replaces the listener for every reply still pending on this shared instance, not only
        // for the request queued here.
        this.listener = listener;
        // This object serves as both the success and the error listener, so replies come back
        // through onResponse and onErrorResponse above.
        Request jsObjRequest = new MapRequest(requestUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        // Read by both Crashlytics reports in this class.
        requestDescription = requestUrl.toString() + params.toString();
        // Volley DefaultRetryPolicy with a first timeout of 300000 ms (5 minutes), one retry and
        // backoff multiplier 1. The retry's timeout therefore grows by 300000 × 1, to 600000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsObjRequest);
    }

}
