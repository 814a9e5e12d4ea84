/*
 * Fetches a list of fund transactions through the shared Volley queue and turns each JSON array
 * element into a FundReceivedBean. The list goes into AppData.fundReceivedList before the listener
 * gets "FUND". sendRequest stores the listener and a request summary. Volley then calls either
 * onResponse, which hands the body to parseFundList, or onErrorResponse, which maps HTTP status
 * codes to AppConstants messages. Parse and network failures both give the listener "ERROR" and
 * send a Crashlytics report prefixed with lastRequest.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.FundReceivedBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FundReceivedHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "t";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Latest URL plus params, used as the prefix of both kinds of crash report; it reads "blank"
     * until the first send.
     */
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static FundReceivedHandler instance;
    public static SessionStore sharedHelper;
    /**
     * Rebuilt on every parse; after a parse with rows, it is the same list object that
     * AppData.fundReceivedList holds.
     */
    public List funds;

    public FundReceivedHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton: the handler and SessionStore are made once, with the first caller's context.
     */
    public static FundReceivedHandler getInstance(Context context) {
        if (instance == null) {
            instance = new FundReceivedHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Requires MapRequest to deliver a String body; any other type throws ClassCastException
        // here.
        String stringResponse = (String) response;
        parseFundList(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Errors carrying a response with a body are mapped by status code; others get
                // the generic server error message.
                if (errorRes.statusCode == 404)
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                else if (errorRes.statusCode == 500)
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                else if (errorRes.statusCode == 503)
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                else if (errorRes.statusCode == 504)
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // Covers failures with no response or no body, such as a timeout where Volley has
                // no server reply.
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Recorded on every error path, after the listener has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseFundList(String response) {
        try {
            // A fresh list per response keeps rows from an earlier reply out of this one.
            funds = new ArrayList<>();
            // Bodies exactly "null", empty or "[]" count as no data. For example, "[]" gives
            // AppData an empty list and the listener "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject and getString throw on an element that is not an object or
                    // lacks any of the nine keys, so one bad row sends the whole response to the
                    // catch.
                    JSONObject jsonObject = array.getJSONObject(i);
                    FundReceivedBean bean = new FundReceivedBean();
                    bean.setCREDIT(jsonObject.getString("CREDIT"));
                    bean.setDEBIT(jsonObject.getString("DEBIT"));
                    bean.setUserId(jsonObject.getString("UserId"));
                    bean.setBalance(jsonObject.getString("Balance"));
                    bean.setPaymentinfo(jsonObject.getString("paymentinfo"));
                    bean.setTranid(jsonObject.getString("tranid"));
                    bean.setTimestamp(jsonObject.getString("timestamp"));
                    bean.setPaymentMode(jsonObject.getString("PaymentMode"));
                    bean.setPaymentby(jsonObject.getString("paymentby"));
                    funds.add(bean);
                }
                // Published only after every row has parsed, so a failure partway leaves
                // AppData.fundReceivedList at its previous value.
                AppData.fundReceivedList = funds;
                listener.onResult("FUND", "Load");
            } else {
                AppData.fundReceivedList = funds;
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            // Reports the raw body after the listener has already received "ERROR".
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        Request myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Timeout is 300000 ms with one retry and backoff 1.0; Volley's retry then waits 600000
        // ms, about 15 minutes in all.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
