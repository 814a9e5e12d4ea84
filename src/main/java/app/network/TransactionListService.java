/*
 * Fetches a list of transactions and publishes it through SharedData.remitterList. The caller uses
 * getInstance and sendRequest as with the other services, and onErrorResponse maps HTTP failures
 * to ERROR messages. handleResponse reads the body as a JSON array of records and turns each
 * element into a Transaction with eleven fields. The finished list replaces
 * SharedData.remitterList before the listener gets RGH0. The literal bodies null, empty or []
 * publish an empty list and report RGH1.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import app.model.Transaction;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state2.SharedData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListService implements Response.Listener, Response.ErrorListener {
    /**
     * Created lazily by getInstance, which keeps the context of its first caller; the static
     * sessionManager is set at the same moment.
     */
    private static TransactionListService instance;
    private static final String TAG = "d";

    private RequestQueue requestQueue;
    private Context context;
    private static SessionStore sessionManager;
    ResponseListener callback;
    private String lastRequestKey = "blank";
    /**
     * Rebuilt for each reply, so the list handed to SharedData is never refilled by a later reply.
     */
    private List<Transaction> transactions;

    public TransactionListService(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListService getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListService(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> map) {
        // Only the latest listener is kept; a reply to an earlier request goes to it.
        callback = listener;
        Request request = new MapRequest(url, map, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + map.toString());
        lastRequestKey = url.toString() + map.toString();
        // 300000 ms timeout with one retry, which waits up to 600000 ms because a multiplier of 1
        // doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Failures without a response body, such as timeouts, report the generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Example: a 504 with a body reports the gateway-timeout message, and any unlisted
                // code reports the server-error message.
                switch (error.networkResponse.statusCode) {
                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            // Reached if the switch or the listener throws; the listener is then called again with
            // the server-error message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Every error is logged.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body from MapRequest; anything else throws outside the catch in
        // handleResponse.
        handleResponse((String) response);
    }

    public void handleResponse(String serverResponse) {
        try {
            // A fresh list for each reply, so records from an earlier reply never carry over.
            transactions = new ArrayList<>();
            // This check comes before parsing here, so these three bodies take the RGH1 path
            // rather than the catch. For example, the body [] publishes an empty list and reports
            // RGH1.
            if (!serverResponse.equals("null") && !serverResponse.equals("") && !serverResponse.equals("[]")) {
                JSONObject jsonObject2;
                // A body that is a JSON object instead of an array throws and goes to the catch.
                JSONArray jsonArray = new JSONArray(serverResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject2 = jsonArray.getJSONObject(i);
                    Transaction transaction = new Transaction();
                    // Every key must be present in every element. One missing key sends the whole
                    // reply into the catch, and SharedData.remitterList keeps its previous value.
                    transaction.setBankAccountNumber(jsonObject2.getString("BankAccountNumber"));
                    transaction.setBankIfscode(jsonObject2.getString("BankIfscode"));
                    transaction.setBankName(jsonObject2.getString("BankName"));
                    transaction.setUtr(jsonObject2.getString("UTR"));
                    transaction.setStatus(jsonObject2.getString("status"));
                    transaction.setAmount(jsonObject2.getString("amount"));
                    transaction.setTimestamp(jsonObject2.getString("timestamp"));
                    transaction.setTranid(jsonObject2.getString("tranid"));
                    transaction.setAckNo(jsonObject2.getString("AckNo"));
                    transaction.setTransfertype(jsonObject2.getString("transfertype"));
                    transaction.setBeneficiaryCode(jsonObject2.getString("BeneficiaryCode"));
                    transactions.add(transaction);

                }
                // Published before the listener runs, so its onResult can read the list; RGH0
                // carries an empty message.
                SharedData.remitterList = transactions;
                callback.onResult("RGH0", "");

            } else {
                SharedData.remitterList = transactions;
                callback.onResult("RGH1", "transaction record not found!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures report ERROR with a fixed message, while the raw body and the request key
            // go to Crashlytics.
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + serverResponse));

            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        // Runs after every path when AppConstants.enabled is true, including after a failure.
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + serverResponse);

    }
}
