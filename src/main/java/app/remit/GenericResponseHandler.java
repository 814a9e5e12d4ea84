/*
 * Sends form-parameter requests through the app-wide Volley queue and turns each reply into a
 * result code and message for a ResponseListener. sendRequest stores the listener in the shared
 * instance, builds a MapRequest with this object as both its success and error listener, and
 * queues it. Volley then calls onResponse, which passes the body to handleResponse, or
 * onErrorResponse. The JSON status is mapped to the codes the listener expects, and a parse
 * failure is recorded in Crashlytics and passed on as ERROR.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class GenericResponseHandler implements Response.Listener<String>, Response.ErrorListener {

    public static GenericResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public ResponseListener callback;
    public static final String TAG = GenericResponseHandler.class.getSimpleName();

    public GenericResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call builds the handler and the static SessionStore. Later calls return that
     * same object and ignore their context argument.
     */
    public static GenericResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GenericResponseHandler(context);
            dbHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every transport or HTTP failure gives the same ERROR code and message here, whatever the
        // status code.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }

    public void handleResponse(String response) {
        try {

            // The literal texts null and [] and an empty body are treated as no data and reported
            // as ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");

                // SUCCESS becomes SIPAY and PENDING becomes PIPAY. Any other status is passed
                // through unchanged with its remark.
                if (status.equals("SUCCESS"))
                    callback.onResult("SIPAY", remark);
                else if (status.equals("PENDING"))
                    callback.onResult("PIPAY", remark);
                else
                    callback.onResult(status, remark);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener l, String url, Map param) {
        // callback is shared by every request made through this singleton. If a second call comes
        // before the first reply arrives, that first reply goes to the newer listener.
        this.callback = l;
        MapRequest mapRequest;
        mapRequest = new MapRequest(url, param, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + param.toString());
        // This allows 300 s for a single attempt, with no retry.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1.0F));

        requestQueue.add(mapRequest);
    }
}
