/*
 * Issues a status request through the shared Volley queue and reports the JSON reply to a
 * ResponseListener as a tag and message. sendRequest records the caller and URL, wraps them in
 * callbacks and enqueues a MapRequest. The callbacks forward to onResponse, which feeds
 * parseResponse, or to onErrorResponse. A SUCCESS statuscode is reported with the tag PIN, other
 * codes pass through as their own tag, and empty bodies, parse failures and network errors are
 * also sent to Crashlytics.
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
 * This is a lazily created singleton. The listener and lastRequest are set by each
 * sendRequest call and restored to that request's values before its result is delivered.
 */
public class StatusRequest
		implements
			Response.Listener,
			Response.ErrorListener {
	public static final String TAG = "a";

	public RequestQueue requestQueue;

	public static StatusRequest instance;

	public ResponseListener listener;

	public static SessionStore cache;

	public Context context;

	public String lastRequest = "blank";

	public StatusRequest(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(this.context)
				.getRequestQueue();
	}

	/**
	 * The static cache is created together with the instance, and the first caller's Context is
	 * the one kept.
	 */
	public static StatusRequest getInstance(Context context) {
		if (instance == null) {
			instance = new StatusRequest(context);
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
		// Relies on listener being set, as the sendRequest wrapper does before calling here; the
		// message is the same for every kind of VolleyError.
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
			// Bodies "null", "" and "[]" skip JSON parsing and give ELSE.
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				FirebaseCrashlytics.getInstance().recordException(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				String statuscode = j.getString("statuscode");
				String status = j.getString("status");
				// Example: {"statuscode":"SUCCESS","status":"Done"} yields onResult("PIN","Done").
				// A FAILED code passes status through, and any other code, such as "PENDING", is
				// sent with the fixed not-available text. A missing key throws and becomes ERROR.
				if (statuscode.equals("SUCCESS")) {
					listener.onResult("PIN", status);
				} else if (statuscode.equals("FAILED")) {
					listener.onResult(statuscode, status);
				} else {
					listener.onResult(statuscode, "Data not available at this time");
				}
			}

		} catch (Exception e) {

			// JSON errors and a null body both end here as ERROR, and the body is sent to
			// Crashlytics with the URL.
			listener.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
			FirebaseCrashlytics.getInstance().recordException(
					new Exception(lastRequest + " " + response));

		}

		if (AppConstants.enabled) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

	public void sendRequest(final ResponseListener listener, String url,
			Map params) {
		this.listener = listener;
		// Captured per call so the callbacks can put back this request's URL even if another
		// sendRequest has replaced lastRequest in the meantime.
		final String request = url.toString();
		Request NMAPREQUEST = new MapRequest(url, params,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						StatusRequest.this.listener = listener;
						lastRequest = request;
						StatusRequest.this.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusRequest.this.listener = listener;
						lastRequest = request;
						StatusRequest.this.onErrorResponse(error);
					}
				});
		if (AppConstants.enabled) {
			Log.e(TAG, url.toString() + params.toString());
		}
		// Also set here, before enqueuing, so lastRequest names this URL while the request is
		// pending.
		lastRequest = url.toString();
		// 5-minute timeout with one retry; multiplier 1.0 makes the retry's timeout 600000 ms, so
		// a failure can take about 900000 ms (15 minutes) to reach onErrorResponse.
		NMAPREQUEST.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		requestQueue.add(NMAPREQUEST);
	}

}
