package app.rbl.remit;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import bank.model.BankAccount;
import app.state.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.ResponseListener;

/**
 * Manages settlement-account retrieval requests and broadcasts structured results.
 */
public class SettlementRequestHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = SettlementRequestHandler.class.getSimpleName();

    public static SettlementRequestHandler instance;
    public static SessionStore sessionManager;
    public Context context;
    public RequestQueue requestQueue;
    public List settlements;
    public ResponseListener listener;
    public String lastRequest = "blank";

    /**
     * Constructs a handler bound to the provided context.
     *
     * @param context application context
     */
    public SettlementRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Fetches the singleton instance, lazily creating session store when needed.
     *
     * @param context application context
     * @return singleton {@link SettlementRequestHandler}
     */
    public static SettlementRequestHandler getInstance(Context context) {
        // Unsynchronized lazy creation; sessionManager is null until this runs, and
        // handleSettlementResponse depends on it for SUCCESS bodies.
        if (instance == null) {
            instance = new SettlementRequestHandler(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    /**
     * Processes a successful settlement response payload.
     *
     * @param response raw response body
     */
    @Override
    public void onResponse(Object response) {
        handleSettlementResponse((String) response);
    }

    /**
     * Normalises Volley errors to friendly user-facing messages and records the failed request.
     *
     * @param error details of the transport failure
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener gets a status-specific message when a network response with a body
            // exists. Timeouts and no-connection errors get the generic server error.
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    // Maps 404, 500, 503 and 504 to dedicated messages; any other HTTP status gets
                    // the generic server error.
                    switch (error.networkResponse.statusCode) {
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
                            break;
                    }

                    if (AppConstants.enabled) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // Recorded for every error, tagged with the URL and body of the last request sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Parses settlement JSON, updates session data, and notifies the listener.
     *
     * @param response raw JSON response string
     */
    public void handleSettlementResponse(String response) {
        try {
            // Reset on every response, so a non-empty body that is not SUCCESS still publishes an
            // empty list below.
            settlements = new ArrayList();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);
                // Optional keys default to "", so a body without them still yields a SETTLEMENT
                // result rather than an exception.
                String statuscode = json.has("statuscode") ? json.getString("statuscode") : "";
                String status = json.has("status") ? json.getString("status") : "";
                String unsettledamount = json.has("unsettledamount") ? json.getString("unsettledamount") : "";
                String unsettledamountstr = json.has("unsettledamountstr") ? json.getString("unsettledamountstr") : "";

                if (statuscode.equals("SUCCESS")) {
                    // Balance is stored only on SUCCESS; it is stored even when "data" is absent.
                    sessionManager.setEkoStBalance(unsettledamount, unsettledamountstr);
                    if (json.has("data")) {
                        // "data" is read as a string and reparsed. Each record must have id,
                        // accountno, bank and ifsc, or the whole response falls to the error
                        // branch and AppData is left unchanged.
                        JSONArray array = new JSONArray(json.getString("data"));

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject record = array.getJSONObject(i);

                            BankAccount settlement = new BankAccount();
                            settlement.setId(record.getString("id"));
                            settlement.setAccountNumber(record.getString("accountno"));
                            settlement.setBank(record.getString("bank"));
                            settlement.setIfsc(record.getString("ifsc"));
                            settlements.add(settlement);
                        }
                    }
                }

                // Replaces the global list on every non-empty response, SUCCESS or not.
                AppData.settlementList = settlements;
                // Reports "SETTLEMENT" with the server status even when statuscode was not
                // SUCCESS; the caller has to inspect the message.
                listener.onResult("SETTLEMENT", status);
            } else {
                listener.onResult("ELSE", "No Record Found settlement!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The raw response body and last request are sent to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));


            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues a request with a five-minute timeout and a single retry, remembering it for error reports.
     */
    public void sendRequest(ResponseListener listener, String url, Map body) {
        this.listener = listener;

        Request request = new MapRequest(url, body, this, this);

        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + body.toString());
        }
        // Kept only for error reports; overwritten by each request, so overlapping requests can
        // report the wrong one.
        lastRequest = url.toString() + body.toString();
        // Five-minute timeout, one retry at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(request);
    }
}
