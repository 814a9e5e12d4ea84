/*
 * Sends a fund transfer request once through the shared Volley queue and reports the outcome to a
 * listener. sendRequest stores the listener and a request key. The reply then reaches either
 * onErrorResponse, which maps HTTP status codes to fixed messages under the key ERROR, or
 * handleResponse, which parses the JSON body. A ResponseCode of "0" stores the reference,
 * acknowledgement and beneficiary values in SharedData.configStore and reports BR0, and any other
 * code reports BR1. The session id from the reply is saved in both cases.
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
import app.model.ConfigStore;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state2.SharedData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class FundTransferService implements Response.Listener, Response.ErrorListener {
    /**
     * Created lazily by getInstance, which keeps the context of its first caller; the static
     * sessionManager is set at the same moment.
     */
    private static FundTransferService instance;
    private static final String TAG = "b";

    private RequestQueue requestQueue;
    private Context context;
    private static SessionStore sessionManager;
    ResponseListener callback;
    /**
     * Request text attached to crash reports, overwritten on each send.
     */
    private String lastRequestKey = "blank";
    private ConfigStore transferResult;

    public FundTransferService(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static FundTransferService getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferService(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> map) {
        // Only the latest listener is kept, so a reply to an earlier request also goes to it.
        callback = listener;
        Request request = new MapRequest(url, map, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + map.toString());
        lastRequestKey = url.toString() + map.toString();
        // 300 s timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only failures that carry a response body are mapped by status code. Timeouts and
            // connection errors have no networkResponse and get a generic server-error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Example: a 503 with a body reports the maintenance message, while a 502 falls to
                // the default server-error message.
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
        // The cast needs MapRequest to deliver a String body; anything else throws outside the
        // catch in handleResponse.
        handleResponse((String) response);
    }

    public void handleResponse(String serverResponse) {
        String status;
        try {
            // A new object for each reply, which reaches SharedData only after all three getString
            // calls succeed.
            transferResult = new ConfigStore();
            // Parsing comes before the emptiness check, so a body that is not a JSON object throws
            // into the catch.
            JSONObject fulljsonObject = new JSONObject(serverResponse);
            if (!serverResponse.equals("null") && !serverResponse.equals("") && !serverResponse.equals("[]")) {
                status = fulljsonObject.getString("ResponseCode");
                // SessionID and ResponseMessage must be present for every code, or the reply goes
                // to the catch.
                String sessionId = fulljsonObject.getString("SessionID");
                String responseMessage = fulljsonObject.getString("ResponseMessage");
                switch (status) {
                    case "0":
                        transferResult.setTransactionRefNo(fulljsonObject.getString("TransactionRefNo"));
                        transferResult.setAckNo(fulljsonObject.getString("AckNo"));
                        transferResult.setBeneficiaryCode(fulljsonObject.getString("BeneficiaryCode"));
                        // The session is saved before the listener is notified, so the listener
                        // sees the new session id.
                        sessionManager.setRblSession(sessionId);
                        SharedData.configStore = transferResult;
                        callback.onResult("BR0", responseMessage);
                        break;
                    default:
                        // A non-zero code still refreshes the session id but leaves
                        // SharedData.configStore unchanged.
                        sessionManager.setRblSession(sessionId);
                        callback.onResult("BR1", responseMessage);
                        break;

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            // Parse failures share the ERROR key with network errors and carry a fixed message
            // rather than the exception text.
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw body, not the exception, goes to Crashlytics along with the request key.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + serverResponse));

            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + serverResponse);

    }
}
