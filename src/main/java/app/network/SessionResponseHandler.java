/*
 * Sends a request whose only visible effect is refreshing the stored session. When a reply is a
 * JSON object with ResponseCode "0" and all of ResponseCode, SessionID and ResponseMessage
 * present, its SessionID is saved to the session store. Neither path notifies a listener: network
 * errors and parse failures are only reported to Crashlytics. Replies are logged when
 * AppConstants.enabled is set.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.session.SessionStore;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

public class SessionResponseHandler implements Response.Listener, Response.ErrorListener{
    public static final String TAG = "e";
    public String lastRequest = "blank";
    public static SessionResponseHandler instance;
    /**
     * Static and assigned only in getInstance.
     */
    public static SessionStore sessionStore;
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    public SessionResponseHandler(Context context){
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }
    public static SessionResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SessionResponseHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }
    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }
    @Override
    public void onErrorResponse(VolleyError error) {

        // Only reports the error, with no status code mapping and no callback.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String res) {

        try {
            JSONObject jsonObject = new JSONObject(res);
            if ((!res.equals("null") && !res.equals("")) && (!res.equals("[]"))) {
                // Checking all three keys first means a partial reply is skipped quietly instead
                // of throwing.
                if (jsonObject.has("ResponseCode") && jsonObject.has("SessionID") && jsonObject.has("ResponseMessage")) {
                    String statusCode = jsonObject.getString("ResponseCode");
                    String session_id = jsonObject.getString("SessionID");
                    String message = jsonObject.getString("ResponseMessage");

                    // A non-zero code leaves the stored session as it was.
                    if(statusCode.equals("0")){
                        sessionStore.setRblSession(session_id);
                    }


                }
            }
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + res));
            if(AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        if(AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map params){
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if(AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url.toString() + params.toString();
        // 300000 ms first timeout; the one retry waits 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
        requestQueue.add(request);
    }

}
