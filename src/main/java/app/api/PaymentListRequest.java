/*
 * Loads a JSON array of payment records through the shared Volley queue, turns each object into a
 * PaymentBean and publishes the list in AppData.paymentList before telling the caller's
 * ResponseListener. The listener receives only a tag and a short text, so after a "PAYMENT" result
 * it must read the records from AppData. sendRequest stores the listener and the request text on
 * the shared instance and queues a MapRequest. onResponse feeds handleResponse, while
 * onErrorResponse maps HTTP failures to "ERROR" messages. Failures go to Crashlytics with the
 * stored request text.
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

import com.cytevik.model.PaymentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentListRequest implements Response.Listener, Response.ErrorListener {
    public static final String LOG_TAG = "b0";
    public static SessionStore helper;

    public static PaymentListRequest instance;

    public RequestQueue requestQueue;
    public Context context;
    public String lastRequest = "blank";
    public ResponseListener callback;
    /**
     * Rebuilt on every reply; after a parse failure it may hold a partial list that was never
     * published to AppData.
     */
    public List payments;

    public PaymentListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * The first call creates the shared instance and the static SessionStore; later calls ignore
     * their context.
     */
    public static PaymentListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentListRequest(context);
            helper = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object o) {
        // A non-String delivery throws ClassCastException here.
        String response = (String) o;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The status code is mapped only when an HTTP reply exists; timeouts and connection
            // failures get the generic server error message.
            if (networkResponse != null && networkResponse.data != null) {
                // Example: a 404 reply gives ("ERROR", notFoundMessage); a 502 falls to
                // serverErrorMessage.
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
            // Also catches exceptions thrown by the listener, which then receives a second,
            // generic error call.
            ex.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    public void handleResponse(final String response) {
        JSONArray jsonArray;
        try {

            // Created before the emptiness test so that the empty branch publishes an empty list
            // instead of keeping the previous one.
            payments = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Parsing waits until after the test, but non-array text still throws here and
                // reaches the catch.
                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws if an item is not an object, and each getString throws
                    // if its key is absent; either aborts the whole load and leaves
                    // AppData.paymentList as it was.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PaymentBean payment = new PaymentBean();
                    payment.setId(jsonObject.getString("id"));
                    payment.setCredit(jsonObject.getString("credit"));
                    payment.setDebit(jsonObject.getString("debit"));
                    payment.setBalance(jsonObject.getString("balance"));
                    payment.setSummary(jsonObject.getString("summary"));
                    payment.setTimestamp(jsonObject.getString("timestamp"));
                    // Items keep the array's order, so element 0 is first in the published list.
                    payments.add(payment);
                }
                // Example: a two-object array publishes a list of two beans, and then the listener
                // gets ("PAYMENT", "Load").
                AppData.paymentList = payments;
                callback.onResult("PAYMENT", "Load");

            } else {
                // For "null", "" or "[]" the published list is empty and the listener gets the
                // "ELSE" result.
                AppData.paymentList = payments;
                callback.onResult("ELSE", "Account fills not found!");
            }
        } catch (Exception ex) {
            // The caller sees only this fixed text; the request and reply go to Crashlytics.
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
        lastRequest= path.toString() + params.toString();
        // Up to two attempts, with timeouts of 300000 ms and then 600000 ms, because of one retry
        // at backoff 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

}
