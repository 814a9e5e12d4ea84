/*
 * Requests a user profile, reduces the JSON object reply to four name fields, and hands them to
 * the listener as a compact JSON string. request stores the listener and description, then queues
 * a MapRequest that calls back onResponse or onErrorResponse on the shared instance. parseProfile
 * reads statuscode and status. On SUCCESS it copies username, firstname, lastname and outletname
 * from the data object, defaulting each absent one to an empty string. It makes a single attempt
 * with no retry, and reports the result codes "200", "201", the server's own code, "ELSE" or
 * "ERROR".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import listener.ResponseListener;
import app.net.MapRequest;
import app.net.RequestManager;
import app.session.SessionStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ProfileLoader implements Response.Listener, Response.ErrorListener {

    public static SessionStore helper;
    public static ProfileLoader instance;
    public static final String TAG = "v";

    public ResponseListener listener;
    public RequestQueue requestQueue;
    public Context context;
    public String requestDescription="blank";

    public ProfileLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only. The first Context passed is the one
     * kept.
     */
    public static ProfileLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileLoader(context);
            helper = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Expects MapRequest to deliver a String body, or the cast throws ClassCastException.
        parseProfile((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = AppConstants.serverErrorMessage;
        try {
            // With no HTTP body available, the listener receives the generic server error
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Maps 404, 500, 503 and 504 to their own messages. Any other status with a body
                // gets the server error message.
                if (error.networkResponse.statusCode == 404 ) {
                    errorMsg = AppConstants.notFoundMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 500) {
                    errorMsg = AppConstants.genericErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 503) {
                    errorMsg = AppConstants.maintenanceMessage;
                    listener.onResult("ERROR", errorMsg);
                } else if (error.networkResponse.statusCode == 504) {
                    errorMsg = AppConstants.gatewayTimeoutMessage;
                    listener.onResult("ERROR", errorMsg);
                } else {
                    errorMsg = AppConstants.serverErrorMessage;
                    listener.onResult("ERROR", errorMsg);
                }
                // Logged only when AppConstants.enabled is true.
                if (AppConstants.enabled) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the server error message if anything in the branches above throws.
            errorMsg = AppConstants.serverErrorMessage;
            listener.onResult("ERROR", errorMsg);
        }
        // Runs after whichever branch handled the error, with the latest request description.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription+" "+error.toString()));
    }

    public void parseProfile(String response) {
        try {
            String firstNameX;
            String lastNameX;
            String usernameX;
            String outletnameX;

            // The body is parsed before the literal check, so "", "null" and "[]" throw here and
            // give ERROR. Of the checked values, only "{}" can reach the ELSE branch.
            JSONObject profileInfo = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]") && !response.equals("{}")) {
                // Both keys are read before statuscode is tested, so a reply without status throws
                // even when its code is SUCCESS.
                String statuscode = profileInfo.getString("statuscode");
                String statusInfo = profileInfo.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    if (profileInfo.has("data")) {
                        // getString returns the data value as text, whether it is a nested object
                        // or a string holding JSON, and either form parses here.
                        JSONObject objdata = new JSONObject(profileInfo.getString("data"));
                        if (objdata.has("username")) {
                            usernameX = objdata.getString("username");
                        } else {
                            usernameX = "";
                        }
                        if (objdata.has("firstname")) {
                            firstNameX = objdata.getString("firstname");
                        } else {
                            firstNameX = "";
                        }
                        if (objdata.has("lastname")) {
                            lastNameX = objdata.getString("lastname");
                        } else {
                            lastNameX = "";
                        }
                        if (objdata.has("outletname")) {
                            outletnameX = objdata.getString("outletname");
                        } else {
                            outletnameX = "";
                        }
                        // Gson keeps insertion order. With only username "a1" present, the
                        // listener gets
                        // {"firstname":"","lastname":"","username":"a1","outletname":""}.
                        JsonObject resultJson = new JsonObject();

                        resultJson.addProperty("firstname", firstNameX);
                        resultJson.addProperty("lastname", lastNameX);
                        resultJson.addProperty("username", usernameX);
                        resultJson.addProperty("outletname", outletnameX);
                        listener.onResult("200", resultJson.toString());
                    } else {
                        // A SUCCESS reply without a data key is reported with code 201.
                        listener.onResult("201", "Data not available at this time");
                    }
                } else {
                    // Any code other than SUCCESS, for example FAILED, is passed through with the
                    // server's status text.
                    listener.onResult(statuscode, statusInfo);
                }
            } else {
                listener.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Sends the raw body with the request description, so the unparseable reply can be
            // seen.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (AppConstants.enabled) {
                Log.e(TAG, ex.toString());
            }
        }
        // Logs the body after both success and failure paths, when AppConstants.enabled is true.
        if (AppConstants.enabled) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void request(ResponseListener listener, String requestUrl, Map<String, String> params) {
        this.listener = listener;
        // Used by both Crashlytics reports. A later request call replaces it for replies still
        // pending.
        requestDescription = requestUrl.toString() + params.toString();
        Request jsObjRequest = new MapRequest(requestUrl, params, this, this);
        if (AppConstants.enabled) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        // One attempt only: a 300000 ms timeout, zero retries and no backoff.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(jsObjRequest);
    }

}
