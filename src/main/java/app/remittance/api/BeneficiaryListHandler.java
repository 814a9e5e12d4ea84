/*
 * Sends a request over Volley and turns the JSON reply into a list of Beneficiary objects, which
 * it stores in AppData and reports through a ResponseListener. Callers get the shared handler from
 * getInstance and then call sendRequest. sendRequest stores the listener and the request text,
 * then queues a MapRequest whose callbacks are this object. A reply goes through onResponse into
 * parseBeneficiaries, and a failure goes to onErrorResponse, which maps HTTP codes to AppConstants
 * messages. Both paths report to the listener set by the latest sendRequest, and failures are
 * recorded in Crashlytics.
 */
package app.remittance.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.state.AppData;
import app.session.SessionStore;

import app.model.Beneficiary;

import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BeneficiaryListHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "g";
    /**
     * One shared handler. getInstance creates it on the first call only, so it keeps the Context
     * passed the first time.
     */
    public static BeneficiaryListHandler instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionStore helper;
    /**
     * Holds the latest request as the URL followed by the params. It is attached to Crashlytics
     * error records and reads "blank" until sendRequest runs.
     */
    public String lastRequest ="blank";

    /**
     * Replaced on every sendRequest. If a second request starts before the first one answers, both
     * replies go to the newer listener.
     */
    public ResponseListener listener;
    /**
     * Reset to an empty list at the start of each parse, so it holds only entries from the latest
     * reply.
     */
    public List beneficiaries;

    public BeneficiaryListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListHandler(context);
            // helper is static and is set only when the instance is created. Later calls with
            // another Context leave it unchanged.
            helper = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body. Any other type throws ClassCastException here, outside the
        // catch in parseBeneficiaries.
        parseBeneficiaries((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only failures that carry a response body are mapped and passed to the listener. A
            // failure with no networkResponse reaches only the Crashlytics record below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse.statusCode;
                // For example, a 503 reply gives ("ERROR", maintenanceMessage). Codes other than
                // 404, 500, 503 and 504 fall through to serverErrorMessage.
                if (errorCode == 404) {
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics logger;
        logger = FirebaseCrashlytics.getInstance();
        // Runs after the try for every error, so each failure is recorded along with the request
        // that caused it.
        logger.recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseBeneficiaries(String jsonString) {
        try {
            beneficiaries = new ArrayList<Beneficiary>();
            JSONObject json = new JSONObject(jsonString);
            if(!jsonString.equals("null") && !jsonString.equals("")  && !jsonString.equals("[]")){
                // getString throws when a key is missing, which sends the whole parse to the catch
                // with "ERROR".
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                if (statusCode.equals("0")) {
                    JSONArray jbList = json.getJSONArray("beneficiaries");
                    for (int j = 0; j < jbList.length(); j++) {
                        // Each element must carry all six keys. A missing key stops the loop, and
                        // AppData keeps its previous list because the assignment below is never
                        // reached.
                        JSONObject jObj = jbList.getJSONObject(j);

                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setAcnickname(jObj.getString("acnickname"));
                        beneficiary.setBenecode(jObj.getString("benecode"));
                        beneficiary.setAcnumber(jObj.getString("acnumber"));
                        beneficiary.setActype(jObj.getString("actype"));
                        beneficiary.setAcifsc(jObj.getString("acifsc"));
                        beneficiary.setBankname(jObj.getString("bankname"));

                        beneficiaries.add(beneficiary);
                    }
                    // Assigned only after every element has parsed, so AppData never holds a
                    // partly filled list.
                    AppData.beneficiaryList = beneficiaries;
                }
                // The listener receives the raw statuscode, including "0" on success, together
                // with the status text.
                listener.onResult(statusCode, status);

            }
        } catch (Exception e) {
            // This also runs when the listener itself throws inside the try, so the listener then
            // gets a second call with "ERROR".
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics logger;
            logger = FirebaseCrashlytics.getInstance();
            // Only the exception class name is recorded, not the request or the response text.
            logger.recordException(new Exception(e.getClass().getName()));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs after both success and failure, and logs the raw response when AppConstants.enabled
        // is true.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: "+jsonString);

    }

    public void sendRequest(ResponseListener responseListener, String url, Map params) {
        listener = responseListener;

        MapRequest request = new MapRequest(url, params,this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString()+params.toString());
        lastRequest = url.toString()+params.toString();
        // Volley's DefaultRetryPolicy allows one retry and grows the timeout by the multiplier.
        // The first try waits 300000 ms and the retry waits 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

}
