/*
 * Fetches a bank list over Volley and stores the parsed name and IFSC pairs in AppData.bankList. A
 * caller gets the shared instance from getInstance and then calls send with a listener, a URL and
 * parameters. send queues a MapRequest whose success and error callbacks both come back to this
 * object. onResponse passes the body to handleResponse, and onErrorResponse turns HTTP status
 * codes into AppConstants messages for the listener. Each send overwrites callback and
 * lastRequest, and whichever reply arrives next reads them.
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
import app.state.AppData;

import com.cytevik.model.BankListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListHandler implements Response.Listener,
		Response.ErrorListener {

	public static final String TAG = "b";
	public Context context;
	/**
	 * Holds the latest URL plus parameters as text, which is added to AppLogger records. It stays
	 * "blank" until the first send.
	 */
	public String lastRequest = "blank";

	public static BankListHandler instance;
	public RequestQueue requestQueue;
	public static SessionStore cache;
	public ResponseListener callback;
	public List banks;

	public BankListHandler(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	/**
	 * The Context from the first call is kept. Later calls return the same instance and ignore
	 * their argument. The static cache is set only during that first creation.
	 */
	public static BankListHandler getInstance(Context context) {
		if (instance == null) {
			instance = new BankListHandler(context);
			cache = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * The cast assumes MapRequest delivers a String body. Any other type throws ClassCastException
	 * before handleResponse runs.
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
			// A null networkResponse means Volley got no HTTP reply, as with a timeout or a failed
			// connection. That case gets serverErrorMessage.
			if (networkResponse != null) {
				// When a reply exists but its data is null, no onResult call happens here and only
				// the AppLogger record below runs.
				if (networkResponse.data != null) {
					int statusCode = networkResponse.statusCode;
					// Example: a 503 reply gives onResult("ERROR", maintenanceMessage). An
					// unlisted code such as 401 falls to the last branch and gives
					// serverErrorMessage.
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
						Log.e(BankListHandler.TAG,
								"onErrorResponse  :: " + error.getMessage());
					}
				}
			} else {
				this.callback.onResult("ERROR",
						AppConstants.serverErrorMessage);
			}
		} catch (Exception e) {
			// This fallback calls the listener again, so send must have set callback before any
			// reply arrives.
			e.printStackTrace();
			this.callback.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		// This runs after whichever branch above ran and logs the request text together with the
		// Volley error.
		AppLogger
				.getInstance()
				.recordException(new Exception(this.lastRequest + " " + error.toString()));
	}

	// Parses the bank list into AppData; the listener is only called on failure
	public void handleResponse(String response) {
		try {
			// The list is replaced before parsing. A parse that fails halfway leaves banks partly
			// filled, while AppData.bankList keeps its earlier value.
			this.banks = new ArrayList();
			// For a body of "null", "" or "[]", nothing is parsed and AppData.bankList is left as
			// it was.
			if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
				// A body that is not a JSON array throws here and control goes to the catch.
				final JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); ++i) {
					final JSONObject json = jsonArray.getJSONObject(i);
					final BankListBean bean = new BankListBean();
					// Both keys are required, because getString throws when a key is missing.
					// Example: [{"bankname":"A","ifsc":"B"}] yields one bean with bankname A and
					// ifsc B.
					bean.setBankname(json.getString("bankname"));
					bean.setIfsc(json.getString("ifsc"));
					banks.add(bean);
				}
				// The assignment happens only after every element has parsed, so readers never see
				// a half-built list.
				AppData.bankList = banks;
			}
		} catch (Exception e) {
			this.callback.onResult("ERROR", "Something wrong happening!!");
			AppLogger.getInstance().recordException(new Exception(this.lastRequest + " " + response));
			if (AppConstants.enabled) {
				Log.e(BankListHandler.TAG, e.toString());
			}
		}
		// The raw body is logged on both the success and the failure path, but only when
		// AppConstants.enabled is set.
		if (AppConstants.enabled) {
			Log.e(BankListHandler.TAG, "Response  :: " + response);
		}
	}

	public void send(ResponseListener listener, String URL,
			Map params) {
		// The queued request reports to this object rather than to the listener. An earlier
		// request still pending will therefore report to this newest listener.
		this.callback = listener;
		Request request = new MapRequest(URL, params, this, this);
		if (AppConstants.enabled) {
			Log.e(BankListHandler.TAG, URL.toString() + params.toString());
		}
		lastRequest = URL.toString() + params.toString();
		// DefaultRetryPolicy allows 300000 ms and one retry. With multiplier 1.0, Volley adds the
		// current timeout to itself, so the retry waits up to 600000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		this.requestQueue.add(request);
	}

}
