package app.request;

import android.content.Context;
import android.util.Log;

import c3.e_2;
import c3.k_2;
import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;

import java.util.Map;

import app.listener.ResponseListener;

import z7.h_2;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

/**
 * Single shared requester. Each reply goes to the listener set by the latest sendRequest call,
 * marked "UPDATE" on success or "ERROR" on failure.
 */
public class UpdateRequester implements o_2.b_2, o_2.a_2 {

    public static final String TAG = "b";
    public static UpdateRequester instance;
    public Context context;
    public String lastRequest = "blank";
    public static SessionStore cacheHelper;
    public ResponseListener callback;

    public n_2 requestQueue;

    public UpdateRequester(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * The first Context passed wins. Later calls return the same instance and ignore their
     * argument, and cacheHelper is created only with that first instance.
     */
    public static UpdateRequester getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequester(context);
            cacheHelper = new SessionStore(context);
        }

        return instance;

    }

    /**
     * The reply is cast to String. A non-String reply would throw ClassCastException here, outside
     * any catch.
     */
    @Override
    public void a(Object response) {
        String str = (String) response;
        handleResponse(str);
    }

    @Override
    public void b(t_2 error) {

        // The status is mapped only when the error holds a response whose b field is non-null.
        // Otherwise the listener gets no callback and only the report at the end runs.
        try {
            k_2 response = error.a;
            if (response != null && response.b != null) {
                int StatusCode = response.a;

                // Map the HTTP status to a user-facing message
                if (StatusCode == 404) {
                    callback.onSubmitResult("ERROR", AppConstants.notFoundMessage);

                } else if (StatusCode == 500) {
                    callback.onSubmitResult("ERROR", AppConstants.genericErrorMessage);

                } else if (StatusCode == 503) {
                    callback.onSubmitResult("ERROR", AppConstants.maintenanceMessage);

                } else if (StatusCode == 504) {
                    callback.onSubmitResult("ERROR", AppConstants.gatewayTimeoutMessage);

                } else {

                    callback.onSubmitResult("ERROR", AppConstants.serverErrorMessage);

                }
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSubmitResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Reported on every error, with the last URL and body so the failing call can be traced.
        h_2.b().e(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response1) {
        try {
            callback.onSubmitResult("UPDATE", response1);
        } catch (Exception e) {
            callback.onSubmitResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            h_2.b().e(new Exception(lastRequest + " " + response1));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response1);

    }

    /**
     * callback is replaced on each call, so if two requests overlap, both replies reach the newest
     * listener.
     */
    public void sendRequest(ResponseListener CallBack, String URL, Map jsonBody) {
        callback = CallBack;
        m_2 prequest = new MapRequest(URL, jsonBody, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + jsonBody.toString());
        // Stored even when logging is off, so error reports still name the request.
        lastRequest = URL.toString() + jsonBody.toString();
        com.cytevik.R(new e_2(
                300000,
                1,
                1.0F));
        requestQueue.a(prequest);
    }
}
