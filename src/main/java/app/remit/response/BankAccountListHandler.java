/*
 * Fetches a JSON array of transfer records over Volley, turns each element into a BankAccount, and
 * publishes the resulting list in AppData.transactionList before telling the listener. sendRequest
 * stores the listener and queues a MapRequest with this object as both its success and error
 * listener. Volley then calls onResponse or onErrorResponse, and both report through that stored
 * listener. One shared instance comes from getInstance, so the callback and accounts fields hold
 * the state of the latest request.
 */
package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import bank.model.BankAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BankAccountListHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "m";
    /**
     * Created by the first getInstance call only; later calls ignore their Context and return this
     * same object.
     */
    public static BankAccountListHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;
    public List accounts;

    public BankAccountListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static BankAccountListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BankAccountListHandler(context);
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers the body as a String.
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, a timeout included, reaches the listener as ERROR with this same
        // message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {

        try {
            accounts = new ArrayList();

            // These three bodies mean there are no records; AppData still gets the fresh empty
            // list, so a screen reading it drops any earlier records.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.transactionList = accounts;
                callback.onResult("ELSE", "Data not available at this time");
            } else {

                JSONArray jsonArray = new JSONArray(response);

                // Each element must carry all nine keys because getString throws on a missing one;
                // the catch then reports ERROR, and AppData.transactionList keeps its previous
                // list because it is assigned only after the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    BankAccount ba = new BankAccount();
                    String acno=(object.getString("acno"));
                    ba.setAccountNumber(acno);
                    String ifsc=(object.getString("ifsc"));
                    ba.setIfsc(ifsc);
                    String bank=(object.getString("bank"));
                    ba.setBank(bank);

                    String optxn=(object.getString("optxn"));
                    ba.setOpTxn(optxn);

                    String status=(object.getString("status"));
                    ba.setStatus(status);

                    String amount=(object.getString("amount"));
                    ba.setAmount(amount);

                    String timestamp=(object.getString("timestamp"));
                    ba.setTimestamp(timestamp);

                    String t_id=(object.getString("t_id"));
                    ba.setTransactionId(t_id);

                    accounts.add(ba);
                }
                // share the parsed list with the screen that shows it
                AppData.transactionList=accounts;
                // Status TD tells the listener that the list in AppData is ready to read.
                callback.onResult("TD","Load");
            }
        } catch (Exception e) {
            // The raw body goes into the Crashlytics log first, so it accompanies the exception
            // recorded next.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every outcome, the catch included, so the body is logged once per response
        // when the flag is on.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // The field is replaced on each call, so a response to an earlier request still in flight
        // is reported to the newest listener.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // The first attempt waits 300000 ms, and there is one retry with backoff 1.0. The retry's
        // timeout grows to 300000 + 300000 × 1.0 = 600000 ms, so a failure can take up to 900000
        // ms to reach onErrorResponse.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
