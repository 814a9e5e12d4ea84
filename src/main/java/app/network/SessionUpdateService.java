/*
 * Sends a request whose reply is reduced to a result code and a message, and keeps the stored
 * session id up to date from it. Its flow matches the other request services: getInstance gives
 * the instance, sendRequest stores the listener and the request key, onErrorResponse maps HTTP
 * status codes to fixed messages under ERROR, and handleResponse parses the JSON body. Code "0"
 * reports DB0 and any other code reports DB1, with the server's message in both cases. Here
 * SessionID is optional, and it is saved only when it carries a usable value.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class SessionUpdateService implements Response.Listener, Response.ErrorListener {
    /**
     * Created lazily by getInstance; the static sessionManager is set at the same moment.
     */
    private static SessionUpdateService instance;
    private static final String TAG = "c";

    private RequestQueue requestQueue;
    private Context context;
    private static SessionStore sessionManager;
    /**
     * Holds only the latest listener, so replies to earlier requests go to it.
     */
    ResponseListener callback;
    private String lastRequestKey = "blank";

    public SessionUpdateService(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static SessionUpdateService getInstance(Context context) {
        if (instance == null) {
            instance = new SessionUpdateService(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> map) {
        callback = listener;
        Request request = new MapRequest(url, map, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + map.toString());
        lastRequestKey = url.toString() + map.toString();
        // 300000 ms timeout with one retry. A backoff multiplier of 1 doubles the timeout for the
        // retry, to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Failures without a response body report the generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Example: a 404 with a body reports the not-found message, and any unlisted code
                // reports the server-error message.
                switch (error.networkResponse.statusCode) {
                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            // Reached if the switch or the listener throws; the listener is then called again with
            // the server-error message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Every error is logged.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String body from MapRequest; anything else throws outside the catch in
        // handleResponse.
        handleResponse((String) response);
    }

    public void handleResponse(String serverResponse) {
        // sessionId starts empty, so a reply without SessionID leaves the stored session
        // untouched.
        String status, sessionId = "";
        try {
            // Parsing comes before the emptiness check, so a body that is not a JSON object goes
            // straight to the catch.
            JSONObject fulljsonObject = new JSONObject(serverResponse);
            if (!serverResponse.equals("null") && !serverResponse.equals("") && !serverResponse.equals("[]")) {
                if (fulljsonObject.has("SessionID")) {
                    sessionId = fulljsonObject.getString("SessionID");
                }
                // ResponseCode and ResponseMessage are still required, and if either is missing
                // the reply goes to the catch.
                status = fulljsonObject.getString("ResponseCode");

                String responseMessage = fulljsonObject.getString("ResponseMessage");

                switch (status) {
                    case "0":
                        // Saved only when it is non-empty and is not the text null; for example, a
                        // SessionID of "" keeps the stored value.
                        if (sessionId.length() != 0 && !sessionId.equals("null")) {
                            sessionManager.setRblSession(sessionId);
                        }

                        callback.onResult("DB0", responseMessage);
                        break;
                    default:
                        // Failure codes still refresh the session under the same rule.
                        if (sessionId.length() != 0 && !sessionId.equals("null")) {
                            sessionManager.setRblSession(sessionId);
                        }
                        callback.onResult("DB1", responseMessage);
                        break;

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            // Parse failures report ERROR with a fixed message; the raw body and the request key
            // go to Crashlytics.
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + serverResponse));

            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + serverResponse);

    }
}
