/*
 * Sends a status request and forwards the server's own "statuscode" value as the result tag, so
 * callers receive tags such as "SUCCESS" or "FAILED" rather than a fixed tag. sendRequest stores
 * the caller's listener and queues the request. Volley then calls onResponse, which passes the
 * body to handleResponse, or onErrorResponse, which maps HTTP failures to AppConstants messages
 * under "ERROR". Failures in either path are recorded to Crashlytics with the last request text.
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
 * Serves as its own Volley success and error listener, so those callbacks read the view and
 * lastRequest fields set by the latest sendRequest.
 */
public class TransferStatusFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = TransferStatusFetcher.class.getSimpleName();
	public Context context;
	public static TransferStatusFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	public ResponseListener view;
	public String lastRequest = "blank";

	
	/**
	 * Returns one shared instance; the Context from the first call is kept, and the SessionStore
	 * helper is built only then.
	 */
	public static TransferStatusFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new TransferStatusFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public TransferStatusFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Errors with no HTTP response are passed to the view as a server error.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
				// Reached only when a body is present. 404, 500, 503 and 504 map to their own
				// messages, and any other code maps to serverErrorMessage.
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
		// Recorded for every error branch, after the listener has been told.
		FirebaseCrashlytics.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	public void handleResponse(String response){

		try{


			if( response.equals("null") || response.equals("") || response.equals("[]")){
				view.onResult("ELSE", "Data not available at this time");
			}else{
				JSONObject json = new JSONObject(response);

				// Both keys are read before any branch, so a reply missing "status" ends in
				// "ERROR" even when its code would not use the status text.
				String statuscode = json.getString("statuscode");
				String status = json.getString("status");
				// The comparison is exact and case-sensitive, so "success" in lower case falls to
				// the last branch.
				if(statuscode.equals("SUCCESS")){
					view.onResult(statuscode, status);
				}else if(statuscode.equals("FAILED")){
					view.onResult(statuscode, status);
				}
				else{

					// Example: {"statuscode":"PENDING","status":"x"} reaches the listener as
					// onResult("PENDING", "Data not available at this time"), dropping the
					// server's status text.
					view.onResult(statuscode, "Data not available at this time");
				}


			}


		}catch(Exception e){
			view.onResult("ERROR", "Something wrong happening!!");
			if(AppConstants.enabled)
				Log.e(TAG, e.toString());
			FirebaseCrashlytics.getInstance()
					.recordException(new Exception(lastRequest + " " + response));
		}

		if(AppConstants.enabled)
			Log.e(TAG, "Response"+"  :: "+response);
	}
	/**
	 * loginUrl takes the place that action has in the other fetchers. It is passed to MapRequest,
	 * logged, and kept with the params as lastRequest.
	 */
	public void sendRequest(ResponseListener resp,String loginUrl,Map<String,String> params) 
	{
		
		// Replaced on every call, so a reply to an earlier pending request goes to the latest
		// listener.
		view = resp;
		MapRequest stringRequest;


		stringRequest = new MapRequest(loginUrl, params, this, this);
			
	          if(AppConstants.enabled)
				Log.e(TAG, loginUrl.toString() + params.toString());

			lastRequest = loginUrl.toString() + params.toString();

			int socketTimeout = 300000;// 5 minutes -- set max time for request

			// Volley's default single retry and a multiplier of 1 allow one retry after a timeout,
			// with the timeout doubled to 600000 ms.
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			stringRequest.setRetryPolicy(policy);
			requestQueue.add(stringRequest);
	}
}
