package requests;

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
import model.DthPlan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import app.net.MapRequest;
import app.net.RequestManager;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the DTH plans of one operator from the plan provider URL (session URL_DTH with the token
 * and operator filled in). The reply is {status:1, records:{TYPE:[{rs:{"1 MONTHS", "3 MONTHS",
 * "6 MONTHS", "1 YEAR"}, plan_name, desc, last_update}], ...}}: every plan goes into
 * DataStore.planList with its TYPE ("Plan", "Add-On Pack", ...), and "SUCCESS" is reported. Any
 * other status reports "FAILED" with records.msg.
 */
public class RechargeRequester implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "RechargeRequester";

    public static RechargeRequester instance;

    public RequestQueue requestQueue;
    public Context context;

    public String lastRequest = "blank";
    public ResponseListener callback;

    public RechargeRequester(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static RechargeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequester(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP reply the listener gets no callback; the report below still runs.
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
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equals("1") && jsonObject.optJSONObject("records") != null) {
                JSONObject records = jsonObject.getJSONObject("records");
                List plans = new ArrayList();
                Iterator<String> types = records.keys();
                while (types.hasNext()) {
                    String type = types.next();
                    JSONArray array = records.optJSONArray(type);
                    if (array == null) {
                        continue;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        JSONObject rs = item.optJSONObject("rs");
                        DthPlan plan = new DthPlan();
                        plan.setType(type);
                        plan.setName(item.optString("plan_name"));
                        plan.setDescription(item.optString("desc"));
                        plan.setOneMonth(price(rs, "1 MONTHS"));
                        plan.setThreeMonths(price(rs, "3 MONTHS"));
                        plan.setSixMonths(price(rs, "6 MONTHS"));
                        plan.setOneYear(price(rs, "1 YEAR"));
                        plan.setLastUpdate(item.optString("last_update"));
                        plans.add(plan);
                    }
                }
                DataStore.planList = plans;
                callback.onResult("SUCCESS", "Plans Load");
            } else {
                callback.onResult("FAILED", failureMessage(jsonObject));
            }
        } catch (Exception ex) {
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
     * The text of a plan-provider failure: records.msg when the reply has one, else the generic
     * "no data" text.
     */
    public String failureMessage(JSONObject jsonObject) {
        try {
            Object records = jsonObject.opt("records");
            if (records instanceof JSONObject && ((JSONObject) records).has("msg")) {
                return ((JSONObject) records).getString("msg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Data not available at this time";
    }

    /**
     * A price for one period of rs, e.g. "1 MONTHS"; a period the plan does not offer gives "0",
     * which the plan list hides.
     */
    public String price(JSONObject rs, String period) {
        if (rs == null || !rs.has(period)) {
            return "0";
        }
        return rs.optString(period);
    }

    public void request(ResponseListener listener, String url, Map params) {
        callback = listener;
        Request request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, url + params.toString());
        }
        lastRequest = url + params.toString();
        // 300000 ms timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
