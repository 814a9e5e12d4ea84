/*
 * Sends a request built from an action and a parameter map through the queue obtained from
 * RequestManager, and turns the reply, a JSON array of rows, into DMRHistoryBean objects. A caller
 * gets the instance with getInstance and then calls sendRequest with its ResponseListener. Volley
 * then calls onResponse or onErrorResponse on this same instance, and every outcome reaches that
 * listener's onResult under a tag such as "ELSE" or "ERROR". The listener, the last request text
 * and the parsed list are fields of the one shared instance, so each sendRequest replaces what the
 * previous one left.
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
import com.cytevik.model.DMRHistoryBean;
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
 * Singleton Volley listener that loads DMR history rows into AppData.historyList and tells the
 * view with "HISTORY".
 */
public class DmrHistoryFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = DmrHistoryFetcher.class.getSimpleName();
	public Context context;
	public static DmrHistoryFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	/**
	 * Rebuilt on each reply, and handed to AppData only after every row has parsed.
	 */
	public List requests;
	public ResponseListener view;
	/**
	 * Text of the latest action plus params, attached to Crashlytics reports; it reads "blank"
	 * until the first sendRequest.
	 */
	public String lastRequest = "blank";

	/**
	 * Lazy singleton: the Context from the first call is kept, and later calls ignore their
	 * argument. The SessionStore helper is created only with that first instance.
	 */
	public static DmrHistoryFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new DmrHistoryFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public DmrHistoryFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Errors with no HTTP response get the generic server error message.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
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
		// Runs after every branch above, so each failed request is recorded with the request text
		// that produced it.
		FirebaseCrashlytics.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(Object response) {
		// Expects Volley to deliver the body as a String; the cast is outside handleResponse's try
		// block.
		handleResponse((String) response);
	}

	public void handleResponse(String response) {

		try {
			// A new list each time, but on an empty reply AppData.historyList keeps the last
			// loaded list.
			requests = new ArrayList();
			if (response.equals("null")
					|| response.equals("") || response.equals("[]")) {
				view.onResult("ELSE", "Data not available at this time");
			} else {
				// A row missing any key read below makes getString throw, which lands in the
				// catch. Because AppData is assigned after the loop, a partly parsed reply leaves
				// the previous list in place. Example: a two-row array with both rows complete
				// yields a list of two beans and one "HISTORY" callback.
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					DMRHistoryBean ob = new DMRHistoryBean();
					ob.setSummary(jsonObject.getString("summary"));
					ob.setDeduction(jsonObject.getString("deduction"));
					ob.setAmt(jsonObject.getString("amt"));
					ob.setBalance(jsonObject.getString("balance"));
					ob.setStatus(jsonObject.getString("status"));
					ob.setTimestamp(jsonObject.getString("timestamp"));
					ob.setIsrefundrequest(jsonObject.getString("isrefundrequest"));
					ob.setIsrefundprocessed(jsonObject.getString("isrefundprocessed"));
					ob.setOpname(jsonObject.getString("opname"));
					ob.setMn(jsonObject.getString("mn"));
					ob.setTranid(jsonObject.getString("tranid"));
					ob.setOptranid(jsonObject.getString("optranid"));
					requests.add(ob);
				}
				AppData.historyList = requests;
				view.onResult("HISTORY", "Load");
			}


		} catch (Exception e) {
			view.onResult("ERROR", "Something wrong happening!!");
			if(AppConstants.enabled)
				Log.e(TAG, e.toString());
			FirebaseCrashlytics.getInstance()
					.recordException(new Exception(lastRequest + " " + response));

		}
		// Logged after the try, so the raw body is written for empty, parsed and failed replies
		// alike.
		if(AppConstants.enabled)
			Log.e(TAG, "Response"+"  :: "+response);
	}
	public void sendRequest(ResponseListener resp, String action,
							Map<String, String> params) {

		// Overwritten on each call, so replies go to the listener from the most recent
		// sendRequest.
		view = resp;
		MapRequest stringRequest;

		stringRequest = new MapRequest(action, params,
				this, this);

		if(AppConstants.enabled)
			Log.e(TAG, action.toString() + params.toString());

		lastRequest = action.toString() + params.toString();

		int socketTimeout = 300000;// 5 minutes -- set max time for request

		// With Volley's default of one retry and a backoff multiplier of 1, a first attempt that
		// times out is retried once, with its timeout grown to 600000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
