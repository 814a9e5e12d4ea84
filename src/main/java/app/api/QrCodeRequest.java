/*
 * Requests a reply through the shared Volley queue and passes its qrcodelink value, or the
 * server's failure status, to the caller's ResponseListener. sendRequest stores the listener and
 * the request text on the shared instance from getInstance and queues a MapRequest that is
 * answered by onResponse or onErrorResponse. Unlike the status-mapping handlers, every error here
 * gets a single connection message. Unexpected replies and errors are reported to Crashlytics with
 * the stored request text.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

public class QrCodeRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "c0";
    public static SessionStore helper;
    /**
     * Set by sendRequest to the path and parameter text, and used only to label crash reports.
     */
    public String lastRequest = "blank";

    public static QrCodeRequest instance;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    public Context context;


    public QrCodeRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call creates the instance and the static SessionStore; later calls ignore
     * their context.
     */
    public static QrCodeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // Assumes a String delivery; any other type throws ClassCastException.
        String response = (String) o;
        handleResponse(response);
    }

    /**
     * Every network or HTTP failure gets the same connection message, whatever its status code,
     * and is always reported to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }


    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            // Parsing precedes the emptiness test, so text that is not a JSON object throws here
            // and ends in the catch.
            jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                String qrCode = "";
                // qrcodelink is optional; without it, a SUCCESS reply delivers an empty string as
                // the link.
                if (jsonObject.has("qrcodelink")) {
                    qrCode = jsonObject.getString("qrcodelink");
                }

                // Example: {"statuscode":"SUCCESS","status":"ok","qrcodelink":"L"} gives ("QR",
                // "L"), while "FAILED" passes its code and status through.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("QR", qrCode);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    // Example: {"statuscode":"PENDING","status":"Wait"} gives ("PENDING", "Wait
                    // Server not Responding!").
                    callback.onResult(statuscode, status + " Server not Responding!");

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        callback = context;
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        lastRequest = path.toString() + params.toString();
        // One retry at backoff 1.0: attempts time out at 300000 ms and then 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }


}
