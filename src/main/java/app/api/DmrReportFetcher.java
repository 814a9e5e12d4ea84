/*
 * A caller obtains the instance with getInstance and starts a request with sendRequest, which
 * stores the caller's listener and queues the request on the RequestManager queue. Volley then
 * calls onResponse, which passes the body to handleResponse, or onErrorResponse, which maps the
 * HTTP status to a message. A successful reply is a single JSON object whose twelve string fields
 * fill one bean, signalled as "RPD" with an empty message. An empty body gives "ELSE", and any
 * parse failure gives "ERROR".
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
import com.cytevik.model.ReportDmrBean;
import app.config.AppConstants;
import java.util.Map;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import org.json.JSONObject;
import app.session.SessionStore;
import app.state.AppData;

/**
 * Singleton Volley listener that posts a report request and turns the JSON reply into a
 * ReportDmrBean kept in AppData; results reach the screen only through view.onResult.
 */
public class DmrReportFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = DmrReportFetcher.class.getSimpleName();
	public Context context;
	public static DmrReportFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	/**
	 * Reset to an empty bean at the start of each reply and replaced only after a full parse.
	 * After an "ELSE" or "ERROR" it therefore holds empty values, while AppData keeps the last
	 * good report.
	 */
	public ReportDmrBean report;
	public ResponseListener view;
	public String lastRequest = "blank";


	/**
	 * Lazy singleton keyed on the first Context passed: later arguments are ignored, and the
	 * SessionStore helper is built only once.
	 */
	public static DmrReportFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new DmrReportFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public DmrReportFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Errors with no HTTP response (no connection, timeout) skip this block and get the
			// generic server error status in the else branch.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
				// The chain below picks a message by exact code; for example, 502 falls to the
				// last branch and gets serverErrorMessage.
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
			// Any exception thrown in the branches above ends here, and the listener is sent
			// serverErrorMessage instead.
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
			report = new ReportDmrBean();
			if (response.equals("null")
					|| response.equals("") || response.equals("[]")) {
				view.onResult("ELSE", "Data not available at this time");
			} else {
				// Expects a JSON object, not an array: a non-empty array makes this constructor
				// throw, and the caller gets "ERROR". Each getString also throws when its key is
				// absent; the role key is read as "Rolename" with a capital R.
				JSONObject json = new JSONObject(response);

				ReportDmrBean ob = new ReportDmrBean();
				ob.setUser(json.getString("user"));
				ob.setRolename(json.getString("Rolename"));
				ob.setOpeningbal(json.getString("openingbal"));
				ob.setAddbalance(json.getString("addbalance"));
				ob.setBaltransfer(json.getString("baltransfer"));
				ob.setAddoldrefund(json.getString("addoldrefund"));
				ob.setCommission(json.getString("commission"));
				ob.setSurcharge(json.getString("surcharge"));
				ob.setTotalrecharge(json.getString("totalrecharge"));
				ob.setClosingbalance(json.getString("closingbalance"));
				ob.setExpectedclosing(json.getString("expectedclosing"));
				ob.setDiff(json.getString("diff"));
				// Both this field and AppData are updated only after all twelve keys have been
				// read, so a missing key never leaves a half-filled report stored.
				report = ob;
				AppData.reportDmrBean = ob;
				view.onResult("RPD", "");

			}


		} catch (Exception e) {
			view.onResult("ERROR", "Something wrong happening!!");
			// The raw body, not the exception, is sent to Crashlytics, prefixed with the request
			// that produced it.
			FirebaseCrashlytics.getInstance()
					.recordException(new Exception(lastRequest + " " + response));
			if(AppConstants.enabled)
				Log.e(TAG, e.toString());

		}
		if(AppConstants.enabled)
			Log.e(TAG, "Response"+"  :: "+response);
	}
	public void sendRequest(ResponseListener resp, String action,
							Map<String, String> params) {

		// Replaced on every call, so the reply to an earlier request still in flight goes to
		// whichever listener sent last.
		view = resp;
		MapRequest stringRequest;

		stringRequest = new MapRequest(action, params,
				this, this);

		if(AppConstants.enabled)
			Log.e(TAG, action.toString() + params.toString());

		lastRequest = action.toString() + params.toString();

		int socketTimeout = 300000;// 5 minutes - set max time for request

		// Volley's defaults here mean one retry after a timeout, with the timeout doubled to
		// 600000 ms for that attempt.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
