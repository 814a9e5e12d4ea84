/*
 * Fetches a single JSON object and passes the raw reply body to the listener under the "DIS" tag
 * once it parses as a JSON object. Callers use the shared instance's fetch, after which Volley
 * calls onResponse or onErrorResponse. "ELSE" marks an empty reply and "ERROR" marks any failure.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import listener.ResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

public class DisplayFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "g";
    public static DisplayFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public static SessionStore database;

    public DisplayFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static DisplayFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseDisplay((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network failure, HTTP error codes included, gets this one connection message and
        // is not recorded to Crashlytics.
        listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConstants.enabled)Log.e(TAG,"onErrorResponse  :: "+ error.toString());
    }

    public void parseDisplay(String response) {
        try {
            // The literal text null, an empty string and [] all count as no data.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Data not available at this time");
            } else {
                // parsed only to validate the response
                JSONObject jsonObject = new JSONObject(response);
                // The listener gets the original string, not the parsed object, so it must parse
                // again to read fields. A JSON array body fails the object parse and reports
                // "ERROR" instead.
                listener.onResult("DIS", response);
            }
        } catch (Exception e) {
            // The body is logged as a breadcrumb before the exception, so the report carries the
            // text that failed to parse.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResult("ERROR", "Something wrong happening!!");
            if(AppConstants.enabled)Log.e(TAG,e.toString());
        }
        if(AppConstants.enabled)Log.e(TAG,"Response  :: "+response);
    }

    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        int socketTimeout = 300000;
        // No retries: one attempt with a 300000 ms (five minute) timeout. The multiplier of 0 has
        // no effect without a retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }
}
