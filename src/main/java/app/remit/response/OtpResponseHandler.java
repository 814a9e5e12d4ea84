/*
 * Sends an OTP request and reads the JSON object reply. On success it saves the otp_ref_id into
 * the session; in every case it passes a status and a message to the listener. sendRequest stores
 * the listener and queues a MapRequest that calls back into onResponse or onErrorResponse on this
 * shared instance. The session field is created only inside getInstance, so handleResponse needs
 * getInstance to have run once.
 */
package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;
import listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class OtpResponseHandler implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "k";
    public static OtpResponseHandler instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public OtpResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OtpResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OtpResponseHandler(context);
            // Static and created only together with the first instance.
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts, server errors and lost connections all get this one message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        JSONObject o = null;
        try {
            // Any body that is not a JSON object throws here, and the catch below reports it as
            // ERROR.
            o = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                // All four keys must be present; a missing one throws into the catch.
                String status=o.getString("status");
                String remark=o.getString("message");
                String rtid=o.getString("response_type_id");
                String rsid=o.getString("response_status_id");
                // Success needs status 0, type 321 and status id 0 together. For example, status 0
                // with type 322 goes to the else branch as onResult("0", message).
                if (status.equals("0") && rtid.equals("321") && rsid.equals("0")) {
                    // keep the OTP reference in the session for the verification step
                    JSONObject o1 = new JSONObject(o.getString("data"));
                    String otp_ref_id=o1.getString("otp_ref_id");
                    // Saved before the callback so the listener can already read it from the
                    // session.
                    session.setOtpRefId(otp_ref_id);
                    callback.onResult("OTP", remark);
                }else
                {
                    callback.onResult(status, remark);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Replaced on each call, so a reply to an earlier request still pending goes to the newest
        // listener.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // The first attempt waits 300000 ms and the one retry waits 600000 ms, so up to 900000 ms
        // can pass before onErrorResponse.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }

}
