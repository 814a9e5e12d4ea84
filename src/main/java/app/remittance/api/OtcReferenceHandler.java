/*
 * Requests an OTC reference through Volley and reports the JSON reply to the caller's listener.
 * getInstance supplies one shared handler, and send records the listener and the request text
 * before queueing a MapRequest. The request calls back into onResponse or onErrorResponse here.
 * Only statuscode "23" returns the OTCReferenceCode value; every other statuscode returns the
 * status text. HTTP errors and parse errors both reach the listener as "ERROR".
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

public class OtcReferenceHandler implements Response.Listener,
		Response.ErrorListener {
	public static final String TAG = "f";
	public Context context;
	/**
	 * Holds the URL and parameters of the most recent send as text, for AppLogger records. Its
	 * value is "blank" until then.
	 */
	public String lastRequest = "blank";

	public static OtcReferenceHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;

	public OtcReferenceHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * The instance and the static cache are built once, using the Context of the first caller.
	 * Later Contexts are ignored.
	 */
	public static OtcReferenceHandler getInstance(Context context) {
		if (instance == null) {
			instance = new OtcReferenceHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * The cast requires MapRequest to deliver a String body.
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
			// A missing networkResponse means no HTTP reply, and the listener gets
			// serverErrorMessage.
			if (networkResponse != null) {
				// When data is null, this block is skipped and the listener is not called; only
				// the AppLogger record runs.
				if (networkResponse.data != null) {
					int statusCode = networkResponse.statusCode;
					// Example: 500 maps to genericErrorMessage, 503 to maintenanceMessage, and 418
					// to serverErrorMessage.
					if (statusCode == 404) {
						this.callback.onResult("ERROR",
								AppConstants.notFoundMessage);
					} else if (statusCode == 500) {
						this.callback.onResult("ERROR",
								AppConstants.genericErrorMessage);
					} else if (statusCode == 503) {
						this.callback.onResult("ERROR",
								AppConstants.maintenanceMessage);
					} else if (statusCode == 504) {
						this.callback.onResult("ERROR",
								AppConstants.gatewayTimeoutMessage);
					} else {
						this.callback.onResult("ERROR",
								AppConstants.serverErrorMessage);
					}
					if (AppConstants.enabled) {
						Log.e(OtcReferenceHandler.TAG,
								"onErrorResponse  :: " + error.getMessage());
					}
				}
			} else {
				this.callback.onResult("ERROR",
						AppConstants.serverErrorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This relies on callback having been set by send, since the listener is called again
			// here.
			this.callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		AppLogger
				.getInstance()
				.recordException(new Exception(this.lastRequest + " " + error.toString()));
	}

	public void handleResponse(String response) {
		try {
			// Parsing comes first, so a body that is not a JSON object, such as "[]", throws into
			// the catch.
			final JSONObject jsonObject = new JSONObject(response);
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				this.callback.onResult("ELSE", "Data not available at this time");
			} else {
				// statuscode and status are required for every reply; a missing one throws.
				final String resultCode = jsonObject.getString("statuscode");
				final String resultMessage = jsonObject.getString("status");
				// The code is compared as a string. Example:
				// {"statuscode":"23","status":"x","OTCReferenceCode":"R9"} gives
				// onResult("23","R9"), and statuscode "1" gives onResult("1","x").
				if (resultCode.equals("23")) {
					// OTCReferenceCode is read only in this branch, so other codes do not need it.
					final String otcReference = jsonObject
							.getString("OTCReferenceCode");
					this.callback.onResult(resultCode, otcReference);
				} else {
					this.callback.onResult(resultCode, resultMessage);
				}
			}
		} catch (Exception e) {
			// The listener gets a fixed message here, and the raw body goes to AppLogger with the
			// request text.
			this.callback.onResult("ERROR", "Something wrong happening!!");
			AppLogger.getInstance().recordException(new Exception(this.lastRequest + " " + response));
			if (AppConstants.enabled) {
				Log.e(OtcReferenceHandler.TAG, e.toString());
			}
		}
		if (AppConstants.enabled) {
			Log.e(OtcReferenceHandler.TAG, "Response  :: " + response);
		}
	}

	public void send(ResponseListener listener, String URL,
			Map params) {
		// Each send replaces the listener that any still-pending request will report to.
		this.callback = listener;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(OtcReferenceHandler.TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// The request gets 300000 ms and one retry. With multiplier 1.0, Volley doubles the
		// timeout to 600000 ms for the retry.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		this.requestQueue.add(request);
	}

}
