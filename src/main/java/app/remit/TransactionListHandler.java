/*
 * Fetches a list of transactions through the shared Volley queue. It publishes the list as
 * GenericRecord objects in BeneficiaryHolder.transactions before notifying a ResponseListener.
 * sendRequest stores the listener and the request text in this singleton and queues a MapRequest
 * that calls back into onResponse or onErrorResponse. An empty reply publishes an empty list with
 * code IPAYH1, and a parsed array is published with IPAYH0. HTTP and parse failures give ERROR
 * results and Crashlytics reports.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.holder.BeneficiaryHolder;
import listener.ResponseListener;
import app.model.GenericRecord;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListHandler implements Response.Listener<String>, Response.ErrorListener {

    public static TransactionListHandler instance;
    /**
     * Replaced with a new list on each reply. After a successful parse, the same list object is
     * shared with BeneficiaryHolder.
     */
    public List transactions;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public ResponseListener callback;
    public static final String TAG = TransactionListHandler.class.getSimpleName();
    public String lastRequest = "blank";

    public TransactionListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call creates the handler and the static SessionStore; later context arguments
     * are ignored.
     */
    public static TransactionListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListHandler(context);
            dbHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            VolleyError volleyError = error;

            // Errors that carry no response body, such as timeouts or no connection, reach the
            // callback with the general server error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Example: a 500 with a body gives ERROR with the generic error message. A 502
                // falls to default and gets the server error message.
                switch (volleyError.networkResponse.statusCode) {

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
                        break;
                }

                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }

        } catch (Exception e) {

            // If the listener throws while handling one of the results above, it is called again
            // here with the server error.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            transactions = new ArrayList();
            // The literal texts null and [] and an empty body all count as no records. The holder
            // is set to an empty list before the listener receives IPAYH1.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                BeneficiaryHolder.transactions = transactions;
                callback.onResult("IPAYH1", "transaction record not found!");
            } else {

                // The reply must be a top-level JSON array. An object or any other text throws and
                // ends as ERROR.
                JSONArray jsonArray = new JSONArray(response);

                // Each element needs all eleven keys read below. One missing key aborts the whole
                // list, and the holder then keeps its previous contents, because it is assigned
                // only after the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GenericRecord transaction = new GenericRecord();

                    transaction.setAcno(obj.getString("acno"));
                    transaction.setIfsc(obj.getString("ifsc"));
                    transaction.setBank(obj.getString("bank"));
                    transaction.setOptxn(obj.getString("optxn"));
                    transaction.setStatus(obj.getString("status"));
                    transaction.setAmount(obj.getString("amount"));
                    transaction.setTimestamp(obj.getString("timestamp"));
                    transaction.setTranid(obj.getString("tranid"));
                    transaction.setIpayId(obj.getString("ipay_id"));
                    transaction.setCustId(obj.getString("cust_id"));
                    transaction.setType(obj.getString("type"));
                    transactions.add(transaction);

                }
                BeneficiaryHolder.transactions = transactions;
                // IPAYH0 carries an empty message. The records themselves are reachable only
                // through BeneficiaryHolder, not through the callback.
                callback.onResult("IPAYH0", "");

            }
        } catch (Exception e) {
            // On any failure, the listener gets ERROR and Crashlytics gets the request text
            // together with the raw body.
            e.printStackTrace();
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());

        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener l, String url, Map param) {
        this.callback = l;
        MapRequest mapRequest;
        mapRequest = new MapRequest(url, param, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + param.toString());
        lastRequest = url.toString() + param.toString();
        // With one retry and multiplier 1.0, Volley waits 300 s on the first attempt and 600 s on
        // the retry.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));

        requestQueue.add(mapRequest);
    }
}
