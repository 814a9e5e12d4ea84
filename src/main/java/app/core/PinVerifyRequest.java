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
 * This follows the same singleton pattern as StatusRequest. It shares one listener and one
 * lastRequest across calls.
 */
public class PinVerifyRequest
		implements
			o_2.b_2,
			o_2.a_2 {
	public static final String TAG = "b";

	public n_2 requestQueue;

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
	 * The first Context is kept and later ones are ignored. There is no synchronization.
	 */
	public static PinVerifyRequest getInstance(Context context) {
		if (instance == null) {
			instance = new PinVerifyRequest(context);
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
		// This assumes sendRequest has already set the listener. Otherwise it throws a
		// NullPointerException.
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
			// The "null", "" and "[]" bodies map to "ELSE". A null response throws and maps to
			// "ERROR".
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				h_2.b().e(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				String statuscode = j.getString("statuscode");
				String status = j.getString("status");
				// Success is reported with the tag "PINV", which lets listeners tell it apart from
				// StatusRequest's "PIN".
				if (statuscode.equals("SUCCESS")) {
					listener.onResult("PINV", status);
				} else if (statuscode.equals("FAILED")) {
					// A "FAILED" response passes the server status text through. Any other code
					// gets a fixed message.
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
			h_2.b().e(
					new Exception(lastRequest + " " + response));

		}

		// This runs whether or not parsing succeeded.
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
		// This sets a 5 minute timeout, 1 retry and a backoff multiplier of 1.0.
		NMAPREQUEST.R(new e_2(300000, 1, 1.0F));
		requestQueue.a(NMAPREQUEST);
	}

}
