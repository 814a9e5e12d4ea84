/*
 * Sends a request through the shared Volley queue and reports the JSON reply to a ResponseListener
 * as a code and a message. sendRequest stores the listener and request text before queuing. Volley
 * routes the outcome to onResponse, which parses with parseVdbResponse, or to onErrorResponse,
 * which turns the HTTP status into an AppConstants message. A ResponseCode of "0" gives "VDB0",
 * anything else "VDB1", each carrying ResponseMessage, and a returned SessionID is kept in the
 * SessionStore on either branch. Because one instance serves every caller, its listener and
 * lastRequest reflect the most recent send.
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

public class VdbResponseHandler implements Response.Listener, Response.ErrorListener {


    public static final String TAG = "n";

    /**
     * Built lazily by getInstance and then reused; the context of later calls has no effect.
     */
    public static VdbResponseHandler instance;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Static; assigned alongside the first instance in getInstance and used by the parser to keep
     * any session id.
     */
    public static SessionStore sessionHelper;
    public ResponseListener listener;
    /**
     * Set by each send to the URL and map text, so logged exceptions show which request failed;
     * "blank" before any send.
     */
    public String lastRequest = "blank";


    public VdbResponseHandler(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static VdbResponseHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new VdbResponseHandler(ctx);
            sessionHelper = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Needs a String body; the cast runs outside any try block, so another type throws here.
        parseVdbResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response, such as a timeout or no connection, the listener gets
            // the server error message.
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
        // Every error is logged here, with the last request text, whether or not the listener was
        // told.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseVdbResponse(String ress) {

        String session_id = "";
        try {
            // The body is parsed before the checks below, so "", "[]" or "null" already fail here
            // and the listener receives ERROR.
            JSONObject jsonObject = new JSONObject(ress);
            if (!ress.equals("null") && !ress.equals("") && !ress.equals("[]")) {

                // The key is optional; when absent session_id stays empty and the store is left
                // alone.
                if (jsonObject.has("SessionID"))
                    session_id = jsonObject.getString("SessionID");

                // A missing ResponseCode or ResponseMessage throws, which turns the reply into an
                // ERROR result.
                String agent_id = jsonObject.getString("ResponseCode");
                String balance_amt = jsonObject.getString("ResponseMessage");
                // Success is the exact text "0"; a JSON number 0 comes back from getString as "0"
                // and matches, but "00" does not.
                if (agent_id.equals("0")) {
                    // Skips a JSON null, which getString yields as the text "null", so it never
                    // overwrites the stored session.
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionHelper.setRblSession(session_id);

                    listener.onResult("VDB0", balance_amt);
                } else {
                    // A non-zero code also stores the session id, so the saved session tracks
                    // every reply that carries one.
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionHelper.setRblSession(session_id);

                    listener.onResult("VDB1", balance_amt);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            // Logs the unparsed body with the request text so a bad reply can be traced later.
            listener.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + ress));

            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs after either outcome when debug logging is on.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + ress);
    }

    /**
     * Overwrites the shared listener, so an earlier request still in flight reports to this caller
     * instead.
     */
    public void sendRequest(ResponseListener listener, String url, Map map) {
        this.listener = listener;
        Request jsObjRequest = new MapRequest(url,
                map, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        // Timeout of 300 000 ms with one retry, so at most two attempts; a backoff multiplier of
        // 1.0 makes Volley raise the retry's timeout to 600 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
