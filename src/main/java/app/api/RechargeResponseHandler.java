/*
 * Submits a recharge request and turns the JSON reply into a RechargeBean for the caller.
 * sendRequest stores the RechargeCallback, captures the current AppConstants.apiListenerC as an
 * extra listener, and queues a MapRequest that this instance answers. On a usable reply
 * handleResponse fills the bean, reports it to the callback under "RECHARGE" with its status, then
 * passes it with the session store to the listener when one is set. Failures of any kind reach
 * only the callback, as "ELSE" or "ERROR" with a null bean.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.RechargeBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ItemActionListener;
import app.listener.RechargeCallback;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class RechargeResponseHandler implements Response.Listener, Response.ErrorListener {
     public static RechargeResponseHandler instance;
     public static SessionStore dataStore;
     public static final String TAG = "k0";
     public Context context;
     public RequestQueue requestQueue;
     public RechargeCallback callback;
     /**
      * Read from AppConstants.apiListenerC on each sendRequest, so a later change to that value
      * affects only later requests.
      */
     public ItemActionListener listener;
     /**
      * Replaced by a new bean on every usable reply and stays set after the call.
      */
     public RechargeBean recharge;
     public String lastRequest = "blank";

     public RechargeResponseHandler(Context context) {
          this.context = context;
          requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
     }

     public static RechargeResponseHandler getInstance(Context context) {
          if (instance == null) {
               instance = new RechargeResponseHandler(context);
               dataStore = new SessionStore(context);
          }
          return instance;
     }

     @Override
     public void onResponse(Object response) {
          handleResponse((String) response);
     }

     @Override
     public void onErrorResponse(VolleyError error) {
          try {
               // Without a network response the callback gets a generic error result and the
               // listener is not called.
               if (error.networkResponse != null && error.networkResponse.data != null) {
                    int errorCode = error.networkResponse.statusCode;

                    // 404, 500, 503 and 504 each get their own message and anything else gets
                    // serverErrorMessage, always with a null bean.
                    switch (errorCode) {
                         case 404:
                              // Handle 404 error
                              callback.onRechargeResult("ERROR", AppConstants.notFoundMessage, null);
                              break;
                         case 500:
                              // Handle 500 error
                              callback.onRechargeResult("ERROR", AppConstants.genericErrorMessage, null);
                              break;
                         case 503:
                              // Handle 503 error
                              callback.onRechargeResult("ERROR", AppConstants.maintenanceMessage, null);
                              break;
                         case 504:
                              // Handle 504 error
                              callback.onRechargeResult("ERROR", AppConstants.gatewayTimeoutMessage, null);
                              break;
                         default:
                              // Handle other errors
                              callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
                              break;
                    }

                    if (AppConstants.enabled) {
                         Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
               } else {
                    callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
               }
          } catch (Exception e) {
               e.printStackTrace();
               callback.onRechargeResult("ERROR", AppConstants.serverErrorMessage, null);
          }
          // Logged after every error path, together with the saved request text.
          AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
     }

     public void handleResponse(String response) {
          try {
               // The three "no data" texts give "ELSE"; a null reply throws on equals and becomes
               // "ERROR" in the catch.
               if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    callback.onRechargeResult("ELSE", "Data not available at this time", null);

               } else {
                    // The reply is a single object wrapped in brackets so it parses as an array:
                    // {"reqid":"7",...} becomes [{"reqid":"7",...}], a one-element array. If
                    // several objects came back, each pass overwrites the same bean, so the last
                    // object's fields are kept.
                    StringBuffer sb = new StringBuffer("[" + response + "]");
                    JSONArray jsonArray1 = new JSONArray(sb.toString());
                    recharge = new RechargeBean();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                         JSONObject object = jsonArray1.getJSONObject(i);
                         // All seven keys must be present; a missing key throws and ends in the
                         // catch with "ERROR".
                         recharge.setReqid(object.getString("reqid"));
                         recharge.setStatus(object.getString("status"));
                         recharge.setRemark(object.getString("remark"));
                         recharge.setBalance(object.getString("balance"));
                         recharge.setMn(object.getString("mn"));
                         recharge.setField1(object.getString("field1"));
                         recharge.setEc(object.getString("ec"));

                    }
                    // The callback is told before the listener, so it sees the result first; the
                    // listener call is skipped when no listener was set.
                    callback.onRechargeResult("RECHARGE", recharge.getStatus(), recharge);
                    if (listener != null) {
                         listener.onItemAction(dataStore, recharge, "1", "2");
                    }
               }
          } catch (Exception e) {
               // Exceptions thrown by the callback or listener also end here, so a caller may get
               // "ERROR" after "RECHARGE".
               callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
               AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
               if (AppConstants.enabled) {
                    Log.e(TAG, e.toString());
               }
          }
          if (AppConstants.enabled) {
               Log.e(TAG, "Response  :: " + response);
          }
     }
     public void sendRequest(RechargeCallback callback, String URL, Map mapRequest) {
          this.callback = callback;
          this.listener = AppConstants.apiListenerC;
          MapRequest sr = new MapRequest(URL, mapRequest, this, this);
          if (AppConstants.enabled) {
               Log.e(TAG, URL.toString() + mapRequest.toString());
          }
          lastRequest = URL.toString() + mapRequest.toString();
          int socketTimeout = 300000;//300 seconds
          // 300000 ms timeout with no retry, so a recharge request is sent only once.
          DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                  0, 1);
          sr.setRetryPolicy(policy);
          requestQueue.add(sr);
     }
}
