package app.core;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import c3.e_2;
import c3.m_2;
import c3.n_2;
import c3.o_2;
import c3.t_2;

import java.util.Map;

import org.json.JSONObject;

import z7.h_2;

/**
 * This is a lazily created singleton that serves one request at a time. The listener and
 * lastRequest are overwritten by each sendRequest call.
 */
public class StatusRequest
		implements
			o_2.b_2,
			o_2.a_2 {
	public static final String TAG = "a";

	public n_2 requestQueue;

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
	 * The first Context wins, and later calls ignore their argument. This is not thread-safe,
	 * because two first calls can each create an instance.
	 */
	public static StatusRequest getInstance(Context context) {
		if (instance == null) {
			instance = new StatusRequest(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	@Override
	public void a(Object response) {
		String responseString = (String) response;
		parseResponse(responseString);
	}

	@Override
	public void b(t_2 error) {
		// Any transport failure reports "ERROR" to the last listener set. This throws if nothing
		// has been sent yet.
		listener.onResult("ERROR",
				"Please Check The Internet Connection.. Internet Connection is slow.");
		if (AppConstants.enabled) {
			Log.e(TAG, "onErrorResponse  :: " + error.toString());
		}
		h_2.b().e(
				new Exception(lastRequest + " " + error.toString()));
	}

	public void parseResponse(String response) {
		try {
			// The checks for "null", "" and "[]" are treated as no data. A null response would
			// throw inside the try and end up as "ERROR".
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				h_2.b().e(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				String statuscode = j.getString("statuscode");
				String status = j.getString("status");
				// On success the result is tagged "PIN" rather than the raw status code. Listeners
				// branch on that tag.
				if (statuscode.equals("SUCCESS")) {
					listener.onResult("PIN", status);
				} else if (statuscode.equals("FAILED")) {
					listener.onResult(statuscode, status);
				} else {
					// For any other status code, that code is passed through together with a
					// generic message.
					listener.onResult(statuscode, "Data not available at this time");
				}
			}

		} catch (Exception e) {

			listener.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
			h_2.b().e(
					new Exception(lastRequest + " " + response));

		}

		// This runs after both the success and failure paths.
		if (AppConstants.enabled) {
			Log.e(TAG, "Response  :: " + response);
		}
	}

	public void sendRequest(ResponseListener listener, String url,
			Map params) {
		this.listener = listener;
		m_2 NMAPREQUEST = new MapRequest(url, params, this, this);
		if (AppConstants.enabled) {
			Log.e(TAG, url.toString() + params.toString());
		}
		lastRequest = url.toString() + params.toString();
		// This sets a 300000 ms (5 minute) timeout with 1 retry and a backoff multiplier of 1.0.
		NMAPREQUEST.R(new e_2(300000, 1, 1.0F));
		requestQueue.a(NMAPREQUEST);
	}

}
