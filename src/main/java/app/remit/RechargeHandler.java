/*
 * Sends recharge requests through the shared Volley queue and delivers the parsed result to a
 * RechargeCallback. On success it also delivers the result to an extra ItemActionListener.
 * sendRequest stores both listeners in this singleton, records the request for crash reports, and
 * queues a MapRequest that reports back to onResponse or onErrorResponse. A successful body is
 * read into one RechargeBean, which goes to the callback under the code RVB0 and then to the item
 * listener together with the session store. Errors and parse failures reach the callback as ERROR
 * with a null bean, and are recorded in Crashlytics.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ItemActionListener;
import app.listener.RechargeCallback;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.model.RechargeBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHandler implements Response.Listener<String>, Response.ErrorListener {

    public static RechargeHandler instance;
    /**
     * A fresh bean is created once the wrapped body parses as JSON. If a key is missing, the bean
     * keeps only the fields read before the failure.
     */
    public RechargeBean rechargeBean;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public RechargeCallback callback;
    public static final String TAG = RechargeHandler.class.getSimpleName();
    public String lastRequest = "blank";
    /**
     * Copied from AppConstants.apiListenerC on every sendRequest. It may be null, and then the
     * success path skips it.
     */
    public ItemActionListener rechargeListener;
    public RechargeHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call fixes the context and creates the static SessionStore that is later passed to
     * rechargeListener.
     */
    public static RechargeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeHandler(context);
            dbHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            VolleyError volleyError = error;

            // Errors with no response body get a generic ERROR callback; rechargeListener is
            // not called.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                switch (volleyError.networkResponse.statusCode) {

                    case 404:
                        callback.onRechargeResult("ERROR", AppConstants.notFoundMessage,null);
                        break;
                    case 500:
                        callback.onRechargeResult("ERROR", AppConstants.genericErrorMessage,null);
                        break;
                    case 503:
                        callback.onRechargeResult("ERROR", AppConstants.maintenanceMessage,null);
                        break;
                    case 504:
                        callback.onRechargeResult("ERROR", AppConstants.gatewayTimeoutMessage,null);
                        break;
                    default:
                        callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage,null);
                        break;
                }

                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage,null);
            }

        } catch (Exception e) {

            e.printStackTrace();
            callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage,null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {


            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // An empty reply passes a null bean with ELSE. The callback must therefore accept
                // a null third argument here, as it must on errors.
                callback.onRechargeResult("ELSE", "Data not available at this time",null);
            } else {
                // The response is a single object; wrap it so it parses as an array
                StringBuffer sb = new StringBuffer("[" + response + "]");
                // A body that is already an array becomes an array inside an array. Then
                // getJSONObject(0) throws, and the catch reports ERROR.
                JSONArray jsonArray = new JSONArray(sb.toString());
                rechargeBean = new RechargeBean();
                // All elements write into the same bean, so with several elements the last one's
                // fields remain. Every key must exist, or getString throws.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    rechargeBean.setReqid(obj.getString("reqid"));
                    rechargeBean.setStatus(obj.getString("status"));
                    rechargeBean.setRemark(obj.getString("remark"));
                    rechargeBean.setBalance(obj.getString("balance"));
                    rechargeBean.setMn(obj.getString("mn"));
                    rechargeBean.setField1(obj.getString("field1"));
                    rechargeBean.setEc(obj.getString("ec"));

                }
                    // RVB0 is used whatever the status value is. The status text is the second
                    // argument, and the bean carries the other fields.
                    callback.onRechargeResult("RVB0", rechargeBean.getStatus(), rechargeBean);
                if (rechargeListener != null) {
                    // Reached only after the callback returns normally. An exception from either
                    // listener lands in the catch, which then sends ERROR to the callback.
                    rechargeListener.onItemAction(dbHelper, rechargeBean,"1","2");
                }
            }
        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!",null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) Log.e(TAG, e.toString());

        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(RechargeCallback l, String url, Map param) {
        this.callback = l;
        this.rechargeListener = AppConstants.apiListenerC;
        MapRequest mapRequest;
        mapRequest = new MapRequest(url, param, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + param.toString());
        // The summary includes the parameter values. It is sent to Crashlytics with any error or
        // any reply that fails to parse.
        lastRequest = url.toString() + param.toString();
        // This allows 300 s per attempt, with no retry.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1.0F));

        requestQueue.add(mapRequest);
    }
}
