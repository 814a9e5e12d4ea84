/*
 * Sends a request whose reply is a JSON object with statuscode and status, and turns it into one
 * result for the caller's ResponseListener. sendRequest stores the listener and the request text
 * and queues a MapRequest that this instance answers; onResponse passes the text to
 * handleResponse. A "SUCCESS" code is reported as "PAY" with the server's status text, "FAILED" is
 * passed through with its status, and any other code is passed through with a fixed message. HTTP
 * failures go through onErrorResponse, which reports "ERROR" with a message picked by status code.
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

public class ErrorStatusResponseHandler implements Response.Listener, Response.ErrorListener {
     public static ErrorStatusResponseHandler instance;
     public static SessionStore dataStore;
     public static final String TAG = "i0";
     public Context context;
     public RequestQueue requestQueue;
     public ResponseListener callback;
     public String lastRequest = "blank";

     public ErrorStatusResponseHandler(Context context) {
          this.context = context;
          requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
     }

     /**
      * Created on the first call only; the first caller's Context is kept, and the session store
      * is created once with it.
      */
     public static ErrorStatusResponseHandler getInstance(Context context) {
          if (instance == null) {
               instance = new ErrorStatusResponseHandler(context);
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
               // Errors without a network response, such as timeouts or no connection, skip the
               // switch entirely and report the generic server error message instead.
               if (error.networkResponse != null && error.networkResponse.data != null) {
                    int errorCode = error.networkResponse.statusCode;

                    // 404, 500, 503 and 504 each get their own AppConstants message; any other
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

          // Logged after every error path, together with the saved request text.
          AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
     }
     public void handleResponse(String response) {
          try {
               // Text that is not a JSON object throws here and is reported through the catch as
               // "ERROR".
               JSONObject jObj = new JSONObject(response);
               if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    callback.onResult("ELSE", "Data not available at this time");

               } else {
                    // A missing statuscode or status key throws and also ends in the catch.
                    String STATUSCODE = jObj.getString("statuscode");
                    String STATUS = jObj.getString("status");
                    // {"statuscode":"SUCCESS","status":"Done"} gives ("PAY", "Done");
                    // {"statuscode":"FAILED","status":"Low"} gives ("FAILED", "Low");
                    // {"statuscode":"PENDING","status":"x"} gives ("PENDING", "Data not available
                    // at this time").
                    if (STATUSCODE.equals("SUCCESS")) {
                         callback.onResult("PAY", STATUS);
                    } else if (STATUSCODE.equals("FAILED")) {
                         callback.onResult(STATUSCODE, STATUS);
                    } else {
                         callback.onResult(STATUSCODE, "Data not available at this time");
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
     public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
          // Replaces any earlier listener; a reply goes to the listener held when it arrives.
          this.callback = callback;
          MapRequest sr = new MapRequest(URL, mapRequest, this, this);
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
