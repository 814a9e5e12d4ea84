/*
 * Queries a transfer status through Volley and reports the JSON reply to the caller's listener.
 * getInstance provides one shared handler, and send stores the listener and request text before
 * queueing a MapRequest that reports back here. A reply with statuscode "0" passes "0" with the
 * OTCReferenceCode value; other codes pass the status text. HTTP failures become "ERROR" with a
 * message chosen by status code.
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

public class StatusResponseHandler implements Response.Listener,
		Response.ErrorListener {

	public static final String TAG = "a";
	public Context context;
	/**
	 * Holds the latest URL and parameters as text. It is added to AppLogger records from
	 * handleResponse, and is "blank" before any send.
	 */
	public String lastRequest = "blank";

	public static StatusResponseHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;

	public StatusResponseHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * Only the first call builds the instance and the static cache, with that call's Context.
	 */
	public static StatusResponseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new StatusResponseHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * The body must be a String for this cast to succeed.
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
			// A missing networkResponse means no HTTP reply, which gets serverErrorMessage.
			if (networkResponse != null) {
				// With null data, no onResult call is made and only the record below is written.
				if (networkResponse.data != null) {
					int statusCodex = networkResponse.statusCode;
					// Example: statusCodex 504 gives gatewayTimeoutMessage, and 400 falls through
					// to serverErrorMessage.
					if (statusCodex == 404) {
						this.callback.onResult("ERROR",
								AppConstants.notFoundMessage);
					} else if (statusCodex == 500) {
						this.callback.onResult("ERROR",
								AppConstants.genericErrorMessage);
					} else if (statusCodex == 503) {
						this.callback.onResult("ERROR",
								AppConstants.maintenanceMessage);
					} else if (statusCodex == 504) {
						this.callback.onResult("ERROR",
								AppConstants.gatewayTimeoutMessage);
					} else {
						this.callback.onResult("ERROR",
								AppConstants.serverErrorMessage);
					}
					if (AppConstants.enabled) {
						Log.e(StatusResponseHandler.TAG,
								"onErrorResponse  :: " + error.getMessage());
					}
				}
			} else {
				this.callback.onResult("ERROR", AppConstants.serverErrorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The listener is called again here, so send must have set callback.
			this.callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		// Runs on every error path, recording the error.
		AppLogger
				.getInstance()
				.recordException(new Exception(error.toString()));
	}

	public void handleResponse(String response) {
		try {
			// The body must be a JSON object; "" or "[]" throws here and the catch reports
			// "ERROR".
			final JSONObject jsonObject = new JSONObject(response);
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				this.callback.onResult("ELSE", "Data not available at this time");
			} else {
				// statuscode and status are required on every reply, including successful ones.
				final String resultCode = jsonObject.getString("statuscode");
				final String resultMessage = jsonObject.getString("status");
				// Example: {"statuscode":"0","status":"done","OTCReferenceCode":"R2"} gives
				// onResult("0","R2"). Statuscode "9" gives onResult("9","done").
				if (resultCode.equals("0")) {
					final String otcReference = jsonObject
							.getString("OTCReferenceCode");
					this.callback.onResult(resultCode, otcReference);
				} else {
					this.callback.onResult(resultCode, resultMessage);
				}
			}

		} catch (Exception e) {
			this.callback.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(StatusResponseHandler.TAG, e.toString());
			}
			// Unlike the error callback's record, this one includes lastRequest alongside the raw
			// body.
			AppLogger.getInstance().recordException(new Exception(this.lastRequest + " " + response));
		}
		if (AppConstants.enabled) {
			Log.e(StatusResponseHandler.TAG, "Response  :: " + response);
		}
	}

	public void send(ResponseListener listener, String URL,
			Map params) {
		// Replacing the listener also redirects replies to any request still in the queue.
		this.callback = listener;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(StatusResponseHandler.TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// The request gets 300000 ms and one retry, which Volley gives 600000 ms under multiplier
		// 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		this.requestQueue.add(request);
	}

}
