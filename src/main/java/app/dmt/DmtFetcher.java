/*
 * Sends one form request at a time to a given URL and reports the reply through the listener
 * passed to the last fetch. The reply becomes an ERROR, a portal status pair or a fresh
 * beneficiary list. Volley calls onResponse or onErrorResponse on this shared instance, so fetch
 * must run first: it stores the listener and request text that both callbacks use. A new fetch
 * replaces the listener, so a reply to an earlier request goes to the newer caller.
 */
package app.dmt;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.state.AppData;
import bank.model.BankAccount;

import java.util.ArrayList;
import java.util.List;

import listener.ResponseListener;
import logging.AppLogger;

/**
 * Looks up a Clare sender's beneficiaries (dmtGetBeneficiariesUrl). The reply is a bare array of
 * {bid, acname, acno, ifsc, bankname, benemobile, upihandle}; each entry becomes a BankAccount in
 * AppData.beneficiaryList, read by the Clare tabs (app.fragments.BeneficiaryListFragment and
 * app.transfers.BeneficiaryAdapter, which show acno through getAccountType, upihandle through
 * getTimestamp and benemobile through getAmount). The list, even empty, is reported as "BENE". A
 * portal envelope {statuscode, status} instead of an array is passed on as it is.
 */
public class DmtFetcher implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "DmtFetcher";
    public static DmtFetcher instance;
    /**
     * Static and made only on the first getInstance; later calls keep it along with the first
     * Context.
     */
    public static SessionStore sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Request text kept for the error log; "blank" until the first fetch.
     */
    public String lastRequest = "blank";

    public DmtFetcher(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static DmtFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DmtFetcher(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest hands over the body as a String.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A reply with a body maps its HTTP code to a message; a timeout or lost connection
            // has no networkResponse and gets the generic server error.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        listener.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        listener.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after every branch, so each failure is recorded with the request that caused it.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // A leading "{" marks the portal envelope: its statuscode becomes the request type and
            // its status the text, and a missing key throws into the catch below.
            if (response.trim().startsWith("{")) {
                JSONObject jsonObject = new JSONObject(response);
                listener.onResult(jsonObject.getString("statuscode"), jsonObject.getString("status"));
            } else {
                JSONArray jsonArray = new JSONArray(response);
                List beneficiaries = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BankAccount account = new BankAccount();
                    // bid and acname are required: getString throws if either is missing, which
                    // fails the whole reply; the other keys fall back to "".
                    account.setId(jsonObject.getString("bid"));
                    account.setHolderName(jsonObject.getString("acname"));
                    account.setAccountType(jsonObject.optString("acno", ""));
                    account.setIfsc(jsonObject.optString("ifsc", ""));
                    account.setBankname(jsonObject.optString("bankname", ""));
                    account.setAmount(jsonObject.optString("benemobile", ""));
                    account.setTimestamp(jsonObject.optString("upihandle", ""));
                    beneficiaries.add(account);
                }
                // Published only after every entry has parsed.
                AppData.beneficiaryList = beneficiaries;
                // Sent even for an empty array, so the caller can show an empty list.
                listener.onResult("BENE", "");
            }
        } catch (Exception e) {
            // Any parse failure keeps the earlier AppData.beneficiaryList and logs only the
            // exception class, not the reply.
            listener.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(e.getClass().getName()));
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void fetch(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) Log.e(TAG, url + params.toString());
        lastRequest = url + params.toString();
        // Each request waits up to 300000 ms (five minutes) and is retried once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
