package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import c3.e_2;
import c3.k_2;
import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;
import callback.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import z7.h_2;

/**
 * Sends one POST-style map request and reports the outcome to a single ResponseListener; the
 * accept result is always tagged "ACCEPT" on success.
 */
public class AcceptRequestHandler implements o_2.b_2, o_2.a_2 {
    public static final String TAG = "r0";
    public Context context;
    public n_2 requestQueue;
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static AcceptRequestHandler instance;
    public static SessionStore sharedHelper;

    public AcceptRequestHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily created singleton; the Context passed on the first call is the one kept, later calls
     * ignore their argument. Not synchronized.
     */
    public static AcceptRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequestHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void a(Object response) {
        String stringResponse = (String) response;
        parseResponse(stringResponse);
    }

    @Override
    public void b(t_2 error) {
        try {
            k_2 errorRes = error.a;
            if (errorRes != null && errorRes.b != null) {
                // Only responses that carry a status code and body reach this mapping; other
                // failures skip the listener entirely here.
                if (errorRes.a == 404)
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                else if (errorRes.a == 500)
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                else if (errorRes.a == 503)
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                else if (errorRes.a == 504)
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs for every error, including after the catch, so each failure is reported together
        // with the URL and params of the last request.
        h_2.b().e(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The JSON parse above runs first, so "" or "[]" throws before this check and ends in
            // the ERROR branch, not ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // read only so that a missing field fails the parse
                jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                // Any statuscode value, SUCCESS or not, is reported as ACCEPT with the server's
                // status text.
                listener.onResult("ACCEPT", Status);
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            h_2.b().e(new Exception(lastRequest + " " + response));
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        m_2 myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // Five minute timeout (5 * 60000 = 300000 ms) with one retry and a backoff multiplier of
        // 1.0.
        myReq.R(new e_2(5 * 60000, 1, 1.0f));
        requestQueue.a(myReq);
    }
}
