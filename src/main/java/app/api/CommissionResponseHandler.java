/*
 * Fetches the commission table, parses the nested JSON reply into Commission, DataOuter and Slab
 * objects, and publishes the list through AppData.commissionList. sendRequest records the caller's
 * listener and the request text, then queues a MapRequest that this same instance answers through
 * onResponse or onErrorResponse. onResponse hands the text to handleResponse, which tells the
 * listener "COMM" on success, or "ERROR" on an empty reply or any parse failure. onErrorResponse
 * turns HTTP failures into "ERROR" results with a message chosen from AppConstants. Callers get
 * one shared instance through getInstance.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.Commission;
import com.cytevik.model.DataOuter;
import com.cytevik.model.Slab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

public class CommissionResponseHandler implements Response.Listener, Response.ErrorListener {
     /**
      * Created on the first getInstance call and reused afterwards; the Context of that first call
      * is the one kept.
      */
     public static CommissionResponseHandler instance;
     /**
      * Built alongside the instance in getInstance, so it is set only once that method has run.
      */
     public static SessionStore dataStore;
     public static final String TAG = "k";
     public Context context;
     public RequestQueue requestQueue;
     /**
      * Holds the listener from the latest sendRequest; a reply goes to whatever listener this
      * holds when it arrives.
      */
     public ResponseListener callback;
     /**
      * Rebuilt empty at the start of each handleResponse call and filled while that reply is
      * parsed.
      */
     public List outers, slabs, commissions;
     /**
      * URL and parameter text of the latest request, attached to logged exceptions so a failure
      * can be matched to what was sent.
      */
     public String lastRequest = "blank";

     public CommissionResponseHandler(Context context) {
          this.context = context;
          requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
     }

     public static CommissionResponseHandler getInstance(Context context) {
          if (instance == null) {
               instance = new CommissionResponseHandler(context);
               dataStore = new SessionStore(context);
          }
          return instance;
     }

     @Override
     public void onResponse(Object response) {
          // Volley passes the body as Object; it is cast to String because handleResponse works on
          // the text.
          handleResponse((String) response);
     }

     @Override
     public void onErrorResponse(VolleyError error) {
          try {
               // With no network response the callback gets the generic server error; the
               // failure is also logged.
               if (error.networkResponse != null && error.networkResponse.data != null) {
                    int errorCode = error.networkResponse.statusCode;

                    // 404, 500, 503 and 504 each map to their own AppConstants message, and any
                    // other status maps to serverErrorMessage; every branch reports under the
                    // "ERROR" code.
                    switch (errorCode) {
                         case 404:
                              // Handle 404 error
                              callback.onResult("ERROR", AppConstants.notFoundMessage);
                              break;
                         case 500:
                              // Handle 500 error
                              callback.onResult("ERROR", AppConstants.genericErrorMessage);
                              break;
                         case 503:
                              // Handle 503 error
                              callback.onResult("ERROR", AppConstants.maintenanceMessage);
                              break;
                         case 504:
                              // Handle 504 error
                              callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                              break;
                         default:
                              // Handle other errors
                              callback.onResult("ERROR", AppConstants.serverErrorMessage);
                              break;
                    }

                    if (AppConstants.enabled) {
                         Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
               } else {
                    callback.onResult("ERROR", AppConstants.serverErrorMessage);
               }
          } catch (Exception e) {
               e.printStackTrace();
               // If reading the error or calling the listener throws, the caller still gets the
               // generic server error.
               callback.onResult("ERROR", AppConstants.serverErrorMessage);
          }

          // Runs after every error path, so each failed request reaches AppLogger along with its
          // request text.
          AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
     }
     public void handleResponse(String response) {
          try {
               commissions = new ArrayList();
               outers = new ArrayList();
               slabs = new ArrayList();
               // These three texts count as "no data"; a null reply throws on equals and ends in
               // the catch below as an ERROR result.
               if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    callback.onResult("ERROR", "Data not available at this time");
               } else {
                    // The reply is a top-level array, so it is wrapped in an object to be read by
                    // key: [{"providertype":"A",...}] becomes
                    // {"listview":[{"providertype":"A",...}]}, and getJSONArray("listview")
                    // returns the original array. A reply that is not an array makes getJSONArray
                    // throw and is reported as ERROR.
                    StringBuffer sb = new StringBuffer("{\"listview\":" + response + "}");
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("listview");
                    for (int i = 0; i < jsonArray.length(); i++) {
                         JSONObject object = jsonArray.getJSONObject(i);
                         Commission commission = new Commission();
                         commission.setProvidertype(object.getString("providertype"));
                         commission.setIcon(object.getString("icon"));
                         // Each getString, getInt or getBoolean throws when its key is missing or
                         // has the wrong type, which aborts the whole parse into the catch, so no
                         // partial list is published.
                         commission.setProviderscount(object.getInt("providerscount"));
                         JSONArray jsonArray1 = object.getJSONArray("data");
                         for (int j = 0; j < jsonArray1.length(); j++) {
                              JSONObject object1 = jsonArray1.getJSONObject(j);
                              DataOuter dataOuter = new DataOuter();
                              dataOuter.setProvidername(object1.getString("providername"));
                              dataOuter.setProvidercode(object1.getString("providercode"));
                              dataOuter.setIspercent(object1.getBoolean("ispercent"));
                              dataOuter.setCommission(object1.getString("commission"));
                              dataOuter.setIsslab(object1.getBoolean("isslab"));
                              dataOuter.setSlabcount(object1.getInt("slabcount"));
                              // Slab entries are read only when isslab is true; otherwise the
                              // "slab" key is never read and may be absent.
                              if (object1.getBoolean("isslab")) {
                                   JSONArray sa = object1.getJSONArray("slab");
                                   for (int k = 0; k < sa.length(); k++) {
                                        JSONObject obj = sa.getJSONObject(k);
                                        Slab slab = new Slab();
                                        slab.setMin(obj.getInt("min"));
                                        slab.setMax(obj.getInt("max"));
                                        slab.setIspercent(obj.getBoolean("ispercent"));
                                        slab.setCommission(obj.getString("commission"));
                                        slabs.add(slab);
                                        dataOuter.setSlab(slabs);
                                   }
                              }
                              outers.add(dataOuter);
                              commission.setData(outers);
                         }
                         commissions.add(commission);
                    }
                    // The list is published only after every entry has parsed; the listener's
                    // second argument is the literal text "null", not a null reference.
                    AppData.commissionList = commissions;
                    callback.onResult("COMM", "null");
               }
          } catch (Exception e) {
               // Any exception, including one thrown by the listener during the success call,
               // lands here, so a caller can receive "ERROR" after "COMM".
               callback.onResult("ERROR", "Something wrong happening!!");
               AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
               if (AppConstants.enabled) {
                    Log.e(TAG, e.toString());
               }
          }
          if (AppConstants.enabled) {
               Log.e(TAG, "Response  :: " + response);
          }
     }
     public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
          // The cached list in AppData is cleared before every commission request.
          AppData.cachedList = null;
          this.callback = callback;
          MapRequest sr = new MapRequest(URL, mapRequest, this, this);
          if (AppConstants.enabled) {
               Log.e(TAG, URL.toString() + mapRequest.toString());
          }
          lastRequest = URL.toString() + mapRequest.toString();
          int socketTimeout = 300000;//300 seconds
          // DefaultRetryPolicy takes a timeout, a retry count and a backoff multiplier: one retry
          // is allowed, and with a multiplier of 1 the retry waits 300000 + 300000 × 1 = 600000
          // ms.
          DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                  1, 1);
          sr.setRetryPolicy(policy);
          requestQueue.add(sr);
     }
}
