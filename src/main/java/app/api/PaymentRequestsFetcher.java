/*
 * Fetches a list of payment requests. sendRequest stores the caller's listener and queues the
 * request, and Volley returns the reply to onResponse or onErrorResponse on the same instance.
 * handleResponse turns a JSON array into RequestsListBean objects, publishes them as
 * AppData.requestsList and signals "REQ" with "Load". An empty reply also sets
 * AppData.requestsList to an empty list before signalling "ELSE", whereas a parse failure leaves
 * it unchanged. Error replies are mapped to AppConstants messages and recorded to Crashlytics with
 * the last request text.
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
import com.cytevik.model.RequestsListBean;
import app.config.AppConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import org.json.JSONArray;
import org.json.JSONObject;
import app.session.SessionStore;
import app.state.AppData;

/**
 * One instance serves as both listeners for the requests it queues, so the callbacks share its
 * view and lastRequest fields.
 */
public class PaymentRequestsFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = PaymentRequestsFetcher.class.getSimpleName();
	public Context context;
	public static PaymentRequestsFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	/**
	 * Rebuilt on each reply and assigned to AppData as this same object.
	 */
	public List requests;
	public ResponseListener view;
	public String lastRequest = "blank";

	/**
	 * The first Context given is the one kept; later calls return that instance and ignore their
	 * own Context.
	 */
	public static PaymentRequestsFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentRequestsFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public PaymentRequestsFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Failures with no HTTP response get the generic server error message.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
				// Reached only when the error carries a response body. 404, 500, 503 and 504 each
				// map to their own message, and any other code maps to serverErrorMessage.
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
		// Runs for every error, after the listener has been told.
		FirebaseCrashlytics.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}
	@Override
	public void onResponse(Object response) {
		// Volley must deliver a String here; the cast is outside the parsing try block.
		handleResponse((String) response);
	}

	public void handleResponse(String response) {

		try {
			requests = new ArrayList();
			if (response.equals("null")
					|| response.equals("") || response.equals("[]")) {
				// The empty list is published, so AppData no longer holds rows from an earlier
				// load.
				AppData.requestsList = requests;
				view.onResult("ELSE", "No Payment Requests");
			} else {
				// Every row must carry all eleven keys read below. A missing key throws, the catch
				// reports "ERROR", and AppData.requestsList keeps whatever it held before.
				// Example: an array of three complete rows yields three beans and one "REQ"
				// callback.
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					RequestsListBean ob = new RequestsListBean();
					ob.setPrid(jsonObject.getString("prid"));
					ob.setUsername(jsonObject.getString("username"));
					ob.setName(jsonObject.getString("name"));
					ob.setPaymentmode(jsonObject.getString("paymentmode"));
					ob.setPaymentmodeid(jsonObject.getString("paymentmodeid"));
					ob.setTimestamp(jsonObject.getString("timestamp"));
					ob.setType(jsonObject.getString("type"));
					ob.setAmt(jsonObject.getString("amt"));
					ob.setBankid(jsonObject.getString("bankid"));
					ob.setBank(jsonObject.getString("bank"));
					ob.setAccountnumber(jsonObject
							.getString("accountnumber"));
					requests.add(ob);
				}
				AppData.requestsList = requests;
				view.onResult("REQ", "Load");

			}
		} catch (Exception e) {
			view.onResult("ERROR", "Something wrong happening!!");
			FirebaseCrashlytics.getInstance()
					.recordException(new Exception(lastRequest + " " + response));
			if(AppConstants.enabled)
				Log.e(TAG, e.toString());

		}
		// Logged after the try, so every body, parsed or not, appears in the debug log.
		if(AppConstants.enabled)
			Log.e(TAG, "Response"+"  :: "+response);
	}
	public void sendRequest(ResponseListener resp, String action,
							Map<String, String> params) {

		// Replaced on each call, so a reply to an older pending request goes to the latest
		// listener.
		view = resp;
		MapRequest stringRequest;

		stringRequest = new MapRequest(action, params,
				this, this);

		if(AppConstants.enabled)
			Log.e(TAG, action.toString() + params.toString());

		lastRequest = action.toString() + params.toString();

		int socketTimeout = 300000;// 5 minutes -- set max time for request

		// With Volley's default single retry and a multiplier of 1, a timeout leads to one more
		// attempt, allowed 600000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
