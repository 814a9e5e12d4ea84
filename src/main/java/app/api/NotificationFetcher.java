/*
 * Loads notification messages over Volley and publishes them as MessageHolder objects on
 * AppData.notificationList, then reports "ND" to the listener. fetch stores the listener and the
 * request description. Volley then calls onResponse with the body, and parseNotifications builds
 * the list. Failures reach onErrorResponse, which maps them to user messages by HTTP status. An
 * empty reply counts as a success: it publishes an empty list and still reports "ND".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import listener.ResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config.AppConstants;
import app.message.MessageHolder;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "e0";
    public static NotificationFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore database;
    public ResponseListener listener;
    public  List notifications;
    /**
     * Request description, the URL followed by the parameter map's text, attached to Crashlytics
     * reports. It reads "blank" until the first fetch.
     */
    public  String lastRequest="blank";

    public NotificationFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy single instance. The Context of the first call is kept for the queue and for the static
     * SessionStore.
     */
    public static NotificationFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseNotifications((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each HTTP status maps to its own user message. Errors with no network response, such as
        // timeouts or no connection, skip the switch and get the generic server message.
        try{
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 404 with a body sends notFoundMessage. A 502 has no case and sends
                // serverErrorMessage.
                switch(networkResponse.statusCode){
                    case 404:
                        listener.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 504:
                        listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    case 503:
                        listener.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 500:
                        listener.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    default:
                        listener.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }
                // Logged only when AppConstants.enabled is set, and only on the status-code path.
                if(AppConstants.enabled)Log.e(TAG,"onErrorResponse "+" :: "+ error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // This runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parseNotifications(String response) {
        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            notifications = new ArrayList<>();
            // Publishing an empty list here clears any notifications from an earlier load, so none
            // are shown rather than stale items.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.notificationList = notifications;
                listener.onResult("ND", "Load");
            } else {
                jsonArray = new JSONArray(response);
                MessageHolder model;

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new MessageHolder();
                    // Fields map across names: the JSON id becomes the title, message becomes the
                    // greeting and timestamp becomes the footer. Any missing key throws and sends
                    // "ERROR".
                    model.setTitle(jsonObject.getString("id"));
                    model.setGreeting(jsonObject.getString("message"));
                    model.setFooter(jsonObject.getString("timestamp"));
                    notifications.add(model);
                }
                // Assigned only after every element parses, so a bad element leaves the previous
                // list in place. Example: [{"id":"7","message":"Hi","timestamp":"t"}] publishes
                // one holder whose title is 7.
                AppData.notificationList=notifications;
                listener.onResult("ND", "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Records the raw body together with the request that produced it, rather than the
            // exception itself.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if(AppConstants.enabled)Log.e(TAG,e.toString());
        }
        if(AppConstants.enabled)Log.e(TAG,"Response "+" :: "+response);
    }

    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        lastRequest=url.toString()+params.toString();
        int socketTimeout = 300000;
        // One retry. Volley grows the timeout by the multiplier, so the 300000 ms first attempt
        // becomes 600000 ms for the second.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

}
