/*
 * Sends a request through the shared Volley queue and passes the JSON reply to a ResponseListener
 * as a code and message. sendRequest saves the listener and request text. Volley then calls
 * onResponse, leading to parseVrtavResponse, or onErrorResponse, which chooses an AppConstants
 * message from the HTTP status. A ResponseCode of "0" yields "VRTAV0" and any other value
 * "VRTAV1", each with ResponseMessage, and a SessionID found in the reply is written to the
 * SessionStore on either branch. With one shared instance, listener and lastRequest always belong
 * to the latest send.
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
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;
import logging.AppLogger;

public class VrtavResponseHandler implements Response.Listener, Response.ErrorListener {


    public static final String TAG = "o";

    /**
     * Set once by getInstance and reused; contexts passed on later calls are ignored.
     */
    public static VrtavResponseHandler instance;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Static; created together with the first instance in getInstance, and used by the parser to
     * keep a returned session id.
     */
    public static SessionStore sessionHelper;
    public ResponseListener listener;
    /**
     * Holds the URL and map text of the latest send for labelling logged exceptions; "blank"
     * before the first one.
     */
    public String lastRequest = "blank";


    public VrtavResponseHandler(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static VrtavResponseHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new VrtavResponseHandler(ctx);
            sessionHelper = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Requires a String body; outside the parser's try block, a different type would throw at
        // this cast.
        parseVrtavResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response, such as a timeout, the listener gets a server error
            // result.
            if (error.networkResponse == null) {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            } else if (error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.notFoundMessage);

                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);

                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);

                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);

                } else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // Each error is logged with the last request text, whichever branch handled it.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseVrtavResponse(String ress) {

        String sid = "";
        try {
            // The body is parsed before the emptiness checks, so "", "[]" or "null" fail here and
            // are reported as ERROR.
            JSONObject jsonObject = new JSONObject(ress);
            if (!ress.equals("null") && !ress.equals("") && !ress.equals("[]")) {
                // Optional key: without it sid stays empty and no session is saved.
                if (jsonObject.has("SessionID"))
                    sid = jsonObject.getString("SessionID");
                // A missing ResponseCode or ResponseMessage throws, giving an ERROR result.
                String agent_id = jsonObject.getString("ResponseCode");
                String balance_amt = jsonObject.getString("ResponseMessage");
                // Success is exactly the text "0": a numeric 0 reads as "0" and matches, "00"
                // would not.
                if (agent_id.equals("0")) {
                    // Keeps a JSON null, returned by getString as the text "null", out of the
                    // session store.
                    if (sid.length() != 0 && !sid.equals("null"))
                        sessionHelper.setRblSession(sid);
                    listener.onResult("VRTAV0", balance_amt);

                } else {
                    // A non-zero code still saves the session id, so the stored session follows
                    // each reply that includes one.
                    if (sid.length() != 0 && !sid.equals("null"))
                        sessionHelper.setRblSession(sid);
                    listener.onResult("VRTAV1", balance_amt);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logs the raw body with the request text so a reply that failed to parse can be
            // traced.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + ress));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs once parsing finishes on any path, when logging is on.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + ress);
    }

    /**
     * Overwrites the listener on the shared instance, so an earlier request still pending reports
     * to this newer listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map map) {
        this.listener = listener;
        Request jsObjRequest = new MapRequest(url,
                map, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        // Timeout of 300 000 ms with one retry, so at most two attempts; the 1.0 multiplier makes
        // Volley lengthen the retry's timeout to 600 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
