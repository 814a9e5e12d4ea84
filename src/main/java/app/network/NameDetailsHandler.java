/*
 * Looks up a remitter's profile over Volley and stores it for later screens. sendRequest records
 * the listener and request text and queues a MapRequest whose replies come back to onResponse or
 * onErrorResponse on this shared instance. A reply with ResponseCode "0" is copied into a new
 * CustomerInfo placed in SharedData.remitterStore. The session ID, sender name, available limit
 * and gender go to the session store, and the listener then hears "QR0". A non-zero code gives
 * "QR1", parse failures give "ERROR", and HTTP failures give an "ERROR" with a message picked by
 * status code.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.net.MapRequest;
import app.net.RequestManager;
import app.config.AppConstants;
import app.session.SessionStore;
import app.state2.SharedData;
import app.customer.CustomerInfo;
import listener.ResponseListener;

import java.util.Map;

import org.json.JSONObject;

public class NameDetailsHandler implements Response.Listener, Response.ErrorListener {
    public static final String TAG = "g";
    public String lastRequest = "blank";
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    public static NameDetailsHandler instance;
    /**
     * Only getInstance assigns this, so handleResponse relies on getInstance having run at least
     * once.
     */
    public static SessionStore sessionStore;
    /**
     * Replaced on each sendRequest, so with two requests in flight both replies go to the later
     * listener.
     */
    public ResponseListener listener;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * A fresh object per response, and it reaches SharedData only when every field parsed.
     */
    public CustomerInfo details;

    public NameDetailsHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static NameDetailsHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NameDetailsHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Assumes MapRequest hands the body over as a String.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                // Responses with a body are mapped by status code; other failures get a generic error.
                switch (networkResponse.statusCode) {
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
                }

                if(AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Reached after every error branch and after the catch, so each HTTP failure is reported
        // once with the request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String res) {

        try {
            // Built before parsing so that a reply failing halfway never leaves a partly filled
            // profile in SharedData.
            details = new CustomerInfo();
            // Parsing comes before the string checks, so "" or "[]" throws here and goes to the
            // catch as "ERROR".
            JSONObject jsonObject = new JSONObject(res);
            if ((!res.equals("null") && !res.equals("")) && (!res.equals("[]"))) {

                String statusCode = jsonObject.getString("ResponseCode");
                String session_id = jsonObject.getString("SessionID");
                String message = jsonObject.getString("ResponseMessage");

                // Any missing key in this block throws from getString, which skips every store
                // below and the "QR0" callback.
                if (statusCode.equals("0")) {

                    // Name, AvailLimit and Gender are read here for the session store and again
                    // below for the profile; both reads return the same values.
                    String senderName = jsonObject.getString("Name");
                    String availLimit = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    details.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    details.setQueryRefNo(jsonObject.getString("QueryRefNo"));
                    details.setProductCode(jsonObject.getString("ProductCode"));
                    details.setName(jsonObject.getString("Name"));
                    details.setFirstName(jsonObject.getString("FirstName"));
                    details.setMiddleName(jsonObject.getString("MiddleName"));
                    details.setLastName(jsonObject.getString("LastName"));
                    details.setGender(jsonObject.getString("Gender"));
                    details.setMobile(jsonObject.getString("Mobile"));
                    details.setEmail(jsonObject.getString("Email"));
                    details.setAddress1(jsonObject.getString("Address1"));
                    details.setAddress2(jsonObject.getString("Address2"));
                    details.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    details.setCity(jsonObject.getString("City"));
                    details.setState(jsonObject.getString("State"));
                    details.setPinCode(jsonObject.getString("PinCode"));
                    details.setDateOfBirth(jsonObject.getString("DateOfBirth"));
                    details.setTransactionStatus(jsonObject.getString("TransactionStatus"));
                    details.setAvailLimit(jsonObject.getString("AvailLimit"));

                    // Stored before the listener is called, so its handler can read the profile,
                    // session and sender details at once.
                    SharedData.remitterStore = details;
                    sessionStore.setRblSession(session_id);
                    sessionStore.setSender(senderName, availLimit);
                    sessionStore.setGender(gender);
                    listener.onResult("QR0", message);
                } else {
                    // A non-zero code still carries a session ID, which is kept; a profile stored
                    // by an earlier lookup is left untouched.
                    sessionStore.setRblSession(session_id);
                    listener.onResult("QR1", message);
                }

            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (final Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Only the exception class name is sent here, not the body, so reports from this
            // handler hold no profile fields.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if(AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }

        if(AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map params) {
        this.listener = listener;
        Request request = new MapRequest(url, params, this, this);
        if(AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url.toString() + params.toString();
        // 300000 ms first timeout and one retry; the 1.0 backoff doubles the retry's timeout to
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
        requestQueue.add(request);
    }
}
