/*
 * Sends a recharge request and turns its reply into a RechargeBean. The reply body is wrapped in
 * brackets and read as a JSON array, so a single object and a comma-separated run of objects both
 * parse, with later objects overwriting the same bean. The result goes to a RechargeCallback as
 * "TRANSFER" with the status text and the bean. It then goes to the ItemActionListener taken from
 * AppConstants.apiListenerC at send time, if one is set. Failures reach the callback as "ERROR" or
 * "ELSE" with a null bean.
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
import listener.ItemActionListener;
import app.listener.RechargeCallback;

import com.cytevik.model.RechargeBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "k";
    public String lastRequest = "blank";
    public static RechargeHandler instance;
    public static SessionStore sessionStore;
    /**
     * Set on each sendRequest, so replies are delivered to whichever callback the latest request
     * set.
     */
    public RechargeCallback listener;
    /**
     * Read from AppConstants.apiListenerC on each sendRequest and may be null, which skips the
     * item action.
     */
    public ItemActionListener callback;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Replaced by a new bean on every non-empty reply and holds the last parsed result.
     */
    public RechargeBean recharge;

    public RechargeHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static RechargeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeHandler(context);
            // sessionStore is set only here and is passed on to the item action callback.
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Assumes the body arrives as a String.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                // Responses with a body are mapped by status code; other failures get the generic
                // server error message. The bean is null either way.
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onRechargeResult("ERROR", AppConstants.notFoundMessage, null);
                        break;
                    case 500:
                        listener.onRechargeResult("ERROR", AppConstants.genericErrorMessage, null);
                        break;
                    case 503:
                        listener.onRechargeResult("ERROR", AppConstants.maintenanceMessage, null);
                        break;
                    case 504:
                        listener.onRechargeResult("ERROR", AppConstants.gatewayTimeoutMessage, null);
                        break;
                    default:
                        listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
                }

                if(AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
            }
        } catch (Exception e){
            e.printStackTrace();
            listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
        }
        // Runs after every error branch, the catch included.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String res) {

        try {

            // Here the body is checked before any parsing, so these three strings take the "ELSE"
            // path.
            if ((!res.equals("null") && !res.equals("")) && (!res.equals("[]"))) {
                // Example: {"reqid":"7",...} becomes [{"reqid":"7",...}], an array of length one;
                // a body like {...},{...} becomes a two-element array and the loop leaves the
                // second object's values in the bean.
                String remoteRes = "[" + res + "]";
                StringBuffer buffer = new StringBuffer(remoteRes);
                JSONArray jsonArray = new JSONArray(buffer.toString());
                recharge = new RechargeBean();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // All seven keys are required; a missing one throws, and the callback gets
                    // "ERROR" instead of "TRANSFER".
                    recharge.setReqid(jsonObject.getString("reqid"));
                    recharge.setStatus(jsonObject.getString("status"));
                    recharge.setRemark(jsonObject.getString("remark"));
                    recharge.setBalance(jsonObject.getString("balance"));
                    recharge.setMn(jsonObject.getString("mn"));
                    recharge.setField1(jsonObject.getString("field1"));
                    recharge.setEc(jsonObject.getString("ec"));
                }

                // The status string is passed in the message slot, so the callback sees the
                // server's status value there.
                listener.onRechargeResult("TRANSFER", recharge.getStatus(), recharge);
                // The item action runs after the recharge callback and only for a parsed reply,
                // never for errors.
                if(callback!=null){
                    callback.onItemAction(sessionStore, recharge, "1", "2");
                }

            } else {
                listener.onRechargeResult("ELSE", "Data not available at this time", null);
            }
        } catch (final Exception e) {
            listener.onRechargeResult("ERROR", "Something wrong happening!!", null);
            // The raw body is reported along with the request text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + res));
            if(AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        if(AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(RechargeCallback listener, String url, Map params) {
        this.listener = listener;
        this.callback = AppConstants.apiListenerC;
        Request request = new MapRequest(url, params, this, this);
        if(AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url.toString() + params.toString();
        // Five-minute timeout with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,0,1.0f));
        requestQueue.add(request);
    }
}
