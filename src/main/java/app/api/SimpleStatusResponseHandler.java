/*
 * Sends a request whose reply is a JSON object with statuscode and status, and passes both
 * unchanged to the caller's ResponseListener. sendRequest wraps the request in anonymous listeners
 * that first restore this request's listener on the shared instance and then delegate to
 * onResponse or onErrorResponse. handleResponse maps the "no data" texts to "ELSE" and parse
 * failures to "ERROR". onErrorResponse maps HTTP failures to "ERROR" with a message chosen by
 * status code.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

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

public class SimpleStatusResponseHandler implements Response.Listener, Response.ErrorListener {
     public static SimpleStatusResponseHandler instance;
     public static SessionStore dataStore;
     public static final String TAG = "i";
     public Context context;
     public RequestQueue requestQueue;
     /**
      * Set on each sendRequest and set again by that request's wrapper just before its reply is
      * handled, so handleResponse and onErrorResponse read the matching listener.
      */
     public ResponseListener callback;
     /**
      * Holds the latest request's text, which is attached to logged exceptions.
      */
     public String lastRequest = "blank";

     public SimpleStatusResponseHandler(Context context) {
          this.context = context;
          requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
     }

     public static SimpleStatusResponseHandler getInstance(Context context) {
          if (instance == null) {
               instance = new SimpleStatusResponseHandler(context);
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
               // With no network response (timeouts, no connection) the callback gets the generic
               // server error message.
               if (error.networkResponse != null && error.networkResponse.data != null) {
                    int errorCode = error.networkResponse.statusCode;

                    // 404, 500, 503 and 504 each get their own AppConstants message; every other
                    // status gets serverErrorMessage.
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
               callback.onResult("ERROR", AppConstants.serverErrorMessage);
          }

          // Logged after every error path.
          AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
     }
     public void handleResponse(String response) {
          try {
               // "null", "" and "[]" give "ELSE"; a null reply throws on equals and is reported as
               // "ERROR".
               if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    callback.onResult("ELSE", "Data not available at this time");

               } else {
                    // Text that is not a JSON object throws here and is reported as "ERROR", with
                    // the request logged.
                    JSONObject jObj = new JSONObject(response);
                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                         String STATUSCODE = jObj.getString("statuscode");
                         String STATUS = jObj.getString("status");
                         // No code is filtered: {"statuscode":"FAILED","status":"Low"} reaches the
                         // listener as ("FAILED", "Low"). A missing key throws instead.
                         callback.onResult(STATUSCODE, STATUS);
                    }
               }
          } catch (Exception e) {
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
     /**
      * Each request restores its own callback before its response is handled, so overlapping
      * requests each reach their own caller.
      */
     public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
          this.callback = callback;
          // A final local copy lets the anonymous listeners capture this request's listener,
          // unaffected by later changes to the field.
          final ResponseListener requestCallback = callback;
          MapRequest sr = new MapRequest(URL, mapRequest, new Response.Listener() {
               @Override
               public void onResponse(Object response) {
                    // Restored before delegating because handleResponse reads the field, which a
                    // later sendRequest may have replaced.
                    SimpleStatusResponseHandler.this.callback = requestCallback;
                    SimpleStatusResponseHandler.this.onResponse(response);
               }
          }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                    SimpleStatusResponseHandler.this.callback = requestCallback;
                    SimpleStatusResponseHandler.this.onErrorResponse(error);
               }
          });
          if (AppConstants.enabled) {
               Log.e(TAG, URL.toString() + mapRequest.toString());
          }
          lastRequest = URL.toString() + mapRequest.toString();
          int socketTimeout = 300000;//300 seconds
          // One retry is allowed; with a multiplier of 1 Volley raises the timeout from 300000 to
          // 600000 ms for it.
          DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                  1, 1);
          sr.setRetryPolicy(policy);
          requestQueue.add(sr);
     }
}
