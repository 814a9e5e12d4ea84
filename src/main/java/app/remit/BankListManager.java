/*
 * Fetches the bank list through a Volley request and turns the JSON reply into BankInfo objects,
 * which it publishes through BeneficiaryHolder. sendRequest stores the caller's listener and a key
 * built from the URL and parameters, then queues a MapRequest with this object as both success and
 * error listener. Volley then calls onResponse, which hands the body to parseResponse, or
 * onErrorResponse, which maps the HTTP status to a message. Either way the outcome reaches the
 * stored listener as a code and a text. One instance and one SessionStore live in static fields.
 */
package app.remit;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.holder.BeneficiaryHolder;
import listener.ResponseListener;
import logging.AppLogger;
import app.model.BankInfo;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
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

public class BankListManager implements Response.Listener, Response.ErrorListener {
  public static final String TAG = "a";
  public static BankListManager instance;
  public RequestQueue requestQueue;
  /**
   * Holds the listener from the most recent sendRequest. Every later reply or error, even one for
   * an earlier request, is reported to it.
   */
  public ResponseListener callback;
  public Context context;
  /**
   * Stays "blank" until the first sendRequest. After that it holds the URL followed by the
   * parameter map's text, and it prefixes every logged exception.
   */
  public String requestKey = "blank";
  public static SessionStore dbHelper;
  /**
   * Rebuilt at the start of each parse, so after a failure it can hold a partly filled list.
   */
  public List banks;

  public BankListManager(Context context) {
    this.context = context;
    requestQueue = RequestManager.getInstance(context).getRequestQueue();
  }

  /**
   * Only the first call builds the instance and the SessionStore; contexts passed on later calls
   * are ignored.
   */
  public static BankListManager getInstance(Context context) {
    if (instance == null) {
      instance = new BankListManager(context);
      dbHelper = new SessionStore(context);
    }
    return instance;
  }

  @Override
  public void onResponse(Object response) {
    parseResponse((String) response);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    try {
      // Errors with no network response or no body get the generic server error message.
      if (error.networkResponse != null
              && error.networkResponse.data != null) {
        // These codes are checked only when a body exists. For example, a 404 with null data gets
        // serverErrorMessage, and a 502 with a body falls to the last else.
        if (error.networkResponse.statusCode == 404) {
          callback.onResult("ERROR", AppConstants.notFoundMessage);
        } else if (error.networkResponse.statusCode == 500) {
          callback.onResult("ERROR", AppConstants.genericErrorMessage);
        } else if (error.networkResponse.statusCode == 503) {
          callback.onResult("ERROR", AppConstants.maintenanceMessage);
        } else if (error.networkResponse.statusCode == 504) {
          callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
        } else {
          callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }
        if (AppConstants.enabled) {
          Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
        }
      } else {
        callback.onResult("ERROR", AppConstants.serverErrorMessage);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      callback.onResult("ERROR", AppConstants.serverErrorMessage);
    }
    // Runs on every error path, after the listener has been told.
    AppLogger.getInstance().logException(new Exception(requestKey + " " + error.toString()));
  }

  public void parseResponse(String response) {
    try {
      banks = new ArrayList();
      // The body is parsed before the empty checks, so "" or "[]" throw here and end in the catch.
      JSONObject jobj = new JSONObject(response);
      if (response.equals("null") || response.equals("") || response.equals("[]")) {
        callback.onResult("ERROR", "Something wrong happening!!");
      } else {

        String statuscode = jobj.getString("statuscode");
        String status = jobj.getString("status");
        // type is read for every reply, so a reply without it reports ERROR, not the server's
        // status.
        String type = jobj.getString("type");
        // Any statuscode other than TXN is reported with the server's status, and the holder keeps
        // its list.
        if (statuscode.equals("TXN")) {

          String data = jobj.getString("data");

          // Each element must carry all twelve keys read below; if any one is missing, the whole
          // parse fails.
          JSONArray info = new JSONArray(data);
          for (int i = 0; i < info.length(); i++) {
            JSONObject entity = info.getJSONObject(i);
            BankInfo beneficiary = new BankInfo();
            beneficiary.setId(entity.getString("id"));
            beneficiary.setBankName(entity.getString("bank_name"));
            beneficiary.setImpsEnabled(entity.getString("imps_enabled"));
            beneficiary.setAepsEnabled(entity.getString("aeps_enabled"));
            beneficiary.setNeftEnabled(entity.getString("neft_enabled"));
            beneficiary.setBankSortName(entity.getString("bank_sort_name"));
            beneficiary.setBranchIfsc(entity.getString("branch_ifsc"));
            beneficiary.setIfscAlias(entity.getString("ifsc_alias"));
            beneficiary.setBankIin(entity.getString("bank_iin"));
            beneficiary.setIsDown(entity.getString("is_down"));
            beneficiary.setIfscRequired(entity.getString("ifscrequired"));
            beneficiary.setIsVerificationAvailable(entity.getString("isverificationavailable"));

            banks.add(beneficiary);
          }
        } else {
          callback.onResult(statuscode, status);
          // This return also skips the response log at the end of the method.
          return;
        }
        // The list is published only after every element has parsed, so a failing element leaves
        // the holder's previous list in place.
        BeneficiaryHolder.banks = banks;
        // A type of "2" reports LOAD2 and anything else reports LOAD; for example, type "1" gives
        // ("LOAD", status).
        if (type.equals("2")) {
          callback.onResult("LOAD2", status);
        } else {
          callback.onResult("LOAD", status);
        }

      }

    } catch (Exception ex) {
      callback.onResult("ERROR", "Something wrong happening!!");
      AppLogger.getInstance().logException(new Exception(requestKey + " " + response));
      if (AppConstants.enabled) {
        Log.e(TAG, ex.toString());
      }
    }
    // This log runs after success and after caught failures, but not after the non-TXN return.
    if (AppConstants.enabled) {
      Log.e(TAG, "Response  :: " + response);
    }
  }

  public void sendRequest(ResponseListener callback, String url, Map params) {
    this.callback = callback;
    Request mapRequest = new MapRequest(url, params, this, this);
    if (AppConstants.enabled) {
      Log.e(TAG, url.toString() + params.toString());
    }
    requestKey = url.toString() + params.toString();
    // The timeout is 300000 ms with one retry and multiplier 1. Volley adds timeout × multiplier
    // for the retry, so the second attempt waits up to 600000 ms.
    mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
    requestQueue.add(mapRequest);
  }
}
