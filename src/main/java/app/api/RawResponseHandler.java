/*
 * Fetches provider types and keeps the raw reply text in the session store without parsing it.
 * sendRequest queues a MapRequest that this instance answers. A reply that is not one of the "no
 * data" texts is saved through SessionStore.setProviderTypes, and errors are only logged.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class RawResponseHandler implements Response.Listener, Response.ErrorListener {
     public static RawResponseHandler instance;
     public static SessionStore dataStore;
     public static final String TAG = "j0";
     public Context context;
     public RequestQueue requestQueue;
     public ResponseListener callback;

     public RawResponseHandler(Context context) {
          this.context = context;
          requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
     }

     /**
      * dataStore is created only here, and handleResponse writes to it, so getInstance must run
      * before any reply arrives.
      */
     public static RawResponseHandler getInstance(Context context) {
          if (instance == null) {
               instance = new RawResponseHandler(context);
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
          // Errors are only logged, and only when logging is enabled; nothing else records them.
          if (AppConstants.enabled) {
               Log.e(TAG, "onErrorResponse  :: " + error.toString());
          }
     }

     public void handleResponse(String response) {
          try {
               // "null", "" and "[]" leave the stored provider types unchanged.
               if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    dataStore.setProviderTypes(response);
               }
          } catch (Exception e) {
               if (AppConstants.enabled) {
                    Log.e(TAG, e.toString());
               }
          }
          if (AppConstants.enabled) {
               Log.e(TAG, "Response  :: " + response);
          }
     }
     public void sendRequest(ResponseListener callback, String URL, Map mapRequest) {
          this.callback = callback;
          MapRequest sr = new MapRequest(URL, mapRequest, this, this);
          if (AppConstants.enabled) {
               Log.e(TAG, URL.toString() + mapRequest.toString());
          }
          int socketTimeout = 300000;//300 seconds
          // Zero retries and zero backoff: Volley makes a single attempt with a 300000 ms timeout.
          DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                  0, 0);
          sr.setRetryPolicy(policy);
          requestQueue.add(sr);
     }
}
