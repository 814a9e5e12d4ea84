package app.api;

import android.content.Context;
import android.util.Log;

import c3.e_2;
import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;
import z7.h_2;

import app.config.AppConstants;
import app.listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shared singleton; the latest caller's listener receives every reply.
 */
public class QrCodeRequest implements o_2.b_2, o_2.a_2 {
    public static final String LOG_TAG = "c0";
    public static SessionStore helper;
    public String lastRequest = "blank";

    public static QrCodeRequest instance;
    public ResponseListener callback;
    public n_2 requestQueue;
    public Context context;


    public QrCodeRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    public static QrCodeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void a(Object o) {
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void b(t_2 error) {
        // handle error
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
        h_2.b().e(new Exception(lastRequest + " " + error.toString()));

    }


    public void handleResponse(final String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // Parsing runs before this check, so "" and "[]" reach the catch block; only a literal
            // "null" can reach the "ELSE" branch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Stays empty when the key is absent, so a success without a link delivers an
                // empty string under "QR".
                String qrCode = "";
                if (jsonObject.has("qrcodelink")) {
                    qrCode = jsonObject.getString("qrcodelink");
                }

                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("QR", qrCode);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    callback.onResult(statuscode, status + " Server not Responding!");

                }
            } else {
                callback.onResult("ELSE", "Data not available at this time");
                // Unlike the other branches, an empty-looking reply is also reported here as an
                // error.
                h_2.b().e(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
            h_2.b().e(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        callback = context;
        m_2 request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        lastRequest = path.toString() + params.toString();
        // 300000 ms timeout, one retry, backoff multiplier 1.0.
        request.R(new e_2(300000, 1, 1.0f));
        requestQueue.a(request);

    }


}
