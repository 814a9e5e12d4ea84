/*
 * Sends a validity check through the shared Volley queue and reports the JSON valid field to a
 * ResponseListener. It is a lazily created singleton. sendRequest stores the caller and URL and
 * enqueues a MapRequest, and the callbacks put both back before calling onResponse or
 * onErrorResponse, so each result reaches the listener of the request it answers. Empty bodies,
 * parse failures and network errors are reported as ELSE or ERROR and recorded in Crashlytics with
 * the URL.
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

public class ValidityRequest
		implements
			Response.Listener,
			Response.ErrorListener {
	public static final String TAG = "d";

	public RequestQueue requestQueue;

	public static ValidityRequest instance;

	public ResponseListener listener;

	public static SessionStore cache;

	public Context context;

	public String lastRequest = "blank";

	public ValidityRequest(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(this.context)
				.getRequestQueue();
	}

	/**
	 * The first call fixes the Context and creates the static cache; later calls return the same
	 * object.
	 */
	public static ValidityRequest getInstance(Context context) {
		if (instance == null) {
			instance = new ValidityRequest(context);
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
		// Needs listener set first, which sendRequest does before enqueuing.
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
			// The literal bodies "null", "" and "[]" mean no data and are reported as ELSE.
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				FirebaseCrashlytics.getInstance().recordException(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				// No statuscode is checked: the valid value goes out unchanged under the tag PIN,
				// the same tag StatusRequest uses for success. Example: {"valid":"true"} gives
				// onResult("PIN","true"); without a valid key getString throws and the catch
				// reports ERROR.
				String valid = j.getString("valid");
				listener.onResult("PIN", valid);
			}

		} catch (Exception e) {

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
		// Captured per call so the callbacks put back this request's URL for Crashlytics even
		// after another sendRequest has changed lastRequest.
		final String requestText = url.toString();
		Request NMAPREQUEST = new MapRequest(url, params,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						ValidityRequest.this.listener = listener;
						lastRequest = requestText;
						ValidityRequest.this.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ValidityRequest.this.listener = listener;
						lastRequest = requestText;
						ValidityRequest.this.onErrorResponse(error);
					}
				});
		if (AppConstants.enabled) {
			Log.e(TAG, url.toString() + params.toString());
		}
		lastRequest = url.toString();
		// One retry; with multiplier 1.0 the timeouts are 300000 ms, then 600000 ms.
		NMAPREQUEST.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		requestQueue.add(NMAPREQUEST);
	}

}
