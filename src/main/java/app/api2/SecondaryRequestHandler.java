/*
 * Sends form-parameter requests through a shared Volley queue and turns each reply into one (code,
 * message) call on a ResponseListener. sendRequest stores the caller's listener on the shared
 * instance and queues a MapRequest whose callbacks put that listener back before handing the reply
 * to onResponse or onErrorResponse. onResponse passes the body text to parseResponse, which reads
 * statuscode and status from a JSON object and forwards them unchanged. Any transport failure gets
 * one fixed ERROR message.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

public class SecondaryRequestHandler implements Response.Listener, Response.ErrorListener{
    public static final String TAG = "b";

    /**
     * Created once by getInstance; a later call with another Context returns this same object,
     * which keeps the first Context.
     */
    public static SecondaryRequestHandler instance;
    public RequestQueue requestQueue;
    public static SessionStore sharedStore;
    public ResponseListener listener;
    public Context context;
    public SecondaryRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static SecondaryRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SecondaryRequestHandler(context);
            sharedStore = new SessionStore(context);
        }
        return instance;
    }

    /**
     * The cast runs before parseResponse's try block, so a reply that is not a String throws here
     * and reaches no listener.
     */
    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");

                if (AppConstants.enabled) {Log.e(TAG , "onErrorResponse  :: " + error.toString());}
    }

    /**
     * Example: the body {"statuscode":"SUCCESS","status":"Done"} gives onResult("SUCCESS","Done").
     * A body without either key makes getString throw, so the catch sends ERROR instead. A null
     * body fails on equals and also ends in the catch.
     */
    public void parseResponse(String response ) {
        try {
            if (!(response.equals("null")) && !(response.equals("")) && !(response.equals("[]"))) {
                JSONObject reader = new JSONObject(response);
                if (!(response.equals("null")) && !(response.equals("")) && !(response.equals("[]"))) {
                    String statuscode = reader.getString("statuscode");
                    String status = reader.getString("status");
                    listener.onResult(statuscode,status);
                }
            } else {
                listener.onResult("ELSE","Data not available at this time");
            }
        }catch (Exception e){
            listener.onResult("ERROR","Something wrong happening!!");
            if (AppConstants.enabled) {Log.e(TAG, e.toString());}
        }
        if (AppConstants.enabled) {Log.e(TAG , "Response  :: " + response);}
    }

    /**
     * Each request keeps its own listener, so every caller's response goes to the listener that
     * was passed with that request.
     */
    public void sendRequest(final ResponseListener listener, String url, Map<String,String> map){
        this.listener=listener;
        Request request = new MapRequest(url,map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                SecondaryRequestHandler.this.listener = listener;
                SecondaryRequestHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SecondaryRequestHandler.this.listener = listener;
                SecondaryRequestHandler.this.onErrorResponse(error);
            }
        });
        if (AppConstants.enabled) {Log.e(TAG, url.toString()+map.toString());}
        // The first attempt waits up to 300000 ms, and one retry is allowed before the error
        // callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }



}
