/*
 * Sends bill-inquiry requests through the shared Volley queue and turns the JSON reply into
 * ViewBillBean and AddInfo lists. fetchBills stores the caller's listener and a text form of the
 * request, then queues a MapRequest with this object as both success and error callback. Volley
 * then calls onResponse, which hands the body to parseBillResponse, or onErrorResponse, which maps
 * the failure to a message. Parsed lists are published in AppData.billList and AppData.addInfoList
 * before the listener receives "BILL", so listener code can read them there. One instance is
 * shared, and its listener field holds only the caller of the most recent fetchBills.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.AddInfo;
import com.cytevik.model.ViewBillBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.ResponseListener;
import app.config.AppConstants;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BillInquiryManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "y0";
    public Context context;
    public static BillInquiryManager instance;
    public static SessionStore sessionHelper;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Raw list of ViewBillBean, replaced with a new list at the start of every parse.
     */
    public List bills;
    /**
     * Collects the AddInfo entries of every bill in the reply into one flat list in reply order,
     * with no record of which bill each came from.
     */
    public List addInfos;

    /**
     * Holds "blank" until the first fetchBills; it prefixes every logged exception so the failing
     * call can be identified.
     */
    public String lastRequest="blank";

    public BillInquiryManager(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static SessionStore, using that call's
     * context; later calls return the same instance whatever context they pass.
     */
    public static BillInquiryManager getInstance(Context context){
        if (instance == null){
            instance = new BillInquiryManager(context);
            sessionHelper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        parseBillResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Errors that carry an HTTP response are mapped by status code; a timeout or lost
            // connection has no networkResponse and is reported as a server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Statuses 404, 500, 503 and 504 each get their own message; any other status, for
                // example 401, gets serverErrorMessage.
                if (error.networkResponse.statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                }else {
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
                }

                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception omm) {
            omm.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        // Runs for every error and records the last request with its parameters.
        AppLogger.getInstance().logException(new Exception(lastRequest+" "+error.toString()));
    }

public void parseBillResponse(String response) {
    try {

        // Because both lists are new, entries from an earlier reply never mix in; if parsing
        // throws later, AppData is left as fetchBills set it, with billList null.
        bills = new ArrayList();
        addInfos = new ArrayList();
        // These three bodies count as no bills: the listener gets "BILL" with "null" and AppData
        // is not touched, so billList stays null.
        if (response.equals("null") || response.equals("") || response.equals("[]")) {

            listener.onResult("BILL", "null");
        } else {
            JSONObject obj = new JSONObject(response);
            // A missing "success" key throws JSONException and ends in the catch below as an ERROR
            // result.
            String status = obj.getString("success");
            if (status.equals("true")) {
                JSONArray array = obj.getJSONArray("data");
                // Every entry must carry all ten fields, since getString throws on a missing key;
                // one incomplete entry fails the whole reply, and each bean stores the entire raw
                // body, not just its own entry.
                for (int a = 0; a < array.length(); a++) {
                    JSONObject json = array.getJSONObject(a);
                    ViewBillBean bean = new ViewBillBean();
                    bean.setDueDate(json.getString("dueDate"));
                    bean.setBillAmount(json.getString("billAmount"));
                    bean.setStatusMessage(json.getString("statusMessage"));
                    bean.setAcceptPayment(json.getString("acceptPayment"));
                    bean.setAcceptPartPay(json.getString("acceptPartPay"));
                    bean.setMaxBillAmount(json.getString("maxBillAmount"));
                    bean.setCustomername(json.getString("customername"));
                    bean.setBillnumber(json.getString("billnumber"));
                    bean.setBilldate(json.getString("billdate"));
                    bean.setBillperiod(json.getString("billperiod"));
                    bean.setResponse(response);

                    // Successful entries must have an "AddInfo" array; an empty array adds
                    // nothing, while a missing key fails the parse.
                    JSONArray jsonArray = json.getJSONArray("AddInfo");
                    if (jsonArray.length() > 0) {
                        for (int b = 0; b < jsonArray.length(); b++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(b);
                            AddInfo addInfo = new AddInfo();
                            addInfo.setName(jsonObject.getString("name"));
                            addInfo.setValue(jsonObject.getString("value"));
                            addInfos.add(addInfo);
                        }
                    }
                    bills.add(bean);
                }

            } else if(status.equals("false")){
                // Failed inquiries carry bill entries without additional info
                JSONArray array = obj.getJSONArray("data");
                for (int a = 0; a < array.length(); a++) {
                    JSONObject json = array.getJSONObject(a);
                    ViewBillBean bean = new ViewBillBean();
                    bean.setDueDate(json.getString("dueDate"));
                    bean.setBillAmount(json.getString("billAmount"));
                    bean.setStatusMessage(json.getString("statusMessage"));
                    bean.setAcceptPayment(json.getString("acceptPayment"));
                    bean.setAcceptPartPay(json.getString("acceptPartPay"));
                    bean.setMaxBillAmount(json.getString("maxBillAmount"));
                    bean.setCustomername(json.getString("customername"));
                    bean.setBillnumber(json.getString("billnumber"));
                    bean.setBilldate(json.getString("billdate"));
                    bean.setBillperiod(json.getString("billperiod"));
                    bean.setResponse(response);
                    bills.add(bean);
                }
            }

            // A status other than "true" or "false" also reaches here, publishing empty lists and
            // passing that status string to the listener.
            AppData.billList = bills;
            AppData.addInfoList = addInfos;

            listener.onResult("BILL", status);

        }
    } catch (Exception e) {

        // Any parse failure is reported with this fixed text, and the raw body is logged together
        // with lastRequest.
        listener.onResult("ERROR", "Something wrong happening!!");
        if (AppConstants.enabled) {
            Log.e(TAG, e.toString());
        }

        AppLogger.getInstance().logException(new Exception(lastRequest+" "+response));
    }
    // Runs after every parse attempt, successful or not, when logging is enabled.
    if (AppConstants.enabled) {
        Log.e(TAG, "Response  :: " + response);
    }
}

    public void fetchBills(ResponseListener listener, String request, Map<String, String> params) {
        // Cleared before sending so that, after an empty or failed reply, readers of AppData see
        // null rather than bills from a previous inquiry.
        AppData.billList=null;
        this.listener = listener;
        Request req = new MapRequest(request, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, request.toString() + params.toString());
        }
        // Records the URL together with the parameters, so logged failures show both.
        lastRequest=request.toString()+params.toString();
        // Volley's DefaultRetryPolicy takes the initial timeout in ms, the retry count and the
        // backoff multiplier: the first attempt waits 300000 ms, and the single retry waits 300000
        // + 300000 × 1.0 = 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(req);
    }


}
