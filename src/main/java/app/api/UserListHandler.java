/*
 * Fetches a list of users through the shared Volley queue and turns each JSON array element into a
 * UserListBean. The list is stored in AppData.userList before the listener gets "USER".
 * sendRequest records the listener and request summary and queues a MapRequest with this object as
 * both callbacks. onResponse passes the body to parseUserList, and onErrorResponse maps HTTP codes
 * to AppConstants messages. Parse and network failures both give the listener "ERROR" and send
 * Crashlytics the request summary.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.UserListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import listener.ResponseListener;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class UserListHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "t0";
    public Context context;
    public RequestQueue requestQueue;
    /**
     * URL plus params of the latest send, placed at the start of crash reports; "blank" before the
     * first.
     */
    public String lastRequest = "blank";
    public ResponseListener listener;
    public static UserListHandler instance;
    public static SessionStore sharedHelper;
    /**
     * Replaced on each parse; after a parse with rows it is the list object AppData.userList
     * holds.
     */
    public List users;

    public UserListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * One instance and SessionStore, built on the first call with that caller's context.
     */
    public static UserListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UserListHandler(context);
            sharedHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires a String body from MapRequest, or it throws ClassCastException.
        String stringResponse = (String) response;
        parseUserList(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse errorRes = error.networkResponse;
            if (errorRes != null && errorRes.data != null) {
                // Only errors carrying a response with a body are mapped to messages; others get
                // the generic server error message.
                if (errorRes.statusCode == 404)
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                else if (errorRes.statusCode == 500)
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                else if (errorRes.statusCode == 503)
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                else if (errorRes.statusCode == 504)
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                if (AppConstants.enabled)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // Used when Volley has no response or no body, as with a connection failure.
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Recorded on every error path after the listener has been called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void parseUserList(String response) {
        try {
            users = new ArrayList<>();
            // Bodies exactly "null", empty or "[]" count as no records. Unlike a parse with rows,
            // this branch does not assign AppData.userList, so it keeps its previous list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject or getString throws if an element is not an object or lacks
                    // any of the five keys, so one bad row fails the whole response.
                    JSONObject jsonObject = array.getJSONObject(i);
                    UserListBean bean = new UserListBean();
                    bean.setUsername(jsonObject.getString("username"));
                    bean.setName(jsonObject.getString("name"));
                    bean.setBalance(jsonObject.getString("balance"));
                    bean.setDmrbalance(jsonObject.getString("dmrbalance"));
                    bean.setUserid(jsonObject.getString("userid"));
                    users.add(bean);
                }
                // Assigned only after every row has parsed, so a failure partway leaves
                // AppData.userList unchanged.
                AppData.userList = users;
                listener.onResult("USER", "Load");
            } else {
                // "[]" gives onResult("ELSE", "No Record Found!").
                listener.onResult("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, e.toString());
            // Reports the raw body after the listener has received "ERROR".
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String URL, Map params) {
        this.listener = listener;
        Request myReq = new MapRequest(URL, params, this, this);
        if (AppConstants.enabled)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString() + params.toString();
        // A 300000 ms timeout with one retry; backoff 1.0 makes the retry wait 600000 ms, about 15
        // minutes in all.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 60000, 1, 1.0f));
        requestQueue.add(myReq);
    }
}
