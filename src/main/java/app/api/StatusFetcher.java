/*
 * Asks the server for a status and passes the reply's "status" string to the caller under the tag
 * "COMP". sendRequest wraps the callbacks in anonymous listeners. These remember which
 * ResponseListener started each request and put it back in the shared view field before delegating
 * to onResponse or onErrorResponse. From there the handling matches the other fetchers: empty
 * bodies give "ELSE", parse failures give "ERROR", and HTTP errors map to AppConstants messages
 * and are recorded to Crashlytics.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.config.AppConstants;
import java.util.Map;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import org.json.JSONObject;
import app.session.SessionStore;

/**
 * Also implements Volley's listener interfaces itself; the wrappers built in sendRequest call
 * these methods on this instance.
 */
public class StatusFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = StatusFetcher.class.getSimpleName();
	public Context context;
	public static StatusFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	public ResponseListener view;
	public String lastRequest = "blank";


	/**
	 * Lazy singleton: only the first Context passed is kept, and the SessionStore helper is built
	 * with it.
	 */
	public static StatusFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new StatusFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public StatusFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Failures with no HTTP response get the generic server error message.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
				// Present only when the server answered. 404, 500, 503 and 504 have their own
				// messages, and every other code gets serverErrorMessage.
				int statuscode = error.networkResponse.statusCode;
				if(statuscode == 404){
					view.onResult("ERROR", AppConstants.notFoundMessage);
				}else if(statuscode == 500){
					view.onResult("ERROR", AppConstants.genericErrorMessage);
				}else if(statuscode == 503){
					view.onResult("ERROR", AppConstants.maintenanceMessage);
				}else if(statuscode == 504){
					view.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
				}else{
					view.onResult("ERROR", AppConstants.serverErrorMessage);
				}
				if(AppConstants.enabled)
					Log.e(TAG, "onErrorResponse"+"  :: "+error.getMessage() );
			}else{
				view.onResult("ERROR", AppConstants.serverErrorMessage);
			}
		}catch(Exception e){
			e.printStackTrace();
			view.onResult("ERROR", AppConstants.serverErrorMessage);
		}
		FirebaseCrashlytics.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	public void handleResponse(String response) {

		try {

			if (response.equals("null")
					|| response.equals("") || response.equals("[]")) {
				view.onResult("ELSE", "Data not available at this time");
			} else {
				// Throws for a body that is not a JSON object, for example a non-empty array, and
				// that body is answered with "ERROR".
				JSONObject json = new JSONObject(response);

				if (response.equals("null")
						|| response.equals("") || response.equals("[]")) {

				} else {

					// getString throws when "status" is absent; the catch then sends "ERROR" and
					// records the raw body. Example: {"status":"done"} reaches the listener as
					// onResult("COMP", "done").
					String statusC = json.getString("status");

					view.onResult("COMP",statusC);

				}
			}

		} catch (Exception e) {
			view.onResult("ERROR", "Something wrong happening!!");
			if(AppConstants.enabled)
				Log.e(TAG, e.toString());
			FirebaseCrashlytics.getInstance()
					.recordException(new Exception(lastRequest + " " + response));

		}
		if(AppConstants.enabled)
			Log.e(TAG, "Response"+"  :: "+response);
	}
	public void sendRequest(ResponseListener resp, String action,
							Map<String, String> params) {

		// Each request keeps its own caller, who gets the reply for that request.
		view = resp;
		// Captured per request, so the reply can be routed back to the listener that asked even if
		// a later sendRequest has replaced view.
		final ResponseListener target = resp;
		MapRequest stringRequest;

		stringRequest = new MapRequest(action, params,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// Restored just before delegating, because handleResponse and
						// onErrorResponse read the shared view field, not the captured one.
						view = target;
						StatusFetcher.this.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The same restore for failures, so error messages also reach the listener
						// that made the request.
						view = target;
						StatusFetcher.this.onErrorResponse(error);
					}
				});

		if(AppConstants.enabled)
			Log.e(TAG, action.toString() + params.toString());

		lastRequest = action.toString() + params.toString();
		int socketTimeout = 300000;// 5 minutes -- set max time for request

		// Volley's default single retry with a multiplier of 1 gives a timed-out request one more
		// attempt, with a 600000 ms timeout.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
