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
 * This is a singleton that reports the server's "valid" field. It does not check the "statuscode"
 * field.
 */
public class ValidityRequest
		implements
			o_2.b_2,
			o_2.a_2 {
	public static final String TAG = "d";

	public n_2 requestQueue;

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
	 * The first Context is kept and later ones are ignored. There is no synchronization.
	 */
	public static ValidityRequest getInstance(Context context) {
		if (instance == null) {
			instance = new ValidityRequest(context);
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
		// This assumes a prior sendRequest has set the listener.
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
			// An empty body, "null" or "[]" maps to "ELSE". A null response maps to "ERROR"
			// through the catch.
			if (response.equals("null") || response.equals("")
					|| response.equals("[]")) {
				listener.onResult("ELSE", "Data not available at this time");
				h_2.b().e(
						new Exception(lastRequest + " " + response));
			} else {
				JSONObject j = new JSONObject(response);
				// If the "valid" key is missing, getString throws and the outcome becomes "ERROR".
				String valid = j.getString("valid");
				// This reuses the tag "PIN", the same as StatusRequest. Listeners cannot tell the
				// two sources apart by tag.
				listener.onResult("PIN", valid);
			}

		} catch (Exception e) {

			listener.onResult("ERROR", "Something wrong happening!!");
			if (AppConstants.enabled) {
				Log.e(TAG, e.toString());
			}
			h_2.b().e(
					new Exception(lastRequest + " " + response));

		}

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
