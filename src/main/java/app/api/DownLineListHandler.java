/*
 * Requests a list of records from the server and, on success, publishes them as
 * AppData.downLineList. Callers take the single instance from getInstance and call sendRequest,
 * which stores the listener and a text form of the URL and params. It then queues a MapRequest
 * whose callbacks return to this object. onResponse hands the body to handleDownLines, which
 * builds one DownLineBean per JSON array element, while onErrorResponse maps the HTTP status to a
 * message. Either path reports through the stored listener with the codes DOWN, ELSE or ERROR.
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

import com.cytevik.model.DownLineBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLineListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "p";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Assigned only in getInstance, so callers that use it share one listener, items list and
     * lastRequest.
     */
    public static DownLineListHandler instance;
    public static SessionStore store;
    public ResponseListener listener;
    /**
     * Rebuilt for every response. It becomes AppData.downLineList only after every element has
     * parsed.
     */
    public List items;

    public DownLineListHandler(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates both the handler and the static store. Later calls return that
     * handler and ignore their Context.
     */
    public static DownLineListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownLineListHandler(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The cast runs outside handleDownLines' try block, so a non-String body throws here
        // instead of reaching the listener.
        handleDownLines((String) response);
    }

    /**
     * The listener is not notified when error.networkResponse is set but error.networkResponse.data is null. The error is always
     * forwarded to FirebaseCrashlytics with lastRequest.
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

                    // For example, a 503 that carries a body sends maintenanceMessage. Any code
                    // other than 404, 500, 503 or 504 sends serverErrorMessage.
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
        // Placed after the try/catch, so it reports every error, including the case where the
        // listener got no call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }

    /**
     * Holds "blank" until sendRequest first runs. After that it holds the latest url plus
     * params.toString().
     */
    public String lastRequest = "blank";


    public void handleDownLines(String response)
    {
        try
        {
            items = new ArrayList<>();
            // The bodies "null", "" and "[]" give the listener ELSE with a fixed text.
            // AppData.downLineList is left as it was.
            if (!(response.equals("null") || response.equals("") || response.equals("[]")))
            {
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    DownLineBean item = new DownLineBean();
                    // All twelve keys read below are required. getString throws on a missing key,
                    // which jumps to the catch block before anything is published.
                    item.setUsername(obj.getString("username"));
                    item.setUname(obj.getString("uname"));
                    item.setAmountcharged(obj.getString("amountcharged"));
                    item.setMn(obj.getString("mn"));
                    item.setAmt(obj.getString("amt"));
                    item.setStatus(obj.getString("status"));
                    item.setProvidername(obj.getString("providername"));
                    item.setProvidertype(obj.getString("providertype"));
                    item.setOptranid(obj.getString("optranid"));
                    item.setTimestamp(obj.getString("timestamp"));
                    item.setReqid(obj.getString("reqid"));
                    item.setTranid(obj.getString("tranid"));
                    items.add(item);
                }
                // Set before the listener call, so the DOWN handler can read the new list straight
                // from AppData.
                AppData.downLineList = items;
                listener.onResult("DOWN", "Load");
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex)
        {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled)
                Log.e(TAG, ex.toString());
            // Reports the raw response text with the request that produced it, so a bad body can
            // be matched to its URL and params.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map params)
    {
        // Overwrites the shared listener, so the reply to an earlier request still in flight goes
        // to this newer listener.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());


        this.lastRequest = url.toString() + params.toString();

        // Allows a 300000 ms timeout and one retry. With multiplier 1.0, Volley raises the retry's
        // timeout to 600000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
