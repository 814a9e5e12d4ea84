package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.model.EkoLimit;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Singleton that reloads the session customer's Eko transfer limits (GetCustomers) in the
 * background after a transfer, so AppData.limitList, and the limit AddBeneMain shows from it, follow
 * the money just sent. It has no listener: failures are only logged.
 */
public class ReceiptCache implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "ReceiptCache";
    public static ReceiptCache instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;

    public ReceiptCache(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared session; later contexts are ignored.
     */
    public static ReceiptCache getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiptCache(context);
            session = new SessionStore(context);
        }

        return instance;
    }

    /**
     * Asks for the session customer again (token and customer id from the session).
     */
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        // Token and customer id are read from the session on every call, so the refresh always
        // asks for whoever is in the session now.
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.custIdParam, session.getCustomerId());
        params.put(AppConstants.formatParam, AppConstants.jsonKey);
        // This is the same GetCustomers call CustomerResponseHandler makes, and the limit entries
        // are parsed the same way.
        Request objectRequest = new MapRequest(AppConstants.ekoGetCustomersUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, AppConstants.ekoGetCustomersUrl + params.toString());
        }
        // Timeout of 300000 ms per attempt with one retry and backoff 1.0.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest delivers the body as a String.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // There is no listener, so a network failure leaves AppData.limitList unchanged and
        // nothing is shown.
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        try {
            JSONObject o = new JSONObject(response);
            // Only a successful lookup replaces the limits; any other reply leaves them as they were.
            if (o.getString("status").equals("0")) {
                JSONObject data = new JSONObject(o.getString("data"));
                JSONArray limits = new JSONArray(data.getString("limit"));
                List<EkoLimit> limitEntries = new ArrayList<EkoLimit>();
                for (int i = 0; i < limits.length(); i++) {
                    JSONObject object = limits.getJSONObject(i);
                    EkoLimit limit = new EkoLimit();
                    limit.setStatus(object.getString("status"));
                    limit.setAmount(object.getString("remaining"));
                    limitEntries.add(limit);
                }
                // Replaces the list as a whole, and only after every entry has parsed.
                AppData.limitList = limitEntries;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
