/*
 * Sends login requests through the shared Volley queue and, when the server reports SUCCESS,
 * stores the returned API token in the session. login stores the caller's listener and the request
 * URL, then queues a MapRequest with this object as both callbacks. onResponse passes the body to
 * parseLoginResponse, which hands the server's statuscode and status to the listener;
 * onErrorResponse maps HTTP failures to messages. The shared instance and its static SessionStore
 * are created on the first getInstance call.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;
import app.config.AppConstants;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "y";
    public Context context;
    public static LoginManager instance;
    public static SessionStore sessionHelper;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public String lastRequest="blank";

    public LoginManager(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The context of the first call is kept; later calls get the same instance.
     */
    public static LoginManager getInstance(Context context){
        if (instance == null){
            instance = new LoginManager(context);
            sessionHelper = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(String response) {
        parseLoginResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Without an HTTP response, for example on a timeout, the listener receives the
            // generic server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Same mapping as the bill inquiry: 404, 500, 503 and 504 have their own messages
                // and any other status falls back to serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                }else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }

                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception omm) {
            omm.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Every failure is logged with the URL recorded by login.
        AppLogger.getInstance().logException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseLoginResponse(String response) {
        try {
            // The body must parse as a JSON object here; text that does not, such as "" or "[]",
            // throws and is reported through the catch as ERROR.
            JSONObject obj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Data not available at this time");
            } else {
                // Both keys are required; a missing one throws and ends in the catch.
                String statusCode = obj.getString("statuscode");
                String status = obj.getString("status");
                // A statuscode other than SUCCESS or FAILED sends no result to the listener.
                if ((statusCode.equals("SUCCESS"))) {
                    // Store the issued token together with this device's id
                    String apiToken = obj.getString("apiToken");
                    // The session receives the "login" value, the new token and the device id read
                    // from the same store.
                    sessionHelper.saveOtpLoginSession("login", apiToken, sessionHelper.getDeviceId());
                    listener.onResult(statusCode, status);
                } else if ((statusCode.equals("FAILED"))) {
                    listener.onResult(statusCode, status);
                }
            }

        } catch (Exception e) {
            AppLogger.getInstance().logException(new Exception(lastRequest+" "+response));
            // Unlike the bill parser, the listener receives the exception's own text.
            listener.onResult("ERROR", e.toString());
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void login(ResponseListener listener, String request, Map<String, String> params) {

        this.listener = listener;
        Request req = new MapRequest(request, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, request.toString() + params.toString());
        }
        // Only the URL is recorded; the parameters are logged when enabled but kept out of
        // lastRequest.
        lastRequest=request.toString();
        // Same policy as the bill inquiry: 300000 ms for the first attempt and one retry at 600000
        // ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(req);
    }

}
