/*
 * Loads a list of users as a JSON array, maps each element to a UserListBean with username, name,
 * balance and userid, and stores the result in AppData.userList. Callers take the shared instance
 * from getInstance and call request. The MapRequest reports back through onResponse, which parses,
 * or onErrorResponse, which turns the HTTP status into a message. The listener set by the latest
 * request call receives "USER" on success, "ELSE" for an empty reply or "ERROR", and failures are
 * recorded in Crashlytics.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.cytevik.model.UserListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class UserListLoader implements Response.Listener, Response.ErrorListener {

    public static SessionStore helper;
    public static UserListLoader instance;
    public static final String TAG = "v0";
    /**
     * Rebuilt on each parse. It may hold a partial list after a failure, while AppData gets only
     * complete lists.
     */
    public List userLists;
    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription = "blank";

    public UserListLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. The first Context passed is the one
     * kept.
     */
    public static UserListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserListLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects a String body, or the cast throws ClassCastException.
        parseUserList((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            // A null response or body is reported with the default server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // 404, 500, 503 and 504 map to their own messages. Other statuses with a body get
                // the server error message.
                if (error.networkResponse.statusCode == 404 ) {
                    errorMsg = AppConstants.notFoundMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 500) {
                    errorMsg = AppConstants.genericErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 503) {
                    errorMsg = AppConstants.maintenanceMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 504) {
                    errorMsg = AppConstants.gatewayTimeoutMessage;
                    listener.onResult("ERROR", errorMsg);
                } else {
                    errorMsg = AppConstants.serverErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                }
                // Logged only when AppConstants.enabled is true.
                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Sends the server error message if anything above throws.
            errorMsg = AppConstants.serverErrorMessage;
            listener.onResult("ERROR", errorMsg);
        }
        // Runs after whichever branch handled the error, with the latest request description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }

    public void parseUserList(String response) {
        try {
            userLists = new ArrayList<UserListBean>();
            // The three literal bodies count as empty. Other text must parse as a JSON array, and
            // a null body throws at equals and gives ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                //fetch jsonarray
                JSONArray appUsers = new JSONArray(response);
                for (int i = 0; i < appUsers.length(); i++) {
                    ////get the JSONObject from the JSONArray
                    JSONObject appUser = appUsers.getJSONObject(i);
                    UserListBean userListBean = new UserListBean();

                    // Any missing key throws and aborts the whole list, leaving AppData unchanged.
                    userListBean.setUsername(appUser.getString("username"));
                    userListBean.setName(appUser.getString("name"));
                    userListBean.setBalance(appUser.getString("balance"));
                    userListBean.setUserid(appUser.getString("userid"));

                    userLists.add(userListBean);
                }
                // Example: [{"username":"a","name":"B","balance":"10","userid":"1"}] stores a
                // one-element list here and then calls onResult("USER", "Load").
                AppData.userList = userLists;
                listener.onResult("USER", "Load");
            } else {
                // AppData.userList keeps its earlier contents when the reply is empty.
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Records the raw body with the description, so the unparseable reply is visible.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        // Replaces the listener for any reply still pending on this shared instance.
        this.listener = listener;
        Request jsObjRequest = new MapRequest(requestUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        requestDescription = requestUrl.toString() + params.toString();
        // First timeout of 300000 ms and one retry. Multiplier 1 doubles the retry's timeout to
        // 600000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsObjRequest);
    }

}
