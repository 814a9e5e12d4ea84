/*
 * Requests a list of users from the server and publishes it as AppData.downLineUserList. A caller
 * gets the shared instance from getInstance and calls sendRequest, which records the listener and
 * request text and queues a MapRequest answered by this object. Successful bodies go through
 * handleDownLineUsers, which builds a DownLineUserBean from each JSON array element. HTTP failures
 * go through onErrorResponse, which picks a message by status code. Results reach the stored
 * listener as DOWNUSER, ELSE or ERROR.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import com.cytevik.model.DownLineUserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLineUserListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "q";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Created only by getInstance, so all such callers share this handler's listener, items and
     * lastRequest.
     */
    public static DownLineUserListHandler instance;
    public static SessionStore store;
    public ResponseListener listener;
    /**
     * A new list per response. It is copied to the global only after a complete parse.
     */
    public List items;

    public DownLineUserListHandler(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The Context from the first call is kept. Later calls only return the existing handler.
     */
    public static DownLineUserListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownLineUserListHandler(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The String cast sits outside the parsing try block, so an unexpected body type throws
        // here.
        handleDownLineUsers((String) response);
    }

    /**
     * The listener hears about the error when error.networkResponse is missing, or when both error.networkResponse and error.networkResponse.data exist. FirebaseCrashlytics
     * receives the error in every case.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            if (error.networkResponse != null)
            {
                if (error.networkResponse.data != null)
                {

                    // 404, 500, 503 and 504 each map to their own AppConstants message. For
                    // example, 418 falls to the default serverErrorMessage.
                    switch (error.networkResponse.statusCode)
                    {
                        case 404:
                            listener.onResult("ERROR", AppConstants.notFoundMessage);
                            break;
                        case 500:
                            listener.onResult("ERROR", AppConstants.genericErrorMessage);
                            break;
                        case 503:
                            listener.onResult("ERROR", AppConstants.maintenanceMessage);
                            break;
                        case 504:
                            listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                            break;
                        default:
                            listener.onResult("ERROR", AppConstants.serverErrorMessage);
                            break;
                    }

                    if (AppConstants.enabled)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else
            {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Always reached after the try/catch, so every Volley error is recorded with the text of
        // the latest request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }

    /**
     * "blank" until the first sendRequest, then url plus params.toString() of the most recent
     * call.
     */
    public String lastRequest = "blank";


    public void handleDownLineUsers(String response)
    {
        try
        {
            items = new ArrayList<>();
            // An empty body, "null" or "[]" gives the listener ELSE and leaves
            // AppData.downLineUserList unchanged.
            if (!(response.equals("null") || response.equals("") || response.equals("[]")))
            {
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    DownLineUserBean item = new DownLineUserBean();
                    // Both username and name must be present in every element. A missing key
                    // throws and abandons the whole list.
                    item.setUsername(obj.getString("username"));
                    item.setName(obj.getString("name"));
                    items.add(item);
                }
                // Assigned before the listener runs, so the DOWNUSER handler sees the new list.
                AppData.downLineUserList = items;
                listener.onResult("DOWNUSER", "Load");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex)
        {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, ex.toString());
            // The raw body is sent with lastRequest so a failed parse can be traced to its
            // request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map params)
    {
        // Replaces the shared listener, so any reply still pending from an earlier call is
        // delivered here instead.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());


        this.lastRequest = url.toString() + params.toString();

        // 300000 ms initial timeout and one retry. Volley adds 300000 × 1.0 on retry, so the
        // second attempt waits 600000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
