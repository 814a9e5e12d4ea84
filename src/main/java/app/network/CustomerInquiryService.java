/*
 * Sends a customer inquiry through the shared Volley queue and turns the JSON reply into a
 * CustomerInfo and a set of session values. A caller gets the instance from getInstance, calls
 * sendRequest with its ResponseListener, and later receives onResult with a key that begins with
 * QR. On ResponseCode "0", the parsed customer goes into SharedData, and the session store gets
 * the session id, sender name, limit and gender before the listener is told. The listener and the
 * request key are single fields, so a later sendRequest redirects the reply of an earlier request
 * that is still in flight.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import app.customer.CustomerInfo;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state2.SharedData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class CustomerInquiryService implements Response.Listener, Response.ErrorListener {
    /**
     * Created lazily by getInstance, which keeps the context of its first caller.
     */
    private static CustomerInquiryService instance;
    private static final String TAG = "a";

    private RequestQueue requestQueue;
    private Context context;
    /**
     * Static and set only when getInstance creates the instance; handleResponse writes the session
     * values through it.
     */
    private static SessionStore sessionManager;
    ResponseListener callback;
    /**
     * The URL plus the map's text for the latest request, attached to Crashlytics reports; it
     * holds blank until the first send.
     */
    private String lastRequestKey = "blank";
    private CustomerInfo customerInfo;

    public CustomerInquiryService(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static CustomerInquiryService getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInquiryService(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> map) {
        // Replaces any earlier listener, so replies always go to the listener of the most recent
        // call.
        callback = listener;
        Request request = new MapRequest(url, map, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + map.toString());
        lastRequestKey = url.toString() + map.toString();
        // 300000 ms timeout with one retry. With a backoff multiplier of 1, Volley adds the
        // current timeout times 1 before retrying, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are logged here and reported to the listener.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
        // Network failures and parse failures both report the key QRE, with the error's text as
        // the message.
        callback.onResult("QRE", error.toString());
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs MapRequest to deliver the body as a String; anything else throws here,
        // outside the catch in handleResponse.
        handleResponse((String) response);
    }

    public void handleResponse(String serverResponse) {
        String status;
        try {
            // A fresh object for each reply, so a reply that fails partway through parsing never
            // touches the one already in SharedData.
            customerInfo = new CustomerInfo();
            // Parsing happens before the emptiness check, so a body that is not a JSON object
            // throws straight into the catch.
            JSONObject fulljsonObject = new JSONObject(serverResponse);
            if (!serverResponse.equals("null") && !serverResponse.equals("") && !serverResponse.equals("[]")) {
                // ResponseCode, SessionID and ResponseMessage are required for every code. A reply
                // that lacks any of them goes to the catch, even when its code is not "0".
                status = fulljsonObject.getString("ResponseCode");
                String sessionId = fulljsonObject.getString("SessionID");
                String responseMessage = fulljsonObject.getString("ResponseMessage");
                // ResponseCode "0" is parsed in full. Any other code is passed to the listener with
                // the server's message.
                switch (status) {
                    case "0":
                        // Every getString below throws if its key is missing. One absent field
                        // sends the whole response to the catch.
                        String name = fulljsonObject.getString("Name");
                        String availableAmount = fulljsonObject.getString("AvailLimit");
                        String gender = fulljsonObject.getString("Gender");
                        customerInfo.setTransactionRefNo(fulljsonObject.getString("TransactionRefNo"));
                        customerInfo.setQueryRefNo(fulljsonObject.getString("QueryRefNo"));
                        customerInfo.setProductCode(fulljsonObject.getString("ProductCode"));
                        customerInfo.setName(fulljsonObject.getString("Name"));
                        customerInfo.setFirstName(fulljsonObject.getString("FirstName"));
                        customerInfo.setMiddleName(fulljsonObject.getString("MiddleName"));
                        customerInfo.setLastName(fulljsonObject.getString("LastName"));
                        customerInfo.setGender(fulljsonObject.getString("Gender"));
                        customerInfo.setMobile(fulljsonObject.getString("Mobile"));
                        customerInfo.setEmail(fulljsonObject.getString("Email"));
                        customerInfo.setAddress1(fulljsonObject.getString("Address1"));
                        customerInfo.setAddress2(fulljsonObject.getString("Address2"));
                        customerInfo.setMotherMaidenName(fulljsonObject.getString("MotherMaidenName"));
                        customerInfo.setCity(fulljsonObject.getString("City"));
                        customerInfo.setState(fulljsonObject.getString("State"));
                        customerInfo.setPinCode(fulljsonObject.getString("PinCode"));
                        customerInfo.setDateOfBirth(fulljsonObject.getString("DateOfBirth"));
                        customerInfo.setTransactionStatus(fulljsonObject.getString("TransactionStatus"));
                        customerInfo.setAvailLimit(fulljsonObject.getString("AvailLimit"));
                        // SharedData and the session store are written before the listener runs,
                        // so its onResult can read them.
                        SharedData.remitterStore = customerInfo;
                        sessionManager.setRblSession(sessionId);
                        sessionManager.setSender(name, availableAmount);
                        sessionManager.setGender(gender);
                        callback.onResult("QR0", responseMessage);
                        break;
                    default:
                        // The key carries the server's code; for example, ResponseCode "5" gives
                        // QR5.
                        callback.onResult("QR" + status, responseMessage);
                        break;
                }

            }

        } catch (Exception e) {
            // Logs the request key and the raw response, not the exception itself; the listener is
            // then notified of the failure.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + serverResponse));
            callback.onResult("QRE", e.toString());

            if (AppConstants.enabled) Log.e(TAG, e.toString());
        }
        // Runs after both the success path and the failure path when AppConstants.enabled is true.
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + serverResponse);

    }
}
