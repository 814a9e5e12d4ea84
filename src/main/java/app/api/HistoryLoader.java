/*
 * Loads transaction history as a JSON array, maps each element to a HistoryBean with twelve string
 * fields, and stores the list in AppData.historyList. Callers take the shared instance from
 * getInstance and call request. The MapRequest then calls back onResponse, which parses, or
 * onErrorResponse, which maps the HTTP status to a message. Results go to the listener from the
 * latest request call: "HISTORY" on success, "ELSE" for an empty reply and "ERROR" otherwise.
 * Failures and unparseable bodies are sent to Crashlytics with the latest request description.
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

import com.cytevik.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HistoryLoader implements Response.Listener, Response.ErrorListener {

    public static HistoryLoader instance;
    public static SessionStore helper;
    public static final String TAG = "w";
    /**
     * Rebuilt on each parse. After a failure it holds whatever records were added so far, while
     * AppData only receives complete lists.
     */
    public List historyUsers;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription = "blank";

    public HistoryLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. Later calls ignore their Context and
     * return the existing instance.
     */
    public static HistoryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects MapRequest to deliver a String body. Another type would throw ClassCastException
        // before parsing starts.
        parseHistory((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            // If there is no HTTP response body, the listener gets the generic server error
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 each get their own AppConstants message. Any other status
                // with a body falls back to the server error message.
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
                // Logged only when AppConstants.enabled is true.
                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :" +
                            ": " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the listener call or reading the error throws, the server error message is sent
            // instead.
            errorMsg = AppConstants.serverErrorMessage;
            listener.onResult("ERROR", errorMsg);
        }
        // Runs after whichever branch above handled the error, using the description from the
        // latest request call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void parseHistory(String response) {
        try {
            historyUsers = new ArrayList<HistoryBean>();
            // The three literal bodies count as empty. Anything else must parse as a JSON array,
            // and a null body throws at equals and is reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                //fetch jsonarray
                JSONArray historys = new JSONArray(response);
                for (int i = 0; i < historys.length(); i++) {
                    ////get the JSONObject from the JSONArray
                    JSONObject history = historys.getJSONObject(i);
                    HistoryBean historyBean = new HistoryBean();

                    // A missing key in any element throws, which jumps to the catch before AppData
                    // is touched.
                    historyBean.setSummary(history.getString("summary"));
                    historyBean.setDeduction(history.getString("deduction"));
                    historyBean.setAmt(history.getString("amt"));
                    historyBean.setBalance(history.getString("balance"));
                    historyBean.setStatus(history.getString("status"));
                    historyBean.setTimestamp(history.getString("timestamp"));
                    historyBean.setIsrefundrequest(history.getString("isrefundrequest"));
                    historyBean.setIsrefundprocessed(history.getString("isrefundprocessed"));
                    historyBean.setOpname(history.getString("opname"));
                    historyBean.setMn(history.getString("mn"));
                    historyBean.setTranid(history.getString("tranid"));
                    historyBean.setOptranid(history.getString("optranid"));

                    historyUsers.add(historyBean);
                }
                // Assigned only once every element has parsed.
                AppData.historyList = historyUsers;
                listener.onResult("HISTORY", "History Load");
            } else {
                // Unlike the fund transfer loader, an empty reply leaves AppData.historyList
                // holding the previous load.
                listener.onResult("ELSE", "No record found!");

            }
        } catch (Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Reports the raw body together with the request description, so the failing payload
            // is visible.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
        }
        // Logs the body after both success and failure paths, when AppConstants.enabled is true.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :" +
                    ": " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        // Replaces the listener for all pending replies on this shared instance.
        this.listener = listener;
        Request jsObjRequest = new MapRequest(requestUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        requestDescription = requestUrl.toString() + params.toString();
        // First timeout of 300000 ms with one retry. Backoff multiplier 1 doubles the retry
        // timeout to 600000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsObjRequest);
    }

}
