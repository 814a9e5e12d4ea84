/*
 * Fetches offer settings as a JSON object and saves its enableoffer, title and content values
 * through the shared SessionStore. Results go to storage only: neither the success path nor the
 * error path calls the listener, so callers read the saved offer later. Each fetch overwrites
 * lastRequest, which is attached to Crashlytics reports.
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

public class OfferFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "f0";
    public static OfferFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore database;
    public ResponseListener listener;
    public  String lastRequest="blank";

    public OfferFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OfferFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new OfferFetcher(context);
            // database is static and set only when the first instance is made. parseOffer writes
            // through it.
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseOffer((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Network failures are only recorded, together with the request description. The try
            // block keeps a failure in reporting from escaping the callback.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseOffer(String response) {
        try {
            // Parsing comes before the emptiness check, so any body that is not a JSON object ends
            // in the catch and is recorded with its text.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                // All three keys are required. A missing key throws before setOffers runs, so the
                // offer saved earlier stays unchanged.
                String enableoffer=jsonObject.getString("enableoffer");
                String title=jsonObject.getString("title");
                String content=jsonObject.getString("content");
                database.setOffers(enableoffer,title,content);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if(AppConstants.enabled)Log.e(TAG,e.toString());
        }
        if(AppConstants.enabled)Log.e(TAG,"Response  :: "+response);
    }

    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        lastRequest=url.toString()+params.toString();
        int socketTimeout = 300000;
        // Zero retries: one attempt with a 300000 ms timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }
}
