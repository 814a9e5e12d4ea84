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
 * Sends a map request and passes the server's statuscode and status through to one
 * ResponseListener.
 */
public class GenericStatusHandler implements o_2.b_2, o_2.a_2 {
    public static final String TAG = "s";
    public Context context;
    public n_2 requestQueue;
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static GenericStatusHandler instance;
    public static SessionStore sharedHelper;

    public GenericStatusHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily created singleton; the Context of the first call is kept and creation is not
     * synchronized.
     */
    public static GenericStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GenericStatusHandler(context);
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
                // Mapping applies only when the error has a response with a body; otherwise no
                // listener call happens here.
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
        // Runs for every error so the report carries the last URL and params.
        h_2.b().e(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseResponse(String response) {
        String Statuscode = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Because the parse runs first, "" and "[]" throw and reach ERROR rather than ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                Statuscode = jsonObject.getString("statuscode");
                String Status = jsonObject.getString("status");
                // SUCCESS and FAILED forward the server text; any other code keeps its tag with a
                // fixed message.
                if (Statuscode.equals("SUCCESS"))
                    listener.onResult(Statuscode, Status);
                else if (Statuscode.equals("FAILED"))
                    listener.onResult(Statuscode, Status);
                else
                    listener.onResult(Statuscode, "Data not available at this time");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            h_2.b().e(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Overwrites the shared listener, so results of a request still pending go to the newest
     * caller.
     */
    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        m_2 myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // 300000 ms timeout, one retry, backoff multiplier 1.0.
        myReq.R(new e_2(5 * 60000, 1, 1.0f));
        requestQueue.a(myReq);
    }
}
