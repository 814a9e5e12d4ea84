/*
 * Loads the main report. sendRequest queues a request whose reply comes back to onResponse or
 * onErrorResponse on this same instance. handleResponse reads one JSON object into a
 * ReportMainBean, stores it in AppData.reportMainBean and signals "RPM" with an empty message; an
 * empty body signals "ELSE" with a fixed text. HTTP failures become one of the AppConstants
 * messages under "ERROR". Both failed parses and failed requests are recorded to Crashlytics with
 * the text of the last request sent.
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
import com.cytevik.model.ReportMainBean;
import app.config.AppConstants;
import java.util.Map;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import org.json.JSONObject;
import app.session.SessionStore;
import app.state.AppData;

/**
 * Acts as both the success and the error listener for every request it sends, so one instance
 * carries the listener and request text that those callbacks read.
 */
public class MainReportFetcher implements Response.Listener, Response.ErrorListener
{

	public static final String TAG = MainReportFetcher.class.getSimpleName();
	public Context context;
	public static MainReportFetcher instance;
	public static SessionStore helper;
	public RequestQueue requestQueue;
	/**
	 * Starts each reply as an empty bean and holds the parsed bean only after a complete parse.
	 */
	public ReportMainBean report;
	public ResponseListener view;
	/**
	 * Until the first sendRequest, Crashlytics reports carry this placeholder instead of request
	 * text.
	 */
	public String lastRequest = "blank";


	/**
	 * The Context from the first call is kept for the life of the instance; later calls return the
	 * same object whatever they pass.
	 */
	public static MainReportFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new MainReportFetcher(context);
			helper = new SessionStore(context);
		}
		return instance;
	}

	public MainReportFetcher(Context context) {
		this.context = context;
		this.requestQueue = RequestManager.getInstance(context)
				.getRequestQueue();
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		try{
			// Network failures with no HTTP response skip the status message and get the generic
			// server error.
			if((error.networkResponse!=null) && (error.networkResponse.data!=null)){
				// Only 404, 500, 503 and 504 get their own messages; any other code with a body,
				// such as 401, gets serverErrorMessage.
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
		// Recorded whichever branch ran, with the request text and the error's own string.
		FirebaseCrashlytics.getInstance()
				.recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	public void handleResponse(String response) {

		try {
			report = new ReportMainBean();
			// Three bodies count as empty: the literal text "null", an empty string and an empty
			// JSON array.
			if (response.equals("null")
					|| response.equals("") || response.equals("[]")) {
				view.onResult("ELSE", "Data not available at this time");
			} else {
				// A body that is not a JSON object, or that lacks any key read below, throws and
				// is answered with "ERROR"; AppData.reportMainBean then keeps its previous value.
				JSONObject json = new JSONObject(response);

				ReportMainBean ob = new ReportMainBean();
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
				report = ob;
				AppData.reportMainBean = ob;
				view.onResult("RPM", "");

			}


		} catch (Exception e) {
			view.onResult("ERROR", "Something wrong happening!!");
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

		// Each call replaces the listener, so callbacks for any request still pending go to the
		// newest caller.
		view = resp;
		MapRequest stringRequest;

		stringRequest = new MapRequest(action, params,
				this, this);

		if(AppConstants.enabled)
			Log.e(TAG, action.toString() + params.toString());

		lastRequest = action.toString() + params.toString();

		int socketTimeout = 300000;// 5 minutes -- set max time for request

		// Given Volley's defaults of one retry and a multiplier of 1, a timed-out attempt is
		// retried once with a 600000 ms timeout.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
