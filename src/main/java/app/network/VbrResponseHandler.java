/*
 * Sends a request through the shared Volley queue and reduces the JSON reply to a result code and
 * message for a ResponseListener. sendRequest records the listener and the request text. Volley
 * then calls onResponse, which passes the body to parseVbrResponse, or onErrorResponse, which maps
 * the HTTP status to an AppConstants message. A parsed reply yields "VBR0" when ResponseCode is
 * "0" and "VBR1" otherwise, and on both branches any SessionID in it is saved to the SessionStore.
 * The shared instance keeps only the latest listener and request text.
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

public class VbrResponseHandler implements Response.Listener, Response.ErrorListener {


    public static final String TAG = "m";

    /**
     * Made by getInstance on first use and reused afterwards; a context passed later is ignored.
     */
    public static VbrResponseHandler instance;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Static and assigned in getInstance with the first instance; the parser writes any returned
     * session id through it.
     */
    public static SessionStore sessionHelper;
    public ResponseListener listener;
    /**
     * "blank" until a request is sent, then the URL plus map text used to label logged exceptions.
     */
    public String lastRequest = "blank";


    public VbrResponseHandler(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static VbrResponseHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new VbrResponseHandler(ctx);
            sessionHelper = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects a String body; this cast is not inside any try, so a different type would throw
        // before parsing starts.
        parseVbrResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response, such as a timeout, the listener gets the server error
            // message.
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

        // Logged for every error, including ones already reported to the listener.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseVbrResponse(String ress) {

        String session_id = "";

        try {
            // Parsing happens before the emptiness checks, so an empty body, "[]" or "null" fails
            // here and is reported as ERROR.
            JSONObject jsonObject = new JSONObject(ress);
            if (!ress.equals("null") && !ress.equals("") && !ress.equals("[]")) {

                // SessionID is optional; without it session_id stays empty and nothing is saved.
                if (jsonObject.has("SessionID"))
                    session_id = jsonObject.getString("SessionID");

                // Both keys are required; a missing one throws and the reply is reported as ERROR.
                String agent_id = jsonObject.getString("ResponseCode");
                String balance_amt = jsonObject.getString("ResponseMessage");
                // Only the exact text "0" means success: a JSON number 0 is read as "0" and
                // matches, while "00" does not.
                if (agent_id.equals("0")) {
                    // The "null" test keeps a JSON null, which getString returns as the text
                    // "null", out of the session store.
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionHelper.setRblSession(session_id);

                    listener.onResult("VBR0", balance_amt);
                } else {
                    // The session id is saved on this branch too, so a non-zero code still
                    // refreshes the stored session.
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionHelper.setRblSession(session_id);

                    listener.onResult("VBR1", balance_amt);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            // The raw body is logged with the request text so an unparseable reply can be traced.
            listener.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + ress));

            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs on every path once parsing ends, when logging is enabled.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + ress);
    }

    /**
     * Replaces the listener on the shared instance, so a reply still pending from an earlier call
     * is delivered to this newer listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map map) {
        this.listener = listener;
        Request jsObjRequest = new MapRequest(url,
                map, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        // A 300 000 ms timeout with one retry allows at most two attempts; on retry Volley's
        // backoff adds the timeout times 1.0, so the second attempt waits up to 600 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
