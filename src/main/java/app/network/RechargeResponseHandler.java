/*
 * Sends a recharge request through the shared Volley queue and turns the reply into a RechargeBean
 * for a RechargeCallback. sendRequest stores the caller's listener, takes the item callback from
 * AppConstants.apiListenerC and records the request text. Volley then calls onResponse or
 * onErrorResponse on this same object. onResponse hands the body to parseRechargeResponse, which
 * fills the bean and reports "RVB0", "ELSE" or "ERROR"; onErrorResponse maps HTTP status codes to
 * AppConstants messages. One instance is shared through getInstance, so listener, callback and
 * lastRequest hold the values from the latest sendRequest call.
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
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import com.cytevik.model.RechargeBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.ItemActionListener;
import app.listener.RechargeCallback;
import logging.AppLogger;

public class RechargeResponseHandler implements Response.Listener, Response.ErrorListener {


    public static final String TAG = "l";

    /**
     * Created once by getInstance; later calls return the same object and ignore the context they
     * pass.
     */
    public static RechargeResponseHandler instance;
    public Context context;
    public RequestQueue requestQueue;

    public RechargeBean rechargeBean;
    /**
     * Static and assigned only inside getInstance, together with the first instance; after a
     * successful parse it is passed to the item callback.
     */
    public static SessionStore sessionHelper;
    public RechargeCallback listener;
    public ItemActionListener callback;
    /**
     * Holds the URL followed by the map's string form, attached to each logged exception so a
     * failure can be matched to what was sent; "blank" until the first send.
     */
    public String lastRequest = "blank";


    public RechargeResponseHandler(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The null check and creation are not synchronized, so this expects to be called from one
     * thread.
     */
    public static RechargeResponseHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new RechargeResponseHandler(ctx);
            sessionHelper = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects MapRequest to deliver the body as a String; it sits outside the
        // parser's try block, so any other type would throw here.
        parseRechargeResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response, as on a timeout or no connection, the listener is given
            // the general server error message.
            if (error.networkResponse == null) {
                listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
            } else if (error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    listener.onRechargeResult("ERROR", AppConstants.notFoundMessage, null);

                } else if (error.networkResponse.statusCode == 500) {
                    listener.onRechargeResult("ERROR", AppConstants.genericErrorMessage, null);

                } else if (error.networkResponse.statusCode == 503) {
                    listener.onRechargeResult("ERROR", AppConstants.maintenanceMessage, null);

                } else if (error.networkResponse.statusCode == 504) {
                    listener.onRechargeResult("ERROR", AppConstants.gatewayTimeoutMessage, null);

                } else {
                    listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
        }

        // Runs for every error, whichever branch reported it, so each failure is logged with the
        // request that caused it.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseRechargeResponse(String ress) {

        try {
            // These checks run before parsing, so the literal text "null", an empty body or "[]"
            // give the ELSE result; a null body throws on equals and gives ERROR.
            if (!ress.equals("null") && !ress.equals("") && !ress.equals("[]")) {
                // Brackets let one object, or several comma-separated objects, parse as an array:
                // {"reqid":"7",...} becomes [{"reqid":"7",...}] with length 1. A body that is
                // already an array becomes nested as [[...]], and getJSONObject(0) then throws
                // into the ERROR path.
                StringBuffer buffer = new StringBuffer("[" + ress + "]");
                // Create new JSON Array with above string
                JSONArray jSon = new JSONArray(buffer.toString());
                rechargeBean = new RechargeBean();
                // Every element writes into the same bean, so with several objects the listener
                // sees the last one's values.
                for (int i = 0; i < jSon.length(); i++) {
                    JSONObject jsonObject = jSon.getJSONObject(i);
                    // getString throws if any of these seven keys is missing, which sends the
                    // whole reply to the ERROR result with no bean.
                    rechargeBean.setReqid(jsonObject.getString("reqid"));
                    rechargeBean.setStatus(jsonObject.getString("status"));
                    rechargeBean.setRemark(jsonObject.getString("remark"));
                    rechargeBean.setBalance(jsonObject.getString("balance"));
                    rechargeBean.setMn(jsonObject.getString("mn"));
                    rechargeBean.setField1(jsonObject.getString("field1"));
                    rechargeBean.setEc(jsonObject.getString("ec"));


                }
                // The listener is told first, with the parsed status as its message; the item
                // callback runs after it, and only if one was set.
                listener.onRechargeResult("RVB0", rechargeBean.getStatus(), rechargeBean);

                if (callback != null) {
                    callback.onItemAction(sessionHelper, rechargeBean,"1","2");
                }


            } else {
                listener.onRechargeResult("ELSE", "Data not available at this time", null);
            }

        } catch (Exception e) {
            listener.onRechargeResult("ERROR", "Something wrong happening!!", null);
            // Logs the raw body with the request text rather than the exception, so the unreadable
            // reply can be inspected.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + ress));

            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs after both success and failure when debug logging is on.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + ress);
    }

    /**
     * Each call replaces listener, callback and lastRequest on the shared instance, so a reply to
     * an earlier request still in flight reaches the newest listener.
     */
    public void sendRequest(RechargeCallback listener, String url, Map map) {
        this.listener = listener;
        // Read from the static field at send time; when it is null, the parser skips the item
        // callback.
        callback = AppConstants.apiListenerC;
        Request jsObjRequest = new MapRequest(url,
                map, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        // The timeout is 300 s with no retry, so a recharge request is sent only once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                 0, 1.0f));
        // Once queued, Volley delivers the outcome to onResponse or onErrorResponse on this
        // object.
        requestQueue.add(jsObjRequest);
    }
}
