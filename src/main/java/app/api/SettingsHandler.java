/*
 * Loads app-wide settings from the server and spreads them across the session store and several
 * global holders. A caller gets the shared instance through getInstance, which also creates the
 * static store, then calls sendRequest with a listener, URL and params. Volley calls back
 * onResponse, which passes the body to handleSettings. handleSettings reads the general fields and
 * up to five optional transfer-limit blocks, then saves the general fields and block names through
 * store.saveSettingsSession. It then assigns the limit objects to LimitHolder, SharedData,
 * BeneficiaryHolder and AppData, stores the raw JSON, and finally reports SET. Errors follow
 * onErrorResponse and reach the same listener as ERROR.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.holder.BeneficiaryHolder;
import app.config.AppConstants;
import app.limits.LimitHolder;
import listener.ResponseListener;
import app.model.PaymentModeLimits;
import app.net.MapRequest;
import app.net.RequestManager;
import app.rbl.SettingsStore;
import app.session.SessionStore;
import app.spais.LimitDetails;
import app.state.AppData;
import app.state2.SharedData;
import bank.model.TransferLimit;

import com.cytevik.model.EkoModel;

import java.util.Map;

import org.json.JSONObject;

public class SettingsHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "o0";
    public RequestQueue requestQueue;
    public Context context;
    public static SettingsHandler instance;
    /**
     * handleSettings writes through this store, and only getInstance sets it. A handler built with
     * the public constructor alone would find it unset.
     */
    public static SessionStore store;
    public ResponseListener listener;
    /**
     * These five limit objects are replaced with empty instances at the start of each
     * handleSettings call. After a successful parse they are published to the global holders.
     */
    public LimitDetails spaisDmr;
    public SettingsStore rblDmr;
    public PaymentModeLimits ipayDmr;
    public EkoModel ekoDmr;
    public TransferLimit clareDmr;
    /**
     * Each name starts as "IMPS" and is not reset per response. A name read from an earlier
     * response stays in use when a later response omits that block.
     */
    public String spaisName = "IMPS";
    public String ekoName = "IMPS";
    public String clareName = "IMPS";
    public String rblName = "IMPS";
    public String ipayName = "IMPS";

    public SettingsHandler(Context context)
    {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call decides the Context for both the handler and the static store. Later calls
     * return the same objects.
     */
    public static SettingsHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SettingsHandler(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(Object response)
    {
        // The String cast runs outside handleSettings' try block, so a non-String body throws
        // here.
        handleSettings((String) response);
    }

    /**
     * Error callback. When the error carries both error.networkResponse and error.networkResponse.data the listener gets a status-specific message.
     * Otherwise the listener gets the generic server text, and the failure is still passed to FirebaseCrashlytics below.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            if (error.networkResponse != null)
            {
                if (error.networkResponse.data != null)
                {

                    // Maps the status in error.networkResponse.statusCode to a user message: 404, 500, 503 and 504 each
                    // get their own text, and every other code gets the generic server text.
                    switch (error.networkResponse.statusCode)
                    {
                        case 404:
                            listener.onResult("ERROR", AppConstants.notFoundMessage);
                            break;
                        case 500:
                            listener.onResult("ERROR", AppConstants.genericErrorMessage);
                            break;
                        case 503:
                            listener.onResult("ERROR", AppConstants.maintenanceMessage);
                            break;
                        case 504:
                            listener.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                            break;
                        default:
                            listener.onResult("ERROR", AppConstants.serverErrorMessage);
                            break;
                    }

                    if (AppConstants.enabled)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                } else
                    listener.onResult("ERROR", AppConstants.serverErrorMessage);
            } else
                listener.onResult("ERROR", AppConstants.serverErrorMessage);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConstants.serverErrorMessage);

        }
        // Runs on every error path. It tags the
        // report with the last URL and params sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +  error.toString()));
    }


    /**
     * Starts as "blank" and is replaced by url plus params.toString() on each sendRequest.
     */
    public String lastRequest = "blank";


    public void handleSettings(String response)
    {
        try
        {
            // Fresh objects per response, so a block missing from this response is published as an
            // empty object rather than keeping the previous values.
            spaisDmr = new LimitDetails();
            rblDmr = new SettingsStore();
            ipayDmr = new PaymentModeLimits();
            ekoDmr = new EkoModel();
            clareDmr = new TransferLimit();
            // The whole body must be a JSON object. Anything else throws and goes to the catch
            // block.
            JSONObject settingsOb = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]")))
            {
                // All seventeen general keys below are required. One missing key throws before any
                // setting is saved or published.
                String websiteName = settingsOb.getString("websitename");
                String supportContact = settingsOb.getString("supportcontact");
                String supportEmail = settingsOb.getString("supportemail");
                String supportAddress = settingsOb.getString("supportaddress");
                String supportHrs = settingsOb.getString("supporthrs");
                String showBackground = settingsOb.getString("showbackground");
                String backgroundImagePath = settingsOb.getString("backgroundimagepath");
                String isUsernameMobileNumber = settingsOb.getString("isusernamemobilenumber");
                String supportCallButtonNumber = settingsOb.getString("supportcallbuttonnumber");
                String checkGst = settingsOb.getString("checkgst");
                String forceGst = settingsOb.getString("forcegst");
                String gstFieldsReadOnly = settingsOb.getString("gstfieldsreadonly");
                String allowGstSkip = settingsOb.getString("allowgstskip");
                String whatsappNumber = settingsOb.getString("whatsappnumber");
                String enablePin = settingsOb.getString("enablepin");
                String enablePinForFundTransfer = settingsOb.getString("enablepinforfundtransfer");
                String enablePinForLogin = settingsOb.getString("enablepinforlogin");

                // A block is read only when its key exists and its value is not JSON null.
                // getString turns a JSON null into the text "null", so that case leaves the empty
                // LimitDetails in place.
                if (settingsOb.has("spaisadmr"))
                    if (!settingsOb.getString("spaisadmr").equals("null"))
                {
                    JSONObject spaisObj = settingsOb.getJSONObject("spaisadmr");
                    // The name goes to spaisName, which saveSettingsSession persists, and also
                    // into the limit object.
                    spaisName = spaisObj.getString("name");
                    spaisDmr.setName(spaisObj.getString("name"));
                    spaisDmr.setMinamt(spaisObj.getString("minamt"));
                    spaisDmr.setMaxamt(spaisObj.getString("maxamt"));
                    spaisDmr.setDisplaymessage(spaisObj.getString("displaymessage"));
                    spaisDmr.setValidationmessage(spaisObj.getString("validationmessage"));
                }
                // Same key-present, non-null rule as above. Each of its five fields is required
                // once the block is read.
                if (settingsOb.has("rbldmr"))
                    if (!settingsOb.getString("rbldmr").equals("null"))
                {
                    JSONObject rblObj = settingsOb.getJSONObject("rbldmr");
                    rblName = rblObj.getString("name");
                    rblDmr.setName(rblObj.getString("name"));
                    rblDmr.setMinamt(rblObj.getString("minamt"));
                    rblDmr.setMaxamt(rblObj.getString("maxamt"));
                    rblDmr.setDisplaymessage(rblObj.getString("displaymessage"));
                    rblDmr.setValidationmessage(rblObj.getString("validationmessage"));
                }
                // Same rule, filling the PaymentModeLimits object and ipayName.
                if (settingsOb.has("ipaydmr"))
                    if (!settingsOb.getString("ipaydmr").equals("null"))
                {
                    JSONObject ipayObj = settingsOb.getJSONObject("ipaydmr");
                    ipayName = ipayObj.getString("name");
                    ipayDmr.setName(ipayObj.getString("name"));
                    ipayDmr.setMinamt(ipayObj.getString("minamt"));
                    ipayDmr.setMaxamt(ipayObj.getString("maxamt"));
                    ipayDmr.setDisplaymessage(ipayObj.getString("displaymessage"));
                    ipayDmr.setValidationmessage(ipayObj.getString("validationmessage"));
                }
                // Same rule, filling the EkoModel and ekoName.
                if (settingsOb.has("ekodmr"))
                    if (!settingsOb.getString("ekodmr").equals("null"))
                {
                    JSONObject ekoObj = settingsOb.getJSONObject("ekodmr");
                    ekoName = ekoObj.getString("name");
                    ekoDmr.setName(ekoObj.getString("name"));
                    ekoDmr.setMinamt(ekoObj.getString("minamt"));
                    ekoDmr.setMaxamt(ekoObj.getString("maxamt"));
                    ekoDmr.setDisplaymessage(ekoObj.getString("displaymessage"));
                    ekoDmr.setValidationmessage(ekoObj.getString("validationmessage"));
                }
                // Same rule, except this block has a sixth required key, transfermodes, stored
                // through setCode.
                if (settingsOb.has("claredmr"))
                    if (!settingsOb.getString("claredmr").equals("null"))
                {
                    JSONObject clareObj = settingsOb.getJSONObject("claredmr");
                    clareName = clareObj.getString("name");
                    clareDmr.setName(clareObj.getString("name"));
                    clareDmr.setMinamt(clareObj.getString("minamt"));
                    clareDmr.setMaxamt(clareObj.getString("maxamt"));
                    clareDmr.setDisplaymessage(clareObj.getString("displaymessage"));
                    clareDmr.setValidationmessage(clareObj.getString("validationmessage"));
                    clareDmr.setCode(clareObj.getString("transfermodes"));
                }


                // Runs only after every block has parsed. If a later block throws, nothing is
                // saved, but a name field set by an earlier block in the same call keeps its new
                // value.
                store.saveSettingsSession(websiteName, supportContact, supportEmail, supportAddress, supportHrs,
                        showBackground, backgroundImagePath, checkGst, forceGst,
                        gstFieldsReadOnly, allowGstSkip, isUsernameMobileNumber,
                        spaisName, ekoName, clareName, ipayName, supportCallButtonNumber, whatsappNumber,
                        enablePin , enablePinForFundTransfer, enablePinForLogin);

                // The global holders take the new objects only on full success. A failed parse
                // leaves the previous limits in place.
                LimitHolder.spaisLimits = spaisDmr;
                SharedData.settingsStore = rblDmr;
                BeneficiaryHolder.limitInfo = ipayDmr;
                AppData.ekoModel = ekoDmr;
                AppData.settings = clareDmr;

                // Keeps the raw response text alongside the individual fields saved above.
                store.setSettingsJson(response);

                // Called last, so the listener sees the store and global holders already updated.
                listener.onResult("SET", "Setting");
            } else
                listener.onResult("ELSE", "Data not available at this time");

        }
        catch (Exception ex)
        {
            // Any parse failure sends ERROR with a fixed text and reports the raw body together
            // with lastRequest.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.enabled)
                Log.e(TAG, ex.toString());
        }

        if (AppConstants.enabled)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, Map params)
    {
        // Overwrites the shared listener, so a reply to an earlier request still pending is
        // delivered to this caller.
        this.listener = listener;

        Request objectRequest = new MapRequest(url, params, this, this);

        if (AppConstants.enabled)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();
        // Volley retry policy: 300000 ms timeout, one retry, multiplier 1.0. The retry's timeout
        // becomes 600000 ms, about fifteen minutes in total at worst.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1,
                1.0f));
        requestQueue.add(objectRequest);
    }
}
