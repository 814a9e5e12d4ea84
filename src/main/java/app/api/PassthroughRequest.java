package app.api;

import android.content.Context;
import android.util.Log;

import c3.e_2;
import c3.k_2;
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

/**
 * Stores the raw reply as a token and never calls back the listener it is given.
 */
public class PassthroughRequest implements o_2.b_2, o_2.a_2 {
    public static final String LOG_TAG = "c";
    public static SessionStore helper;

    public static PassthroughRequest instance;

    public n_2 requestQueue;
    public Context context;
    public String lastRequest = "blank";
    public ResponseListener callback;


    public PassthroughRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    public static PassthroughRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PassthroughRequest(context);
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
        try {
            k_2 networkResponse = error.a;
            // Errors are only logged and reported; no listener is notified in any case.
            if (networkResponse != null && networkResponse.b != null) {
                if (AppConstants.enabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        h_2.b().e(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {

        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The whole response body is saved unparsed; "", "null" and "[]" leave the stored
                // token unchanged.
                helper.saveToken(response);
            }
        } catch (Exception ex) {
            h_2.b().e(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }

        if (AppConstants.enabled) {
            // This line runs outside the try, so a null response would throw here.
            Log.e(LOG_TAG, "Response  :: " + response.toString());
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
