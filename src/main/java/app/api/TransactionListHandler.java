/*
 * Requests a transaction history list and publishes it as AppData.transactionList. Callers get the
 * single instance from getInstance and call sendRequest with a listener, URL and params.
 * sendRequest records both the listener and a text copy of the request, then queues a MapRequest
 * that calls back into this object. handleTransactions turns each JSON array element into a
 * TransactionBean, and onErrorResponse converts HTTP failures into AppConstants messages. The
 * listener receives TRANS, ELSE or ERROR.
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

import com.cytevik.model.TransactionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "q0";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Assigned only in getInstance, so its callers share one listener, item list and lastRequest.
     */
    public static TransactionListHandler instance;
    public static SessionStore store;
    public ResponseListener listener;
    /**
     * Rebuilt for each response. It reaches AppData.transactionList only after a full parse.
     */
    public List items;

    public TransactionListHandler(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call keeps its Context for the handler and the static store. Later Contexts are
     * ignored.
     */
    public static TransactionListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TransactionListHandler(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The cast is outside handleTransactions' try block, so a non-String body throws here.
        handleTransactions((String) response);
    }

    /**
     * With error.networkResponse or error.networkResponse.data missing, the listener gets the server error message. The error is still sent to
     * FirebaseCrashlytics with the last request.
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
                    // 404, 500, 503 and 504 get their own messages. For example, 502 falls to the
                    // default serverErrorMessage.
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
                else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
            else
                listener.onResult("ERROR", AppConstants.serverErrorMessage);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Placed after the try/catch so every error is reported, paired with the latest request
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }

    /**
     * Holds "blank" until sendRequest first runs, then url plus params.toString() of the latest
     * call.
     */
    public String lastRequest = "blank";


    public void handleTransactions(String response)
    {
        try
        {

            // A fresh list, so records from an earlier response are never mixed in.
            items = new ArrayList<>();
            // "null", "" or "[]" sends ELSE with "No Record Found!" and leaves
            // AppData.transactionList unchanged.
            if (!(response.equals("null") || response.equals("") || response.equals("[]")))
            {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    TransactionBean item = new TransactionBean();
                    // Each element must carry all ten keys read here. One missing key throws and
                    // discards the whole list.
                    item.setProvidername(obj.getString("providername"));
                    item.setMn(obj.getString("mn"));
                    item.setAmt(obj.getString("amt"));
                    item.setOptranid(obj.getString("optranid"));
                    item.setStatus(obj.getString("status"));
                    item.setTimestamp(obj.getString("timestamp"));
                    item.setIsrefundrequest(obj.getString("isrefundrequest"));
                    item.setIsrefundprocessed(obj.getString("isrefundprocessed"));
                    item.setReqid(obj.getString("reqid"));
                    item.setTranid(obj.getString("tranid"));
                    items.add(item);

                }

                // Published before the listener call, so the TRANS handler can read the new list
                // from AppData.
                AppData.transactionList = items;

                   listener.onResult("TRANS", "Transaction Load");

            }
            else
            listener.onResult("ELSE", "No Record Found!");
        } catch (Exception ex)
        {
            // A parse failure sends ERROR with a fixed text and records the raw body with
            // lastRequest.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled)
                Log.e(TAG, ex.toString());
        }

        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map params)
    {
        // Each call overwrites the shared listener, so a pending reply from an earlier call lands
        // here.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());

        this.lastRequest = url.toString() + params.toString();
        // A 300000 ms timeout with one retry. The multiplier of 1.0 makes Volley give the retry
        // 600000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
