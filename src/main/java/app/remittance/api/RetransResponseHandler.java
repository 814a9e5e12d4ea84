/*
 * Sends a retransmission request through Volley and reports the JSON reply to the caller's
 * listener. A caller obtains the shared handler with getInstance and calls send, which stores the
 * listener and request text and queues a MapRequest back to this object. A reply with statuscode
 * "0" gives the code "RETRANS" with the opr_id value; other codes pass through with the status
 * text. Transport errors are mapped by HTTP status to AppConstants messages.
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

import java.util.Map;

import org.json.JSONObject;

public class RetransResponseHandler implements Response.Listener,
		Response.ErrorListener {

	public static final String TAG = "e";
	public Context context;
	/**
	 * Holds the text of the latest URL and parameters for AppLogger records, and starts as
	 * "blank".
	 */
	public String lastRequest = "blank";
	public static RetransResponseHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;

	public RetransResponseHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * The first call fixes the Context and builds the static cache. Every later call returns the
	 * same instance.
	 */
	public static RetransResponseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new RetransResponseHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * This assumes MapRequest hands over a String; any other type throws ClassCastException.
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
			// Without a networkResponse, no HTTP reply was received, so serverErrorMessage is
			// reported.
			if (networkResponse != null) {
				// A null data array skips the listener entirely, leaving only the AppLogger
				// record.
				if (networkResponse.data != null) {
					int statusCode = networkResponse.statusCode;
					// Example: 404 gives notFoundMessage; 302 is unlisted and gives
					// serverErrorMessage.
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
						Log.e(RetransResponseHandler.TAG,
								"onErrorResponse  :: " + error.getMessage());
					}
				}
			} else {
				callback.onResult("ERROR", AppConstants.serverErrorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback calls the listener again, which needs send to have run first.
			callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		AppLogger
				.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	public void handleResponse(String response) {
		try {
			// Any body that is not a JSON object, such as "" or "[]", throws here and is handled
			// in the catch.
			JSONObject jsonObject = new JSONObject(response);

			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				callback.onResult("ELSE", "Data not available at this time");
			} else {
				// Both statuscode and status must be present even on success, or parsing ends in
				// the catch.
				final String resultCode = jsonObject.getString("statuscode");
				final String resultMessage = jsonObject.getString("status");
				// Example: {"statuscode":"0","status":"ok","opr_id":"77"} gives
				// onResult("RETRANS","77"). Statuscode "3" gives onResult("3","ok").
				if (resultCode.equals("0")) {
					final String operatorId = jsonObject.getString("opr_id");
					this.callback.onResult("RETRANS", operatorId);
				} else {
					this.callback.onResult(resultCode, resultMessage);
				}
			}
		} catch (Exception e) {
			// The body is recorded before the listener runs, so it is logged even if the listener
			// throws.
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

	public void send(ResponseListener lsr, String URL,
			Map params) {
		// A second send before the first reply arrives redirects that reply to this new listener.
		this.callback = lsr;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// 5 minute timeout with no retry.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
		this.requestQueue.add(request);
	}

}
