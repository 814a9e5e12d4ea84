/*
 * Queues a transfer-history request on the Volley queue, turns a JSON array reply into
 * TransferRecord objects held in AppData, and then tells a ResponseListener "LIST", "ELSE" or
 * "ERROR". send stores the listener and request text before queueing. onResponse hands the body to
 * handleResponse, and onErrorResponse maps HTTP failures to fixed messages and reports them with
 * the request text. The single shared instance keeps only the listener of the latest send.
 */
package requests;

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
import bank.model.TransferRecord;

import java.util.ArrayList;
import java.util.List;

import listener.ResponseListener;
import logging.AppLogger;

/**
 * Loads the Clare transfer history (dmtGetTransactionsUrl). The reply is a bare array of
 * {acname, acno, ifsc, amount, yourcost, status, rrn, timestamp}; each entry becomes a
 * TransferRecord in AppData.transferHistoryList (the fields the history rows show under those
 * names). A non-empty list is reported as "LIST", an empty one as "ELSE".
 */
public class TransactionListRequest implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "TransactionListRequest";
    /**
     * Created by the first getInstance call with that call's context; later contexts are ignored.
     */
    public static TransactionListRequest instance;
    public static SessionStore sessionStore;
    public Context context;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Holds url plus params.toString of the latest send, or "blank" before any send; used only in
     * error reports.
     */
    public String lastRequest = "blank";

    public TransactionListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequest(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body; any other type throws ClassCastException before parsing.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Only a reply with a body is mapped: 404, 500, 503 and 504 get their own
                // messages, and any other code, e.g. 502, gets serverErrorMessage.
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
        // Reported on every error path, after the listener has been told.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // The reply must be a bare array. An object reply, such as a status envelope, throws
            // here and reports "ERROR".
            JSONArray jsonArray = new JSONArray(response);
            List transfers = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TransferRecord record = new TransferRecord();
                // getString throws on any missing key, so one incomplete entry fails the whole
                // reply. The mapping is fixed: acname goes to referenceId, acno to transactionId,
                // yourcost to beneficiary and rrn to remark, and the other fields keep their
                // names.
                record.setReferenceId(jsonObject.getString("acname"));
                record.setTransactionId(jsonObject.getString("acno"));
                record.setIfsc(jsonObject.getString("ifsc"));
                record.setAmt(jsonObject.getString("amount"));
                record.setBeneficiary(jsonObject.getString("yourcost"));
                record.setStatus(jsonObject.getString("status"));
                record.setRemark(jsonObject.getString("rrn"));
                record.setTimestamp(jsonObject.getString("timestamp"));
                transfers.add(record);
            }
            // Published only after every entry has parsed.
            AppData.transferHistoryList = transfers;
            // The list is published before this check, so "[]" still replaces the old list with an
            // empty one and then reports ELSE.
            if (transfers.size() > 0) {
                // The message is empty; the caller reads the rows from
                // AppData.transferHistoryList.
                listener.onResult("LIST", "");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            // After a parse failure the previous AppData list stays in place.
            listener.onResult("ERROR", "Something wrong happening!!");
            // Only the exception's class name is reported here, not the request text or the body.
            AppLogger.getInstance().logException(new Exception(e.getClass().getName()));
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) Log.e(TAG, url + params.toString());
        lastRequest = url + params.toString();
        // The first attempt allows 300000 ms and the one retry 600000 ms, because the multiplier
        // of 1.0 doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
