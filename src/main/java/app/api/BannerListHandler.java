/*
 * Fetches banner entries from the server and publishes them as AppData.bannerList. A caller takes
 * the shared instance from getInstance and calls sendRequest with a ResponseListener, a URL and a
 * parameter map. sendRequest records the listener and a text copy of the request, then queues a
 * MapRequest that reports back to this object. Volley then calls onResponse, which parses the JSON
 * array in handleBanners, or onErrorResponse, which turns the HTTP status into a message. Both
 * paths answer through the stored listener, and failures go to FirebaseCrashlytics tagged with
 * lastRequest.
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

import com.cytevik.model.BannerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "p0";
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Set only by getInstance, so every caller that goes through getInstance shares one handler
     * and its listener, items2 and lastRequest fields.
     */
    public static BannerListHandler instance;
    public static SessionStore store;
    /**
     * Replaced by each sendRequest call, and read by every callback that follows.
     */
    public ResponseListener listener;
    public List items2;

    public BannerListHandler(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the handler and the static store, so any Context passed on a
     * later call is ignored.
     */
    public static BannerListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BannerListHandler(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The body is cast to String here, outside handleBanners' try block, so a non-String
        // response object would throw ClassCastException at this point.
        handleBanners((String) response);
    }

    /**
     * Without both error.networkResponse and error.networkResponse.data the listener gets a generic server error, and the
     * error is still reported with lastRequest.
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
                } else
                {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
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
        // Runs after the try/catch, so it fires on every error path and pairs the Volley error
        // with the URL and params of the latest sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }


    /**
     * Holds "blank" until the first sendRequest. After that it holds url followed by
     * params.toString() of the most recent call.
     */
    public String lastRequest = "blank";


    public void handleBanners(String response)
    {
        try
        {
            // A new list for each response, so entries from an earlier response are never carried
            // over.
            items2 = new ArrayList<>();
            // The literal bodies "null", "" and "[]" count as no banners and skip JSON parsing.
            if (!(response.equals("null") || response.equals("") || response.equals("[]")))
            {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    BannerModel item = new BannerModel();
                    item.setPosition(obj.getString("position"));
                    // Each server path is prefixed with AppConstants.siteUrl. For example,
                    // "img/a.png" becomes siteUrl followed by "img/a.png".
                    item.setBannerurl(AppConstants.siteUrl + obj.getString("bannerurl"));
                    items2.add(item);
                }

                // Published only after every element has parsed. A missing position or bannerurl
                // key makes getString throw and leaves the previous AppData.bannerList in place.
                // The list is set before the listener runs, so the listener can read it.
                AppData.bannerList = items2;
                listener.onResult("899", "Load");
            } else
            {
                // For an empty body the global becomes the new empty list, and the listener is not
                // called on this branch.
                AppData.bannerList = items2;
            }
        } catch (Exception ex)
        {
            // A parse failure reaches the listener as ERROR with a fixed text. The raw response is
            // reported together with lastRequest.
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
        // A response to an earlier request that is still in flight is delivered to whichever
        // listener the latest call stored.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());


        this.lastRequest = url.toString() + params.toString();

        // Volley's DefaultRetryPolicy with a 300000 ms timeout, one retry and a multiplier of 1.0.
        // The retry's timeout grows by 300000 × 1.0 to 600000 ms, so one request can take about
        // 900000 ms before onErrorResponse runs.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
