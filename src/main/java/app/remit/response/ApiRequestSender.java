package app.remit.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.model.BeneficiaryBean;
import app.state.AppData;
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
 * Singleton handler for the Eko beneficiary list (GetAllReceipents). On success the recipients are
 * parsed into BeneficiaryBean objects, published as AppData.beneficiaryList, and the caller gets
 * "0". Any other status is passed through with the server message.
 */
public class ApiRequestSender implements Response.Listener, Response.ErrorListener {

    public static final String TAG = "ApiRequestSender";
    public static ApiRequestSender instance;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore session;
    public ResponseListener callback;

    public ApiRequestSender(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared session, so the first context passed
     * is the one kept.
     */
    public static ApiRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestSender(context);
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
        JSONObject o = null;
        try {
            // Parsing runs before the empty checks, so a body that is not a JSON object goes to the
            // catch block.
            o = new JSONObject(response);

            // Since parsing came first, an empty or "[]" body has already gone to the catch block
            // as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                // Eko-style reply: every one of these keys must be present.
                String status=o.getString("status");
                String remark=o.getString("message");
                String rtid=o.getString("response_type_id");
                String rsid=o.getString("response_status_id");
                if (status.equals("0")) {
                    // data and recipient_list are read as strings and parsed again, so they are
                    // accepted either as JSON text or as nested values.
                    JSONObject data = new JSONObject(o.getString("data"));
                    JSONArray recipients = new JSONArray(data.getString("recipient_list"));
                    // A fresh list per response, so entries never carry over between requests.
                    List<BeneficiaryBean> beneficiaries = new ArrayList<BeneficiaryBean>();
                    for (int i = 0; i < recipients.length(); i++) {
                        JSONObject object = recipients.getJSONObject(i);
                        BeneficiaryBean bean = new BeneficiaryBean();
                        // getString throws when a key is missing, so one incomplete recipient
                        // fails the whole reply and AppData.beneficiaryList keeps its previous
                        // value.
                        bean.setId(object.getString("recipient_id"));
                        bean.setName(object.getString("recipient_name"));
                        bean.setMobileNumber(object.getString("recipient_mobile"));
                        bean.setAccountNumber(object.getString("account"));
                        bean.setBank(object.getString("bank"));
                        bean.setIfsc(object.getString("ifsc"));
                        // "1" (or true) when IMPS transfers to this recipient are scheduled.
                        String imps = object.getString("is_imps_scheduled");
                        // Any other value, e.g. "0" or "yes", counts as not scheduled.
                        bean.setImpsScheduled(imps.equals("1") || imps.equals("true"));
                        beneficiaries.add(bean);
                    }
                    // share the parsed list with the screens that show it
                    AppData.beneficiaryList = beneficiaries;
                    callback.onResult("0", remark);
                } else {
                    // A non-zero status reaches the caller unchanged, and AppData.beneficiaryList
                    // keeps its previous value.
                    callback.onResult(status, remark);
                }
            }
        } catch (Exception e) {
            // The raw body goes to Crashlytics before the caller gets the generic ERROR.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.enabled) {
                Log.e(TAG, e.toString());
            }
        }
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
        // A 300000 ms timeout with 1 retry and backoff 1.0: the retry waits up to 300000 + 300000
        // × 1.0 = 600000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(objectRequest);

    }
}
