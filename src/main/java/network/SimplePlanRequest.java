/*
 * Queues a plan-list request on the Volley queue, turns the JSON reply into plan objects stored in
 * a static DataStore field, and then tells a ResponseListener the outcome. handleResponse checks
 * status, readPlans walks records type by type and calls readPlan for each row, and savePlans
 * publishes the resulting list. RechargeRequester reuses this path by overriding readPlan and
 * savePlans. The failure text comes from failureMessage, and HTTP failures go through
 * onErrorResponse. One shared instance holds the callback and lastRequest of the latest
 * sendRequest.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.data.DataStore;
import model.PlanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import app.net.MapRequest;
import app.net.RequestManager;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the mobile plans of one operator and circle from the plan provider URL (session
 * URL_SIMPLE with the token, circle and operator filled in). The reply is
 * {status:1, records:{TYPE:[{rs, validity, desc, last_update}], ...}}: every plan goes into
 * DataStore.plans with its TYPE, and "SUCCESS" is reported. Any other status reports "FAILED" with
 * records.msg.
 */
public class SimplePlanRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "SimplePlanRequest";

    /**
     * Only this class's getInstance fills this field; RechargeRequester declares and fills its own
     * instance field.
     */
    public static SimplePlanRequest instance;

    public RequestQueue requestQueue;
    public Context context;

    public String lastRequest = "blank";
    /** The text reported with "SUCCESS". */
    public String loadedMessage = "Plans Load";
    /**
     * Replaced by every sendRequest, so replies and errors go to the listener of the latest call.
     */
    public ResponseListener callback;

    public SimplePlanRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static SimplePlanRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SimplePlanRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // The cast needs a String body; any other type throws ClassCastException before
        // handleResponse runs.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP reply the listener gets the generic server error message; the report
            // below still runs.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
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
                if (AppConstants.enabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Every error is recorded to Crashlytics with the request text, whatever message the
        // listener was given.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString turns both a numeric 1 and the string "1" into "1", so either counts as
            // success. A missing status gives "" and fails.
            List plans = jsonObject.optString("status").equals("1") ? readPlans(jsonObject) : null;
            // null covers both a failed status and a success reply with no records object. In both
            // cases failureMessage supplies the text, e.g. {status:1} alone gives "Data not
            // available at this time".
            if (plans != null) {
                // A records object without arrays, e.g. {status:1, records:{}}, still arrives here
                // with an empty list. That list replaces the stored plans and SUCCESS is reported.
                savePlans(plans);
                callback.onResult("SUCCESS", loadedMessage);
            } else {
                callback.onResult("FAILED", failureMessage(jsonObject));
            }
        } catch (Exception ex) {
            // Malformed JSON or a row that is not an object ends here before savePlans runs, so
            // the stored plans stay as they were.
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    /**
     * The plans of a successful reply, records grouped by plan TYPE, or null when it has no such
     * records.
     */
    public List readPlans(JSONObject jsonObject) throws JSONException {
        // optJSONObject gives null when records is missing or is not an object, for example when
        // it is a string.
        JSONObject records = jsonObject.optJSONObject("records");
        if (records == null) {
            return null;
        }
        List plans = new ArrayList();
        // Every key of records is tried as a plan type, in the order keys() yields them, and the
        // type is copied onto each of its rows.
        Iterator<String> types = records.keys();
        while (types.hasNext()) {
            String type = types.next();
            JSONArray array = records.optJSONArray(type);
            // Keys whose value is not an array, such as msg, are skipped instead of failing the
            // reply.
            if (array == null) {
                continue;
            }
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when a row is not an object, which aborts the whole reply
                // rather than skipping that row.
                plans.add(readPlan(array.getJSONObject(i), type));
            }
        }
        return plans;
    }

    /** One plan row {rs, validity, desc, last_update}. */
    public Object readPlan(JSONObject item, String type) {
        // A missing field becomes "" through optString, so a sparse row still yields a plan.
        PlanItem plan = new PlanItem();
        plan.setType(type);
        plan.setPrice(item.optString("rs"));
        plan.setValidity(item.optString("validity"));
        plan.setDetails(item.optString("desc"));
        plan.setDate(item.optString("last_update"));
        return plan;
    }

    public void savePlans(List plans) {
        // Replaces the whole list, so plans from an earlier operator or circle are dropped.
        DataStore.plans = plans;
    }

    /**
     * The text of a plan-provider failure: records.msg when the reply has one, else the generic
     * "no data" text.
     */
    public String failureMessage(JSONObject jsonObject) {
        try {
            // opt accepts any type, so a records array or string falls through to the default
            // text.
            Object records = jsonObject.opt("records");
            if (records instanceof JSONObject && ((JSONObject) records).has("msg")) {
                // For example, {status:0, records:{msg:"Invalid circle"}} yields "Invalid circle".
                return ((JSONObject) records).getString("msg");
            }
        } catch (Exception ex) {
            // Any failure while reading msg also falls back to the default text below.
            ex.printStackTrace();
        }
        return "Data not available at this time";
    }

    public void sendRequest(ResponseListener listener, String url, Map params) {
        callback = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, url + params.toString());
        }
        // Recorded before queueing, so errors and unreadable replies for this request are reported
        // with it.
        lastRequest = url + params.toString();
        // The first attempt allows 300000 ms and the single retry 600000 ms, because the
        // multiplier of 1.0 doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
