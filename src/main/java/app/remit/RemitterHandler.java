/*
 * Looks up a remitter through the shared Volley queue. When the server reports TXN, it stores the
 * remitter in SessionStore and publishes the remitter's beneficiaries and transfer limits through
 * BeneficiaryHolder's static fields. sendRequest records the listener and the request in this
 * singleton and queues a MapRequest that calls back into onResponse or onErrorResponse.
 * handleResponse rebuilds both lists on every reply, saves the session, assigns the holder fields,
 * and only then reports IRN, TXN, RNF or ELSE to the ResponseListener. Transport and parse
 * failures become ERROR results and Crashlytics reports.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.holder.BeneficiaryHolder;
import listener.ResponseListener;
import app.model.Beneficiary;
import app.model.TransferPayload;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemitterHandler implements Response.Listener<String>, Response.ErrorListener {

    public static RemitterHandler instance;
    /**
     * Holds Beneficiary objects. It is rebuilt as a new list on every reply, then shared by
     * reference with BeneficiaryHolder.
     */
    public List beneficiaries;
    /**
     * Holds TransferPayload entries built from remitter_limit. Like beneficiaries, it is rebuilt
     * per reply and shared with BeneficiaryHolder.
     */
    public List remitterLimits;
    public RequestQueue requestQueue;
    public Context context;
    public static SessionStore dbHelper;
    public ResponseListener callback;
    public static final String TAG = RemitterHandler.class.getSimpleName();
    public String lastRequest = "blank";

    public RemitterHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call creates the handler and the static SessionStore that handleResponse
     * writes the remitter into.
     */
    public static RemitterHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterHandler(context);
            dbHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            VolleyError volleyError = error;

            // If there is no network response, the callback gets the generic server error.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // Example: a 504 with a body gives ERROR with the gateway timeout message. 404,
                // 500 and 503 have their own messages, and any other code gets the server error
                // message.
                switch (volleyError.networkResponse.statusCode) {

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

                if (AppConstants.enabled) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }

        } catch (Exception e) {

            // If the listener throws while handling one of the results above, it is called a
            // second time here with the server error.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // This runs for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void handleResponse(String response) {
        try {
            // Reset before any parsing. So an empty or failed reply leaves these fields empty,
            // while BeneficiaryHolder keeps what it held before.
            beneficiaries = new ArrayList();
            remitterLimits = new ArrayList();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Data not available at this time");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // actcode is read for every non-empty reply before any branch. A body without it
                // throws and ends as ERROR, even when the code is RNF.
                String actCode = jsonObject.getString("actcode");

                if (statusCode.equals("TXN")) {

                    // data is read as a string and parsed again. Android's getString turns a
                    // nested object into its JSON text, so both a nested object and a JSON-encoded
                    // string are accepted. The same holds for remitter, beneficiary,
                    // remitter_limit, mode and limit.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONObject remitter = new JSONObject(data.getString("remitter"));
                    JSONArray benificiary;
                    String success = remitter.getString("is_verified");
                    String ipayId = remitter.getString("id");
                    // An is_verified value of 0 skips the beneficiary and limit arrays. Both lists
                    // stay empty and are published empty to the holder.
                    if (success.equals("0")) {
                        // Unverified remitter: only the id is stored, the rest gets default values
                        dbHelper.saveIpaySession(ipayId, "", "", "", "", "", "", "0", "REQUIRED", "0", "0", success, "", "", "");
                    } else {

                        // Each of these keys must be present. A missing one throws before anything
                        // is saved, leaving the session and the holder unchanged.
                        String name = remitter.getString("name");
                        String mobile = remitter.getString("mobile");
                        String address = remitter.getString("address");
                        String pincode = remitter.getString("pincode");
                        String city = remitter.getString("city");
                        String state = remitter.getString("state");
                        String kycstatus = remitter.getString("kycstatus");
                        String kycDocs = remitter.getString("kycdocs");
                        String consumedLimit = remitter.getString("consumedlimit");
                        String remainingLimit = remitter.getString("remaininglimit");
                        String perm_txn_limit = remitter.getString("perm_txn_limit");
                        String firstname = remitter.getString("firstname");
                        String lastname = remitter.getString("lastname");

                        benificiary = new JSONArray(data.getString("beneficiary"));

                        // Every beneficiary needs all eleven keys read below. One missing key
                        // aborts the whole reply with ERROR.
                        for (int i = 0; i < benificiary.length(); i++) {
                            JSONObject obj = benificiary.getJSONObject(i);
                            Beneficiary b = new Beneficiary();

                            b.setId(obj.getString("id"));
                            b.setName(obj.getString("name"));
                            b.setMobile(obj.getString("mobile"));
                            b.setAccount(obj.getString("account"));
                            b.setBank(obj.getString("bank"));
                            b.setIfsc(obj.getString("ifsc"));
                            b.setStatus(obj.getString("status"));
                            b.setImps(obj.getString("imps"));
                            b.setLastSuccessDate(obj.getString("last_success_date"));
                            b.setLastSuccessName(obj.getString("last_success_name"));
                            b.setLastSuccessImps(obj.getString("last_success_imps"));

                            beneficiaries.add(b);
                        }

                        // The same local variable is reused for the limit array. Each entry has
                        // code and status strings plus mode and limit objects.
                        benificiary = new JSONArray(data.getString("remitter_limit"));

                        for (int i = 0; i < benificiary.length(); i++) {
                            JSONObject obj = benificiary.getJSONObject(i);
                            TransferPayload l = new TransferPayload();
                            // TransferPayload fields are reused for limit data: code goes to
                            // clientRef and status goes to requestId.
                            l.setClientRef(obj.getString("code"));
                            l.setRequestId(obj.getString("status"));

                            JSONObject mode = new JSONObject(obj.getString("mode"));
                            TransferPayload.Option opt = new TransferPayload.Option();
                            // The imps flag of mode is stored as the option label, and the neft
                            // flag as the option id.
                            opt.setLabel(mode.getString("imps"));
                            opt.setId(mode.getString("neft"));
                            l.setOption(opt);

                            JSONObject limit = new JSONObject(obj.getString("limit"));
                            TransferPayload.ResultStatus rs = new TransferPayload.ResultStatus();
                            // The limit figures map as total to reference, consumed to message and
                            // remaining to code, all kept as strings.
                            rs.setReference(limit.getString("total"));
                            rs.setMessage(limit.getString("consumed"));
                            rs.setCode(limit.getString("remaining"));
                            l.setResultStatus(rs);


                            remitterLimits.add(l);
                        }

                        // Saved only after both arrays have parsed, so the session is never
                        // written next to a partly parsed beneficiary list.
                        dbHelper.saveIpaySession(ipayId, name, mobile, address, pincode, city, state, kycstatus, kycDocs, consumedLimit, remainingLimit, success, perm_txn_limit, firstname, lastname);

                    }
                    // The holder receives these same list objects. For an unverified remitter,
                    // both are empty.
                    BeneficiaryHolder.beneficiaries = beneficiaries;
                    BeneficiaryHolder.remitterLimits = remitterLimits;
                    // Within TXN, an actcode of IRN is reported as IRN and any other actcode as
                    // TXN. The server's status text is the message in both cases.
                    if (actCode.equals("IRN"))
                        callback.onResult("IRN", status);
                    else
                        callback.onResult("TXN", status);

                } else if (statusCode.equals("RNF"))
                    callback.onResult("RNF", status);

                else
                    callback.onResult("ELSE", status);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // Only the exception's class name is recorded, not the request summary or the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Remitter response parse failed: " + e.getClass().getSimpleName()));
            if (AppConstants.enabled) Log.e(TAG, e.toString());

        }
        // Logged for every reply, after the listener has been called.
        if (AppConstants.enabled) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener l, String url, Map param) {
        this.callback = l;
        MapRequest mapRequest;
        mapRequest = new MapRequest(url, param, this, this);
        if (AppConstants.enabled) Log.e(TAG, url.toString() + param.toString());
        lastRequest = url.toString() + param.toString();
        // With one retry and multiplier 1.0, Volley waits 300 s on the first attempt and 600 s on
        // the retry.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));

        requestQueue.add(mapRequest);
    }
}
