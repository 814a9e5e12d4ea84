/*
 * Fetches a transaction history over Volley and publishes the parsed rows in
 * AppData.transactionList. A caller gets the shared handler from getInstance and calls send, which
 * stores the listener and request text and queues a MapRequest that reports back here.
 * handleResponse builds one TransactionDetail per element of the reply's transdetails array,
 * stores the list, then calls the listener with "TD" and the status text. HTTP failures and parse
 * failures reach the listener as "ERROR".
 */
package app.remittance.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import listener.ResponseListener;
import logging.AppLogger;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;
import app.state.AppData;
import transaction.TransactionDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListHandler implements Response.Listener,
		Response.ErrorListener {

	public static final String TAG = "d";
	public Context context;
	/**
	 * Holds the URL and parameters of the latest send as text, used in AppLogger records. It is
	 * "blank" before the first send.
	 */
	public String lastRequest = "blank";
	public static TransactionListHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;

	/**
	 * Rebuilt on every handleResponse call and then shared with AppData once parsing completes.
	 */
	public List transactions;

	public TransactionListHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * The first call creates the instance and the static cache with its Context. Later calls reuse
	 * them.
	 */
	public static TransactionListHandler getInstance(Context context) {
		if (instance == null) {
			instance = new TransactionListHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * The cast requires a String body from MapRequest.
	 */
	@Override
	public void onResponse(Object response) {
		String s = (String) response;
		handleResponse(s);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// No networkResponse means no HTTP reply, which reports serverErrorMessage.
			if (networkResponse != null) {
				// If data is null, the listener is not called and only the final AppLogger record
				// happens.
				if (networkResponse.data != null) {
					int statusCode = networkResponse.statusCode;
					// Example: 500 gives genericErrorMessage and 503 gives maintenanceMessage.
					if (statusCode == 404) {
						callback.onResult("ERROR",
								AppConstants.notFoundMessage);
					} else if (statusCode == 500) {
						callback.onResult("ERROR",
								AppConstants.genericErrorMessage);
					} else if (statusCode == 503) {
						callback.onResult("ERROR",
								AppConstants.maintenanceMessage);
					} else if (statusCode == 504) {
						callback.onResult("ERROR",
								AppConstants.gatewayTimeoutMessage);
					} else {
						callback.onResult("ERROR",
								AppConstants.serverErrorMessage);
					}
					if (AppConstants.enabled) {
						Log.e(TAG,
								"onErrorResponse  :: " + error.getMessage());
					}
				}
			} else {
				callback.onResult("ERROR", AppConstants.serverErrorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This second listener call depends on callback having been set by send.
			callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		AppLogger
				.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	public void handleResponse(String response) {
		try {
			// The list is replaced before parsing, so a failure partway leaves
			// AppData.transactionList holding its earlier list.
			this.transactions = new ArrayList();
			// Parsing happens before the string checks, so a body that is not a JSON object, such
			// as "[]", throws into the catch.
			JSONObject jsonObject = new JSONObject(response);
			if (!response.equals("null") && !response.equals("")
					&& !response.equals("[]")) {
				// The value is discarded, but the key is still required: getString throws if
				// statuscode is absent. No statuscode value stops the list from being built.
				jsonObject.getString("statuscode");
				final String resultMessage = jsonObject.getString("status");
				// transdetails must be a JSON array; an empty array yields an empty list and still
				// reports "TD".
				final JSONArray jsonArray = jsonObject.getJSONArray("transdetails");
				for (int i = 0; i < jsonArray.length(); ++i) {
					final JSONObject json = jsonArray.getJSONObject(i);
					final TransactionDetail bean = new TransactionDetail();

					// All ten keys are required for each element. One missing key aborts the loop,
					// and the listener then gets "ERROR" instead of "TD".
					bean.setAgentTransId(json.getString("AgentTransId"));
					bean.setMrTransId(json.getString("MrTransId"));
					bean.setTopupTransId(json.getString("TopupTransId"));
					bean.setTransDateTime(json.getString("TransDateTime"));
					bean.setAmount(json.getString("Amount"));
					bean.setStatus(json.getString("Status"));
					bean.setReinitiate(json.getString("Reinitiate"));
					bean.setBenefAccNo(json.getString("BenefAccNo"));
					bean.setOriginalTransId(json.getString("OriginalTransId"));
					bean.setRemark(json.getString("Remark"));

					transactions.add(bean);
				}
				// The list is published before the listener runs, so the listener can read
				// AppData.transactionList. Example:
				// {"statuscode":"0","status":"ok","transdetails":[]} stores an empty list and
				// gives onResult("TD","ok").
				AppData.transactionList = transactions;
				callback.onResult("TD", resultMessage);
			}
		} catch (Exception e) {
			// The raw body is recorded with the request text before the listener hears of the
			// failure.
			AppLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
			callback.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
		}
		if (AppConstants.enabled) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

	public void send(ResponseListener listener, String URL,
			Map params) {
		// A newer send redirects replies to any request still queued, since they all report to
		// this object.
		this.callback = listener;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// The policy gives 300000 ms and one retry, which gets 600000 ms because Volley doubles
		// the timeout at multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		this.requestQueue.add(request);
	}

}
