/*
 * Loads a JSON array of request records through the shared Volley queue, maps each object onto a
 * MyRequestsListBean and publishes the result in AppData.requestList. Only after publishing does
 * it call the caller's ResponseListener with a tag, so the listener reads the data from AppData.
 * sendRequest stores the listener and the request text on the shared instance from getInstance and
 * queues a MapRequest. Volley answers through onResponse, which feeds handleResponse, or through
 * onErrorResponse, which maps HTTP status codes to "ERROR" messages. Failures are reported to
 * Crashlytics with the stored request text.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

import com.cytevik.model.MyRequestsListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRequestsRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "d0";
    public static SessionStore helper;
    /**
     * Path and parameter text of the latest sendRequest; it prefixes every Crashlytics report and
     * stays "blank" until a request is sent.
     */
    public String lastRequest = "blank";
    public static PaymentRequestsRequest instance;
    /**
     * Replaced by each sendRequest, so a reply still in flight is delivered to the newest
     * listener.
     */
    public ResponseListener callback;
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Reassigned at the start of every handleResponse; a failed parse can leave it partly filled
     * while AppData keeps the old list.
     */
    public List requests;

    public PaymentRequestsRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * Builds the instance and the static SessionStore only once; the context given on later calls
     * has no effect.
     */
    public static PaymentRequestsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestsRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object o) {
        // The delivered object must be a String, otherwise the cast throws before handleResponse.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The listener is notified with a status-specific message when an HTTP reply exists,
            // and with the generic server message otherwise.
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 500 reply gives ("ERROR", genericErrorMessage), and any unlisted code
                // gives serverErrorMessage.
                switch (networkResponse.statusCode) {
                    case 404:
                        callback.onResult("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        callback.onResult("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        callback.onResult("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        callback.onResult("ERROR", AppConstants.serverErrorMessage);
                        break;
                }
                if (AppConstants.enabled) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception ex) {
            // Exceptions from the switch or the listener end here, and the listener is called
            // again with the generic message.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONArray jsonArray;
        try {

            // Made before the emptiness test so that an empty reply still publishes a fresh, empty
            // list.
            requests = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Only reached for non-empty text; anything that is not a JSON array throws into
                // the catch.
                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object item or any absent key among the eight makes the whole load
                    // fail, with nothing published.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MyRequestsListBean request = new MyRequestsListBean();
                    request.setPrid(jsonObject.getString("prid"));
                    request.setAmt(jsonObject.getString("amt"));
                    request.setPaymentmode(jsonObject.getString("paymentmode"));
                    request.setPaymentmodeid(jsonObject.getString("paymentmodeid"));
                    request.setPaymentinfo(jsonObject.getString("paymentinfo"));
                    request.setTimestamp(jsonObject.getString("timestamp"));
                    request.setType(jsonObject.getString("type"));
                    // getString also coerces numeric JSON values to text, so an "amt" of 250 is
                    // stored as "250".
                    request.setStatus(jsonObject.getString("status"));
                    requests.add(request);
                }
                // Example: a three-object array publishes three beans in array order, then the
                // listener gets ("REQ", "Load").
                AppData.requestList = requests;
                callback.onResult("REQ", "Load");

            } else {
                // For "null", "" or "[]", an empty list is published and the listener gets
                // ("ELSE", "No Payment Requests").
                AppData.requestList = requests;
                callback.onResult("ELSE", "No Payment Requests");
            }
        } catch (Exception ex) {
            // Paired with a Crashlytics report that holds the request and the raw reply.
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, ex.toString());
            }
        }
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener context, String path, Map params) {

        callback = context;
        Request request = new MapRequest(path, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, path.toString() + params.toString());
        }
        lastRequest = path.toString() + params.toString();
        // One retry at backoff 1.0 gives two attempts, with timeouts of 300000 ms and then 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // Returns immediately; the outcome arrives later through one of the two callbacks.
        requestQueue.add(request);

    }

}
