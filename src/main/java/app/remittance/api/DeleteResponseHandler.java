/*
 * Sends a delete request through Volley and turns the JSON reply into one onResult call on the
 * caller's listener. send stores the listener and the request text, then queues a MapRequest that
 * reports back to onResponse or onErrorResponse here. A reply with statuscode "0" yields the code
 * "DEL" with the OTCReferenceCode value. Any other code is passed through with the status text.
 * Transport failures become "ERROR" with a message chosen by HTTP status.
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

public class DeleteResponseHandler implements Response.Listener,
		Response.ErrorListener {
	public static final String TAG = "c";
	public Context context;
	/**
	 * Holds the latest URL and parameters as text for AppLogger records. It reads "blank" before
	 * any send.
	 */
	public String lastRequest = "blank";
	public static DeleteResponseHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;

	public DeleteResponseHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * Only the first call creates the instance and the static cache. Its Context is kept and later
	 * arguments are ignored.
	 */
	public static DeleteResponseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new DeleteResponseHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * The body must arrive as a String, because the cast throws ClassCastException for any other
	 * type.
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
			// Without a networkResponse, no HTTP reply came back, so the listener gets
			// serverErrorMessage.
			if (networkResponse != null) {
				// A reply whose data is null gets no onResult call at all; only the logger record
				// at the end runs.
				if (networkResponse.data != null) {
					int statusCode = networkResponse.statusCode;
					// Example: a 404 gives onResult("ERROR", notFoundMessage), and a 504 gives
					// gatewayTimeoutMessage.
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
			// This is the second listener call on this path, so callback must already be set by
			// send.
			callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		AppLogger
				.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	public void handleResponse(String response) {
		try {
			// The JSONObject constructor throws for any body that does not start as a JSON object,
			// such as "" or "[]", and control goes to the catch.
			JSONObject jsonObject = new JSONObject(response);
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				this.callback.onResult("ELSE", "Data not available at this time");
			} else {
				// All three keys are read before the branch. A reply with a non-zero statuscode
				// must still carry OTCReferenceCode, or it ends in the catch as "ERROR".
				final String resultCode = jsonObject.getString("statuscode");
				final String resultMessage = jsonObject.getString("status");
				final String otcReference = jsonObject
						.getString("OTCReferenceCode");
				// Example: {"statuscode":"0","status":"ok","OTCReferenceCode":"R1"} gives
				// onResult("DEL","R1"). With statuscode "7", the same body gives
				// onResult("7","ok").
				if (resultCode.equals("0")) {
					callback.onResult("DEL", otcReference);
				} else {
					callback.onResult(resultCode, resultMessage);
				}
			}
		} catch (Exception e) {
			// Any parse failure, missing key or exception thrown by the listener ends here with a
			// fixed message.
			callback.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
			AppLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
		}
		if (AppConstants.enabled) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

	public void send(ResponseListener listener, String URL,
			Map params) {
		// A later send replaces this listener even while an earlier request is still queued.
		this.callback = listener;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// The policy gives a 300000 ms first attempt and one retry. Volley doubles the timeout for
		// the retry when the multiplier is 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		this.requestQueue.add(request);
	}

}
