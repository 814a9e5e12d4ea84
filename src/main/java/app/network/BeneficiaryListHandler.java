/*
 * Fetches a beneficiary list over Volley and turns the JSON reply into Beneficiary objects for the
 * screens that show it. sendRequest stores the caller's listener and the request text, then queues
 * a MapRequest with this object as both its success and error callback, and Volley later calls
 * onResponse or onErrorResponse. On success the parsed list goes to SharedData.beneficiaryList and
 * the returned SessionID goes to the session store before the listener hears "BDL0". Every other
 * outcome reaches the listener as a status string plus a message. One shared instance from
 * getInstance holds the listener, so only the latest caller is notified.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.session.SessionStore;
import app.state2.SharedData;
import app.model.Beneficiary;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListHandler implements Response.Listener, Response.ErrorListener{
    public static final String TAG = "f";
    public String lastRequest = "blank";
    /**
     * Shared instance: getInstance creates it on first use and then returns it for every later
     * context.
     */
    public static BeneficiaryListHandler instance;
    /**
     * Static and set only inside getInstance, so an object built with the public constructor has
     * no session store until getInstance has run once.
     */
    public static SessionStore sessionStore;
    /**
     * Overwritten on each sendRequest, so a response still in flight is reported to whichever
     * listener was set last.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Raw list rebuilt by every handleResponse call; after a parse failure it holds whatever
     * entries were added before the exception.
     */
    public List beneficiaries;
    public BeneficiaryListHandler(Context context){
        this.context = context;
        // Requests go on the application-wide queue from RequestManager, not on a queue owned by
        // this handler.
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }
    public static BeneficiaryListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }
    @Override
    public void onResponse(Object response) {
        // The cast expects MapRequest to deliver the body as a String.
        handleResponse((String) response);
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                // A response carrying a status code and body is mapped by code; errors
                // without one, such as timeouts, get the generic server error message.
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

                if(AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs after every error path, including the catch, and reports the last request URL and
        // parameters together with the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String res) {

        try {
            // Reset first so that a failed or non-zero reply never leaves the previous call's
            // entries in this field.
            beneficiaries = new ArrayList();
            // Parsing runs before the string checks below, so a body that is not a JSON object,
            // such as "" or "[]", throws here and is reported as "ERROR" from the catch.
            JSONObject jsonObject = new JSONObject(res);
            if ((!res.equals("null") && !res.equals("")) && (!res.equals("[]"))) {
                // getString throws when a key is missing, so ResponseCode, SessionID and
                // ResponseMessage are all required even when the code is not zero.
                String statusCode = jsonObject.getString("ResponseCode");
                String session_id = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");
                if(statusCode.equals("0")){
                    // BeneficiaryDetails is read with getString and parsed again, which accepts
                    // either a nested object or the same object sent as a JSON-encoded string; the
                    // array under BeneficiaryDetail is handled the same way.
                    String DATA = jsonObject.getString("BeneficiaryDetails");
                    JSONObject details = new JSONObject(DATA);
                    String list = details.getString("BeneficiaryDetail");
                    JSONArray list_array = new JSONArray(list);
                    // Each entry must carry all eleven fields; one missing key throws and ends the
                    // loop before SharedData or the session are updated.
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject parent_object = list_array.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setName(parent_object.getString("Name"));
                        beneficiary.setBankName(parent_object.getString("BankName"));
                        beneficiary.setBankBranch(parent_object.getString("BankBranch"));
                        beneficiary.setBankCity(parent_object.getString("BankCity"));
                        beneficiary.setBankIfsc(parent_object.getString("BankIfscode"));
                        beneficiary.setBankAccountNumber(parent_object.getString("BankAccountNumber"));
                        beneficiary.setBeneficiaryType(parent_object.getString("BeneficiaryType"));
                        beneficiary.setBeneficiaryCode(parent_object.getString("BeneficiaryCode"));
                        beneficiary.setStatus(parent_object.getString("Status"));
                        beneficiary.setOrgTransRefNum(parent_object.getString("OrgTransRefNum"));
                        beneficiary.setOrgAckNo(parent_object.getString("OrgAckNo"));
                        beneficiaries.add(beneficiary);

                    }
                    // The session and shared list are written only after the whole array parsed,
                    // so a listener receiving "BDL0" can read SharedData.beneficiaryList straight
                    // away.
                    sessionStore.setRblSession(session_id);
                    SharedData.beneficiaryList = beneficiaries;
                    listener.onResult("BDL0", message);
                } else {
                    // On a non-zero code an empty list is published and the listener gets
                    // "ERROR" with the server message.
                    SharedData.beneficiaryList = beneficiaries;
                    sessionStore.setRblSession(session_id);
                    listener.onResult("ERROR", message);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + res));
            if(AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        // Logged after every outcome, failures included, whenever AppConstants.enabled is set.
        if(AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map params){
        // Must be set before queueing, because the response callbacks read this field.
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if(AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Kept so that error reports can name the request that failed.
        this.lastRequest = url.toString() + params.toString();
        // Five-minute first timeout and one retry; with a backoff multiplier of 1.0 Volley adds
        // 300000 times 1.0 to the timeout, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
        requestQueue.add(request);
    }
}
