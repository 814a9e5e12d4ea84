/*
 * Retrieves a list of packages, publishes them as PackageBean objects on AppData.packageList and
 * reports "PK" to the listener. fetch records the listener and the request text, then queues a
 * MapRequest that uses this object for both success and error callbacks. Volley later calls
 * onResponse or onErrorResponse. An empty reply still counts as success and publishes an empty
 * list. Malformed data and HTTP failures report "ERROR".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.PackageBean;

import listener.ResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageListFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "g0";
    public static PackageListFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public static SessionStore database;
    /**
     * Holds the list built by the latest parse. AppData.packageList refers to this same list
     * object.
     */
    public  List packages;
    public  String lastRequest="blank";

    public PackageListFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PackageListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new PackageListFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parsePackages((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A status code produces a user message only when a network response with data exists.
        // Other failures report the generic server error message.
        try{
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                // Example mapping: 500 yields genericErrorMessage and 504 yields
                // gatewayTimeoutMessage. Statuses without a case share serverErrorMessage.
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
                if(AppConstants.enabled)Log.e(TAG,"onErrorResponse "+" :: "+ error.getMessage());
            } else {
                // Reached when Volley has no response data, such as after a timeout or with no
                // connection.
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // Every error is recorded.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    public void parsePackages(String response) {
        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            packages = new ArrayList<PackageBean>();
            // The empty markers are the literal text null, an empty string and []. Each publishes
            // an empty list, so stale packages are cleared.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.packageList = packages;
                listener.onResult("PK", "Load");
            } else {
                jsonArray = new JSONArray(response);
                PackageBean model;

                // Only id and name are read from each element. Extra keys are ignored, and a
                // missing one throws JSONException.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    model = new PackageBean();
                    model.setId(jsonObject.getString("id"));
                    model.setName(jsonObject.getString("name"));
                    packages.add(model);
                }
                // Set after the loop completes, so a failure mid-array keeps the earlier list.
                // Example: [{"id":"3","name":"Gold"}] publishes one package and reports ("PK",
                // "Load").
                AppData.packageList=packages;
                listener.onResult("PK", "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if(AppConstants.enabled)Log.e(TAG,e.toString());
            // Records the request description and the raw body rather than the exception itself.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }
        if(AppConstants.enabled)Log.e(TAG,"Response  :: "+response);
    }

    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        lastRequest=url.toString()+params.toString();
        int socketTimeout = 300000;
        // One retry. Under a multiplier of 1.0, the 300000 ms timeout doubles to 600000 ms for the
        // retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }
}
