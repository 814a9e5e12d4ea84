/*
 * Sends a request through the shared Volley queue and hands the reply to a ResponseListener as a
 * result code and text. sendRequest keeps the listener and request text; Volley then calls
 * onResponse, which runs parseVrtResponse, or onErrorResponse, which picks an AppConstants message
 * by HTTP status. A ResponseCode of "0" is reported as "VRT0", any other as "VRT1", both with
 * ResponseMessage, and a SessionID in the reply is stored in the SessionStore either way. All
 * callers share one instance, so listener and lastRequest come from the newest send.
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

public class VrtResponseHandler implements Response.Listener, Response.ErrorListener {


    public static final String TAG = "p";

    /**
     * Created by getInstance the first time and returned from then on; a later context is not
     * used.
     */
    public static VrtResponseHandler instance;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Static; set when getInstance creates the instance, and used by the parser to save a returned
     * session id.
     */
    public static SessionStore sessionHelper;
    public ResponseListener listener;
    /**
     * The request URL and map text from the latest send, added to logged exceptions; "blank" until
     * then.
     */
    public String lastRequest = "blank";


    public VrtResponseHandler(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static VrtResponseHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new VrtResponseHandler(ctx);
            sessionHelper = new SessionStore(ctx);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Relies on a String body; the cast is outside the parser's try, so another type throws
        // here.
        parseVrtResponse((String) response);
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

        // Logs each error with the request text, including those already passed to the listener.
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseVrtResponse(String ress) {

        String sid = "";
        try {
            // Parsing precedes the checks below, so an empty body, "[]" or "null" throws here and
            // the listener gets ERROR.
            JSONObject jsonObject = new JSONObject(ress);
            if (!ress.equals("null") && !ress.equals("") && !ress.equals("[]")) {
                // SessionID may be absent, in which case sid stays empty and the stored session is
                // untouched.
                if (jsonObject.has("SessionID"))
                    sid = jsonObject.getString("SessionID");


                // Either key missing throws, and the reply is reported as ERROR.
                String agent_id = jsonObject.getString("ResponseCode");
                String balance_amt = jsonObject.getString("ResponseMessage");
                // Only the text "0" takes this branch: a numeric 0 reads as "0" and matches,
                // whereas "00" does not.
                if (agent_id.equals("0")) {
                    // Rejects a JSON null, which getString returns as the text "null", so it is
                    // not saved as a session.
                    if (sid.length() != 0 && !sid.equals("null"))
                        sessionHelper.setRblSession(sid);
                    listener.onResult("VRT0", balance_amt);

                } else {
                    // The failure branch still stores a returned session id, keeping the saved
                    // session current.
                    if (sid.length() != 0 && !sid.equals("null"))
                        sessionHelper.setRblSession(sid);
                    listener.onResult("VRT1", balance_amt);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The raw body goes to the log with the request text so an unreadable reply can be
            // examined.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + ress));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }

        // Runs after success or failure, when logging is enabled.
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + ress);
    }

    /**
     * Replaces the listener on the shared instance, so a pending reply from an earlier call
     * reaches this listener.
     */
    public void sendRequest(ResponseListener listener, String url, Map map) {
        this.listener = listener;
        Request jsObjRequest = new MapRequest(url,
                map, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        // 300 000 ms timeout and one retry give at most two attempts; with multiplier 1.0 Volley
        // doubles the timeout to 600 s for the retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }
}
