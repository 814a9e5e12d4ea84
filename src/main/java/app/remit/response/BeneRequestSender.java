package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.cytevik.model.BankListBean;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import listener.ResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Singleton handler for the Eko bank list (GetBankList). The reply is a bare array of
 * {bankname, ifsc, bankcode}; it is published as AppData.bankList. Like the other bank list
 * loaders, the listener is only called on failure, so the screens' own replies are not disturbed.
 */
public class BeneRequestSender implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "BeneRequestSender";
    public static BeneRequestSender instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public BeneRequestSender(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared session, so the first context passed
     * is the one kept.
     */
    public static BeneRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new BeneRequestSender(context);
            session = new SessionStore(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // MapRequest delivers the body as a String.
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, including timeouts and HTTP errors, reaches the caller as "ERROR".
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.enabled) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    public void handleResponse(String response) {
        try {
            // For "null", "" or "[]" nothing is stored and no callback runs.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                // AppData.bankList changes only when the whole list parses.
                List<BankListBean> banks = new ArrayList<BankListBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    BankListBean bean = new BankListBean();
                    // getString throws on a missing key, so one entry without bankname, ifsc or
                    // bankcode sends the whole reply to the catch block.
                    bean.setBankname(object.getString("bankname"));
                    bean.setIfsc(object.getString("ifsc"));
                    bean.setBankCode(object.getString("bankcode"));
                    banks.add(bean);
                }
                // The old list is replaced, not merged, and screens reading AppData.bankList see
                // the new one from here on.
                AppData.bankList = banks;
            }
        } catch (Exception e) {
            // The raw body is logged before the exception so the reply that failed to parse can be
            // read next to it.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
        // The body is logged whether or not parsing succeeded.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map params) {
        // Only the latest callback is kept: a second request sent before the first answers takes
        // over its result.
        this.callback = callback;
        Request objectRequest = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Volley timeout of 300000 ms (five minutes) per attempt with one retry and backoff 1.0,
        // so the retry also waits 300000 ms. A dead connection can take about ten minutes to reach
        // onErrorResponse.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
