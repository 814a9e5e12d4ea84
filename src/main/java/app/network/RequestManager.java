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

import app.config.AppConstants;
import app.data.DataStore;
import model.PlanItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import app.net.MapRequest;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the R-offers of one mobile number from the plan provider URL (session URL_ROFFER with
 * the token, number and operator filled in). The reply is {tel, operator, status:1, records:[{rs,
 * desc}]}: the offers go into DataStore.plans and "SUCCESS" is reported. Any other status reports
 * "FAILED" with records.msg. (Not the request queue: that is app.net.RequestManager.)
 */
public class RequestManager implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "RequestManager";

    public static RequestManager instance;

    public RequestQueue requestQueue;
    public Context context;

    public String lastRequest = "blank";
    public ResponseListener callback;

    public RequestManager(Context context) {
        this.context = context;
        requestQueue = app.net.RequestManager.getInstance(context).getRequestQueue();
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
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
            if (jsonObject.optString("status").equals("1") && jsonObject.optJSONArray("records") != null) {
                JSONArray array = jsonObject.getJSONArray("records");
                List offers = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    PlanItem offer = new PlanItem();
                    offer.setType("");
                    offer.setPrice(item.optString("rs"));
                    offer.setValidity(item.optString("validity"));
                    offer.setDetails(item.optString("desc"));
                    offer.setDate(item.optString("last_update"));
                    offers.add(offer);
                }
                DataStore.plans = offers;
                callback.onResult("SUCCESS", "Offers Load");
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

    public void sendRequest(ResponseListener listener, String url, Map params) {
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
