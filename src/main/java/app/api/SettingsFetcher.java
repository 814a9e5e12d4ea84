/*
 * Downloads the app settings object and spreads it over several places. Support details and
 * feature flags go to SessionStore.saveSettingsSession. Five per-provider limit sections go into
 * holder objects published on static fields. The whole raw reply is saved with setSettingsJson.
 * Nothing in this class calls the listener, so callers learn of new settings by reading those
 * stores. Network errors are only logged, and only when AppConstants.enabled is set.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.EkoModel;

import listener.ResponseListener;
import bank.model.TransferLimit;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import app.config.AppConstants;
import app.model.PaymentModeLimits;
import app.holder.BeneficiaryHolder;
import app.net.MapRequest;
import app.net.RequestManager;
import app.rbl.SettingsStore;
import app.state2.SharedData;
import app.session.SessionStore;
import app.spais.LimitDetails;
import app.limits.LimitHolder;
import app.state.AppData;

import java.util.Map;

import org.json.JSONObject;

public class SettingsFetcher implements Response.Listener, Response.ErrorListener{

    public static final String TAG = "e";
    public static SettingsFetcher instance;
    public RequestQueue requestQueue;
    public Context context;
    public ResponseListener listener;
    public static SessionStore database;

    /**
     * Holders for the five provider sections. Each parse replaces all five with fresh objects
     * before reading, so a section absent from the reply publishes an empty holder.
     */
    public LimitDetails spAdmrBean;
    public SettingsStore rblDmrBean;
    public PaymentModeLimits ipayDmrBean;
    public EkoModel ekoDmrBean;
    public TransferLimit clarityDmrBean;
    /**
     * Provider names default to IMPS and change only when their section is present. These fields
     * outlive a parse, so an absent section keeps the name an earlier reply set, and that name is
     * saved again.
     */
    public String spAdmrName="IMPS",ekoName="IMPS",clarityName="IMPS",rblName="IMPS",ipayName="IMPS";

    public SettingsFetcher(Context context) {
        this.context=context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Single shared instance. The static database is created with it, and parseSettings writes
     * through it.
     */
    public static SettingsFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsFetcher(context);
            database = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseSettings((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(AppConstants.enabled)Log.e(TAG,"onErrorResponse "+" :: "+ error.toString());
    }

    public void parseSettings(String response) {
        try {
            JSONObject jsonObject;
            // Fresh holders are made before parsing. A reply that throws midway still leaves these
            // instance fields replaced, though nothing is published.
            spAdmrBean=new LimitDetails();
            rblDmrBean=new SettingsStore();
            ipayDmrBean=new PaymentModeLimits();
            ekoDmrBean=new EkoModel();
            clarityDmrBean=new TransferLimit();
            // The reply must be a JSON object. Anything else throws here, and the catch only logs.
            jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // All seventeen top-level keys are required. One missing key throws before any
                // section is read, and nothing is saved.
                String name=jsonObject.getString("websitename");
                String supportcontact=jsonObject.getString("supportcontact");
                String supportaddress=jsonObject.getString("supportaddress");
                String supporthrs=jsonObject.getString("supporthrs");
                String supportemail=jsonObject.getString("supportemail");
                String showbackground=jsonObject.getString("showbackground");
                String onlylogin=jsonObject.getString("isusernamemobilenumber");
                String backgroundimagepath=jsonObject.getString("backgroundimagepath");
                String supportcallbuttonnumber = jsonObject.getString("supportcallbuttonnumber");
                String checkgst=jsonObject.getString("checkgst");
                String forcegst=jsonObject.getString("forcegst");
                String gstfieldsreadonly=jsonObject.getString("gstfieldsreadonly");
                String allowgstskip=jsonObject.getString("allowgstskip");
                String enablepin=jsonObject.getString("enablepin");
                String enablepinforlogin=jsonObject.getString("enablepinforlogin");
                String enablepinforfundtransfer=jsonObject.getString("enablepinforfundtransfer");
                String whatsappnumber=jsonObject.getString("whatsappnumber");

                // A section is read only if its key exists and its value does not read back as the
                // text null. Each section read needs name, minamt, maxamt, displaymessage and
                // validationmessage.
                if(jsonObject.has("spaisadmr") && !jsonObject.getString("spaisadmr").equals("null")){
                    JSONObject dmr = jsonObject.getJSONObject("spaisadmr");
                    // The name is taken before the other keys. If a later key is missing, the name
                    // field has already changed even though nothing is saved.
                    spAdmrName = dmr.getString("name");
                    spAdmrBean.setName(dmr.getString("name"));
                    spAdmrBean.setMinamt(dmr.getString("minamt"));
                    spAdmrBean.setMaxamt(dmr.getString("maxamt"));
                    spAdmrBean.setDisplaymessage(dmr.getString("displaymessage"));
                    spAdmrBean.setValidationmessage(dmr.getString("validationmessage"));
                }

                if(jsonObject.has("rbldmr") && !jsonObject.getString("rbldmr").equals("null")){
                    JSONObject dmr = jsonObject.getJSONObject("rbldmr");
                    rblName = dmr.getString("name");
                    rblDmrBean.setName(dmr.getString("name"));
                    rblDmrBean.setMinamt(dmr.getString("minamt"));
                    rblDmrBean.setMaxamt(dmr.getString("maxamt"));
                    rblDmrBean.setDisplaymessage(dmr.getString("displaymessage"));
                    rblDmrBean.setValidationmessage(dmr.getString("validationmessage"));
                }

                if(jsonObject.has("ipaydmr") && !jsonObject.getString("ipaydmr").equals("null")){
                    JSONObject dmr = jsonObject.getJSONObject("ipaydmr");
                    ipayName = dmr.getString("name");
                    ipayDmrBean.setName(dmr.getString("name"));
                    ipayDmrBean.setMinamt(dmr.getString("minamt"));
                    ipayDmrBean.setMaxamt(dmr.getString("maxamt"));
                    ipayDmrBean.setDisplaymessage(dmr.getString("displaymessage"));
                    ipayDmrBean.setValidationmessage(dmr.getString("validationmessage"));
                }

                if(jsonObject.has("ekodmr") && !jsonObject.getString("ekodmr").equals("null")){
                    JSONObject dmr = jsonObject.getJSONObject("ekodmr");
                    ekoName = dmr.getString("name");
                    ekoDmrBean.setName(dmr.getString("name"));
                    ekoDmrBean.setMinamt(dmr.getString("minamt"));
                    ekoDmrBean.setMaxamt(dmr.getString("maxamt"));
                    ekoDmrBean.setDisplaymessage(dmr.getString("displaymessage"));
                    ekoDmrBean.setValidationmessage(dmr.getString("validationmessage"));
                }

                // Example: a claredmr section with name NEFT sets clarityName to NEFT and stores
                // transfermodes as the holder's code. This is the only section with a sixth key.
                if(jsonObject.has("claredmr") && !jsonObject.getString("claredmr").equals("null")){
                    JSONObject dmr = jsonObject.getJSONObject("claredmr");
                    clarityName = dmr.getString("name");
                    clarityDmrBean.setName(dmr.getString("name"));
                    clarityDmrBean.setMinamt(dmr.getString("minamt"));
                    clarityDmrBean.setMaxamt(dmr.getString("maxamt"));
                    clarityDmrBean.setDisplaymessage(dmr.getString("displaymessage"));
                    clarityDmrBean.setValidationmessage(dmr.getString("validationmessage"));
                    clarityDmrBean.setCode(dmr.getString("transfermodes"));
                }

                // Arguments are positional and do not follow the read order. supportemail comes
                // before supportaddress, and the three PIN flags end in the order general, fund
                // transfer, login.
                database.saveSettingsSession(name, supportcontact, supportemail, supportaddress,supporthrs,showbackground,backgroundimagepath,checkgst, forcegst,gstfieldsreadonly,allowgstskip,onlylogin,
                        spAdmrName,ekoName,clarityName,ipayName,supportcallbuttonnumber,whatsappnumber,enablepin,enablepinforfundtransfer,enablepinforlogin);

                // Holders are published only after the session save returns. A failure before this
                // point leaves the previous holders in these static fields.
                LimitHolder.spaisLimits = spAdmrBean;
                SharedData.settingsStore = rblDmrBean;
                BeneficiaryHolder.limitInfo=ipayDmrBean;
                AppData.ekoModel = ekoDmrBean;
                AppData.settings = clarityDmrBean;

                // The raw reply is saved last, after every parsed value is in place.
                database.setSettingsJson(response);
            }
        } catch (Exception e) {
            if(AppConstants.enabled)Log.e(TAG,e.toString());
        }
        if(AppConstants.enabled)Log.e(TAG,"Response  :: "+response);
    }

    public void fetch(ResponseListener listener, String url, Map params){
        this.listener=listener;
        MapRequest strReq = new MapRequest(url, params,this, this);
        if(AppConstants.enabled)Log.e(TAG,url.toString()+params.toString());
        int socketTimeout = 300000;
        // One retry. Volley doubles the 300000 ms timeout to 600000 ms for the second attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

}
