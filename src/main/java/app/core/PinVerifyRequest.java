/*
 * Sends one form-parameter request through the shared Volley queue and turns the JSON reply into a
 * tag and message for a ResponseListener. getInstance builds the single instance. sendRequest
 * stores the caller's listener and URL, then enqueues a MapRequest whose callbacks put that
 * listener back before handing off to onResponse or onErrorResponse. parseResponse reports PINV on
 * SUCCESS, otherwise the server's statuscode, or ELSE or ERROR. The empty-reply, parse-error and
 * network-error paths also record an exception in Crashlytics, prefixed with lastRequest.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * This follows the same singleton pattern as StatusRequest. Each result goes to the listener
 * passed with its own sendRequest; lastRequest holds only the URL.
 */
public class PinVerifyRequest
		implements
			Response.Listener,
			Response.ErrorListener {
	public static final String TAG = "b";

	public RequestQueue requestQueue;

	public static PinVerifyRequest instance;

	public ResponseListener listener;

	public static SessionStore cache;

	public Context context;

	public String lastRequest = "blank";

	public PinVerifyRequest(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(this.context)
				.getRequestQueue();
	}

	/**
	 * Only the first call creates the instance and the static cache, so the Context given then is
	 * kept and later arguments are ignored.
	 */
	public static PinVerifyRequest getInstance(Context context) {
		if (instance == null) {
			instance = new PinVerifyRequest(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	@Override
	public void onResponse(Object response) {
		String responseString = (String) response;
		parseResponse(responseString);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Requires listener to be set; sendRequest sets it before enqueuing, so a network failure,
		// including a timeout after the retry, reaches the caller that sent the request.
		listener.onResult("ERROR",
				"Please Check The Internet Connection.. Internet Connection is slow.");
		if (AppConstants.enabled) {
			Log.e(TAG, "onErrorResponse  :: " + error.toString());
		}
		FirebaseCrashlytics.getInstance().recordException(
				new Exception(lastRequest + " " + error.toString()));
	}

	public void parseResponse(String response) {
		try {
			// These three bodies count as no data and are reported as ELSE without parsing; a null
			// body throws on equals and lands in the catch as ERROR.
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				FirebaseCrashlytics.getInstance().recordException(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				// getString throws if either key is missing, which also ends in ERROR. Example:
				// {"statuscode":"SUCCESS","status":"OK"} gives onResult("PINV","OK");
				// {"statuscode":"PENDING","status":"x"} gives onResult("PENDING","Data not
				// available at this time").
				String statuscode = j.getString("statuscode");
				String status = j.getString("status");
				if (statuscode.equals("SUCCESS")) {
					listener.onResult("PINV", status);
				} else if (statuscode.equals("FAILED")) {
					listener.onResult(statuscode, status);
				} else {
					listener.onResult(statuscode,
							"Data not available at this time");
				}
			}

		} catch (Exception e) {

			listener.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
			FirebaseCrashlytics.getInstance().recordException(
					new Exception(lastRequest + " " + response));

		}

		// Runs after every branch, the catch included, so the raw body is logged whatever the
		// outcome.
		if (AppConstants.enabled) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

	public void sendRequest(ResponseListener listener, String url,
			Map params) {
		this.listener = listener;
		// The instance is shared, so a later sendRequest overwrites this.listener; each callback
		// first puts back the listener captured here so the result goes to this request's caller.
		final ResponseListener requestListener = listener;
		Request NMAPREQUEST = new MapRequest(url, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				PinVerifyRequest.this.listener = requestListener;
				PinVerifyRequest.this.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PinVerifyRequest.this.listener = requestListener;
				PinVerifyRequest.this.onErrorResponse(error);
			}
		});
		if (AppConstants.enabled) {
			Log.e(TAG, url.toString() + params.toString());
		}
		// Unlike the listener, lastRequest is not put back in the callbacks, so Crashlytics
		// reports carry the URL of the most recent sendRequest at the time the result arrives.
		lastRequest = url.toString();
		// 300000 ms timeout and one retry; with multiplier 1.0 Volley raises the retry's timeout
		// to 600000 ms.
		NMAPREQUEST.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		requestQueue.add(NMAPREQUEST);
	}

}
