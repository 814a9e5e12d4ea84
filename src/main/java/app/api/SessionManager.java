/*
 * Sends form requests through a shared Volley queue and turns the server's JSON session replies
 * into stored session data plus one status callback. sendRequest records the listener, mobile
 * number, login state and URL on the single shared instance, then queues a MapRequest whose
 * success and error both come back to this object. onResponse hands the text to handleResponse,
 * which reads the required fields, saves them through the static SessionStore together with the
 * notices and the raw reply, and only then reports the status code and message. onErrorResponse
 * turns an HTTP status into a fixed message. It also logs the error together with the last URL.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.cytevik.model.NoticeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.MapRequest;
import app.net.RequestManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.config.AppConstants;
import app.state.AppData;
import app.session.SessionStore;
import listener.ResponseListener;
import logging.AppLogger;

/**
 * Implements both Volley listener interfaces itself, so every request it queues reports success
 * and failure back to the same object. Both paths end by calling whichever callback was stored
 * last.
 */
public class SessionManager implements Response.Listener, Response.ErrorListener {

    public static final String LOG_TAG = "z";
    /**
     * Set only by getInstance on its first call; the public constructor does not assign it.
     */
    public static SessionManager instance;
    /**
     * Static and created together with the first instance in getInstance, so every instance shares
     * it. A SessionManager built directly with the constructor before any getInstance call would
     * find it null when handleResponse or sendRequest use it.
     */
    public static SessionStore userStore = null;
    public Context context;
    public RequestQueue requestQueue;

    /**
     * Replaced on every sendRequest call. A reply still pending from an earlier request is
     * reported to the newest listener.
     */
    public ResponseListener callback;
    /**
     * Saved as the session's login state by the SUCCESS branch of handleResponse. sendRequest sets
     * it to "login" or "logout" before each request; it starts as "logout" until then.
     */
    public String loginStatus = "logout";
    public boolean loggedIn = false;
    public String mobile;
    public String deviceId;
    /**
     * Holds the URL of the most recent request so that error logs can name it; the default text
     * appears only if an error arrives before any request was sent.
     */
    public String lastRequestInfo = "blank";
    /**
     * Rebuilt as a new list at the start of every handleResponse call, so it is empty after a
     * reply that fails to parse. Until the first reply it is null.
     */
    public List<NoticeBean> notices;

    /**
     * Lazily creates the one instance and its SessionStore from the first context it receives.
     * Later calls return that instance and ignore their argument, so the first caller's context is
     * kept for the queue and the store.
     */
    public static SessionManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new SessionManager(ctx);
            userStore = new SessionStore(ctx);
        }
        return instance;
    }

    /**
     * Takes the request queue from RequestManager once, so every request this object sends goes
     * through that shared queue.
     */
    public SessionManager(Context ctx) {
        this.context = ctx;
        requestQueue = RequestManager.getInstance(this.context)
                .getRequestQueue();
    }

    @Override
    public void onResponse(Object response) {
        // The cast happens before handleResponse's try block. A non-String payload would throw
        // ClassCastException from here, and no callback would be made.
        handleResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The status is mapped only when the server sent back a response with a body. Errors with
        // no networkResponse, or with null data, get the generic server message.
        try {
            // Only a reply that carries a network response with a body is mapped by status code.
            // For example, a 504 with a body gives gatewayTimeoutMessage, while a 502 with a body
            // falls to the last else and gets serverErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.notFoundMessage);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.genericErrorMessage);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.maintenanceMessage);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", AppConstants.serverErrorMessage);
                }
                // The detail is written to logcat only when AppConstants.enabled is set, and only
                // for errors that carried a body.
                if (AppConstants.enabled)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.serverErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while mapping the status still ends in one ERROR callback with the
            // generic server message.
            callback.onResult("ERROR", AppConstants.serverErrorMessage);
        }

        // This runs on every error. It pairs the last requested URL with the error.
        AppLogger.getInstance().logException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    /**
     * Parses a session reply and reports exactly one result in every path except two: a SUCCESS
     * reply whose otpstatus is not "false", and a LOGINOTP reply whose otpstatus is not "true".
     * Those two cases save nothing and call no callback. The parsing path depends on callback,
     * mobile and loginStatus having been set by sendRequest first.
     */
    public void handleResponse(String response) {
        try {
            notices = new ArrayList<NoticeBean>();
            JSONObject main = new JSONObject(response);
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                // getString throws JSONException when a key is missing, so statuscode, status and
                // every field read below are required. A single missing key sends the whole reply
                // to the catch block, and nothing is saved.
                String statusCode = main.getString("statuscode");
                String status = main.getString("status");

                if (statusCode.equals("SUCCESS")) {
                    // Android's org.json getString coerces numbers and booleans to text, so
                    // numeric balances or boolean flags arrive here as strings such as "12.5" or
                    // "true".
                    String balance = main.getString("balance");
                    String dmrBalance = main.getString("dmrbalance");

                    String lastLogin = main.getString("lastlogin");
                    String lastActivity = main.getString("lastactivity");
                    String email = main.getString("email");

                    String showAd = main.getString("showad");
                    String addUnitId = main.getString("addunitid");
                    String enableMobile = main.getString("enablemobile");
                    String enableDth = main.getString("enabledth");
                    String enableDatacard = main.getString("enabledatacard");
                    String enablePostpaid = main.getString("enablepostpaid");
                    String enableElectricity = main.getString("enableelectricity");
                    String enableGas = main.getString("enablegas");
                    String enableBroadband = main.getString("enablebroadband");
                    String enableInsurance = main.getString("enableinsurance");
                    String enableMoneyTransferImps = main.getString("enablemoneytransferimps");
                    String enableDthConnection = main.getString("enabledthconnection");
                    String enableBusBooking = main.getString("enablebusbooking");
                    String enableLandline = main.getString("enablelandline");
                    String enableWaterBill = main.getString("enablewaterbill");


                    String enableLoan = main.getString("enableloan");
                    String enableFastag = main.getString("enablefastag");
                    String enableCableTv = main.getString("enablecabletv");
                    String enableClubsAndAssociations = main.getString("enableclubsandassociations");
                    String enableCreditCard = main.getString("enablecreditcard");
                    String enableEducationFees = main.getString("enableeducationfees");
                    String enableHealthInsurance = main.getString("enablehealthinsurance");
                    String enableHospital = main.getString("enablehospital");
                    String enableHousingSociety = main.getString("enablehousingsociety");
                    String enableLifeInsurance = main.getString("enablelifeinsurance");
                    String enableLpgGas = main.getString("enablelpggas");
                    String enableMunicipalServices = main.getString("enablemunicipalservices");
                    String enableMunicipalTaxes = main.getString("enablemunicipaltaxes");
                    String enableMutualFund = main.getString("enablemutualfund");
                    String enableSubscriptionFees = main.getString("enablesubscriptionfees");


                    String firstName = main.getString("firstname");
                    String lastName = main.getString("lastname");
                    String outletName = main.getString("outletname");
                    String dob = main.getString("dob");
                    String role = main.getString("role");
                    String allowAddBalance = main.getString("allowaddbalance");
                    String allowReverseBalance = main.getString("allowreversebalance");
                    String allowRequestPayment = main.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = main.getString("allowupdatepaymentrequests");
                    String otpStatus = main.getString("otpstatus");
                    // Read only in the SUCCESS branch. The LOGINOTP branch saves
                    // AppConstants.zeroCode in this argument's place instead of a token from the
                    // reply.
                    String apiToken = main.getString("apiToken");
                    String showBackground = main.getString("showbackground");
                    String backgroundImagePath = main.getString("backgroundimagepath");
                    String enableClareImps = main.getString("enableclareimps");
                    String separateDmrBalance = main.getString("separatedmrbalance");
                    String iconPath = main.getString("iconpath");

                    String enableMembers = main.getString("enablemembers");
                    String aadhaarNumber = main.getString("aadhaarnumber");
                    String panCard = main.getString("pancard");
                    String gstin = main.getString("gstin");
                    String isAadhaarVerified = main.getString("isaadharverified");
                    String isPanCardVerified = main.getString("ispancardverified");
                    String isGstinVerified = main.getString("isgstinverified");
                    String aadhaarFilePath = main.getString("aadhaarfilepath");
                    String panCardFilePath = main.getString("pancardfilepath");
                    String validateAadhaarAndPan = main.getString("validateaadharandpan");
                    String showCustomerMobileInElectricity = main.getString("showcustomermobileinelectricity");
                    String enableTranservDmr = main.getString("enabletranservedmr");
                    String downlineMasterDistPackage = main.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = main.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = main.getString("downlineretailerpackage");
                    String enableEkoImps = main.getString("enableekoimps");
                    String allowCreateVendor = main.getString("allowcreatevendor");
                    String allowCreateDealer = main.getString("allowcreatedealer");
                    String allowCreateMDealer = main.getString("allowcreatemdealer");
                    String allowCreateSDealer = main.getString("allowcreatesdealer");
                    String saleTarget = main.getString("saletarget");
                    String totalSales = main.getString("totalsales");
                    String remainingTarget = main.getString("remainingtarget");
                    String totalSuccess = main.getString("totalsuccess");
                    String totalFailed = main.getString("totalfailed");
                    String totalPending = main.getString("totalpending");
                    String totalRefund = main.getString("totalrefund");
                    String enableInstantPayDmr = main.getString("enableinstantpaydmr");
                    String enableMplan = main.getString("enablemplan");
                    String enablePg = main.getString("enablepg");
                    String pgMinAmt = main.getString("pgminamt");
                    String pgMaxAmt = main.getString("pgmaxamt");
                    String enablePgMain = main.getString("enablepgmain");
                    String enablePgDmr = main.getString("enablepgdmr");
                    String razorpayKey = main.getString("razorpay_key");
                    String razorpayKeyDmr = main.getString("razorpay_key_dmr");
                    String enableAeps = main.getString("enableaeps");
                    String enableAepsSettlement = main.getString("enableaepssettlement");
                    String enableEkoSettlement = main.getString("enableekosettlement");
                    String enableUpiNative = main.getString("enableupinative");

                    String upiNativeApi = main.getString("upinativeapi");

                    String enableScanToPay = main.getString("enablescantopay");
                    String showQrCode = main.getString("showqrcode");
                    String pgUpiNativeMinAmt = main.getString("pgupinativeminamt");
                    String pgUpiNativeMaxAmt = main.getString("pgupinativemaxamt");

                    String enableKyc = main.getString("enablekyc");
                    String kycStatus = main.getString("kycstatus");
                    String kycRemark = main.getString("kycremark");

                    // These defaults are saved when the reply has no usable kyc object.
                    String kycAadhaarNumber = "";
                    String kycPanCard = "";
                    String kycAadhaarFilePath = "";
                    String kycAadhaarFile2Path = "";
                    String kycPanCardFilePath = "";
                    String kycProfilePicturePath = "";
                    String kycShopPicturePath = "";

                    // kyc is the one optional block: has() skips it when absent. When present, its
                    // value must be either JSON null or an object holding all seven keys read
                    // below.
                    if (main.has("kyc")) {
                        // getString coerces a JSON null to the text "null", which is how a null
                        // kyc is detected. An object value coerces to its JSON text instead, so
                        // the branch goes on to getJSONObject.
                        if (!main.getString("kyc").equals("null")) {
                            JSONObject kyc = main.getJSONObject("kyc");
                            kycAadhaarNumber = kyc.getString("aadhaarnumber");
                            kycPanCard = kyc.getString("pancard");
                            kycAadhaarFilePath = kyc.getString("aadhaarfilepath");
                            kycAadhaarFile2Path = kyc.getString("aadhaarfile2path");
                            kycPanCardFilePath = kyc.getString("pancardfilepath");
                            kycProfilePicturePath = kyc.getString("profilepicturepath");
                            kycShopPicturePath = kyc.getString("shoppicturepath");
                        }
                    }

                    // The notices array is required, and each element must hold message and type.
                    // An empty array leaves notices empty and is saved as such.
                    JSONArray noticesJson = main.getJSONArray("notices");
                    for (int i = 0; i < noticesJson.length(); i++) {
                        JSONObject noticeJson = noticesJson.getJSONObject(i);
                        NoticeBean notice = new NoticeBean();
                        notice.setMessage(noticeJson.getString("message"));
                        notice.setType(noticeJson.getString("type"));
                        notices.add(notice);
                    }

                    // When lastrecharge is null, the saved last recharge has an empty provider and
                    // operator, amount "0.0", the text "null" as its timestamp and an empty
                    // status.
                    String providerName = "";
                    String operatorName = "";
                    String amount = "0.0";
                    String timeStamp = "null";
                    String successStatus = "";

                    // Unlike kyc, lastrecharge must be present. A missing key throws, while a JSON
                    // null value is accepted and keeps the defaults above.
                    if (!main.getString("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = main.getJSONObject("lastrecharge");
                        providerName = lastRecharge.getString("providername");
                        operatorName = lastRecharge.getString("mn");
                        amount = lastRecharge.getString("amt");
                        timeStamp = lastRecharge.getString("timestamp");
                        successStatus = lastRecharge.getString("status");
                    }

                    // A SUCCESS reply is saved and reported only when otpstatus is exactly
                    // "false". Any other value, including "False", falls through with no save and
                    // no callback.
                    if (otpStatus.equals("false")) {
                        // Saves the session under the loginStatus chosen in sendRequest and the
                        // mobile stored there, plus the apiToken from this reply. Arguments are
                        // positional, so the order must match SessionStore.saveLoginSession
                        // exactly.
                        userStore.saveLoginSession(context, loginStatus, mobile, deviceId, balance, lastLogin, lastActivity, email, showAd, addUnitId, apiToken, "hi", firstName, lastName, outletName,
                                enableMobile, enablePostpaid, enableDth, enableDatacard, enableElectricity, enableGas, enableBroadband,
                                enableInsurance, enableMoneyTransferImps, enableDthConnection, enableBusBooking, enableLandline, enableWaterBill,
                                dob, role, providerName, operatorName, amount, timeStamp, successStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableClareImps, separateDmrBalance, dmrBalance,
                                iconPath, enableMembers, aadhaarNumber, panCard, gstin, isAadhaarVerified, isPanCardVerified, isGstinVerified,
                                aadhaarFilePath, panCardFilePath, validateAadhaarAndPan, "", showCustomerMobileInElectricity, enableTranservDmr, downlineMasterDistPackage, downlineDistributorPackage,
                                downlineRetailerPackage, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableInstantPayDmr, enableEkoImps, kycAadhaarNumber,
                                kycPanCard, kycAadhaarFilePath, kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath, kycShopPicturePath, enableKyc, kycStatus,
                                kycRemark, enableMplan, saleTarget, totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund,
                                pgMinAmt, pgMaxAmt, enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr, razorpayKey, razorpayKeyDmr,
                                enableUpiNative, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt, enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees,
                                enableHealthInsurance, enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes,
                                enableMutualFund, enableSubscriptionFees, upiNativeApi);

                        // The same list object becomes the global AppData notice list and is
                        // handed to the store. The next handleResponse call creates a fresh list,
                        // so AppData keeps the old one until another reply is saved.
                        AppData.noticeList = notices;
                        userStore.setNotices(notices);
                        // Stores the full reply text next to the parsed fields.
                        userStore.setLogin(response);
                        // Reported only after the session, notices and raw reply are stored, so a
                        // listener that reads the store in its callback sees this reply's values.
                        callback.onResult(statusCode, status);
                    }

                } else if (statusCode.equals("LOGINOTP")) {
                    // The LOGINOTP branch reads the same required keys as SUCCESS except apiToken,
                    // so a reply missing any of them fails the same way.
                    String balance = main.getString("balance");
                    String dmrBalance = main.getString("dmrbalance");

                    String lastLogin = main.getString("lastlogin");
                    String lastActivity = main.getString("lastactivity");
                    String email = main.getString("email");

                    String showAd = main.getString("showad");
                    String addUnitId = main.getString("addunitid");
                    String enableMobile = main.getString("enablemobile");
                    String enableDth = main.getString("enabledth");
                    String enableDatacard = main.getString("enabledatacard");
                    String enablePostpaid = main.getString("enablepostpaid");
                    String enableElectricity = main.getString("enableelectricity");
                    String enableGas = main.getString("enablegas");
                    String enableBroadband = main.getString("enablebroadband");
                    String enableInsurance = main.getString("enableinsurance");
                    String enableMoneyTransferImps = main.getString("enablemoneytransferimps");
                    String enableDthConnection = main.getString("enabledthconnection");
                    String enableBusBooking = main.getString("enablebusbooking");
                    String enableLandline = main.getString("enablelandline");
                    String enableWaterBill = main.getString("enablewaterbill");

                    String enableLoan = main.getString("enableloan");
                    String enableFastag = main.getString("enablefastag");
                    String enableCableTv = main.getString("enablecabletv");
                    String enableClubsAndAssociations = main.getString("enableclubsandassociations");
                    String enableCreditCard = main.getString("enablecreditcard");
                    String enableEducationFees = main.getString("enableeducationfees");
                    String enableHealthInsurance = main.getString("enablehealthinsurance");
                    String enableHospital = main.getString("enablehospital");
                    String enableHousingSociety = main.getString("enablehousingsociety");
                    String enableLifeInsurance = main.getString("enablelifeinsurance");
                    String enableLpgGas = main.getString("enablelpggas");
                    String enableMunicipalServices = main.getString("enablemunicipalservices");
                    String enableMunicipalTaxes = main.getString("enablemunicipaltaxes");
                    String enableMutualFund = main.getString("enablemutualfund");
                    String enableSubscriptionFees = main.getString("enablesubscriptionfees");

                    String firstName = main.getString("firstname");
                    String lastName = main.getString("lastname");
                    String outletName = main.getString("outletname");
                    String dob = main.getString("dob");
                    String role = main.getString("role");
                    String allowAddBalance = main.getString("allowaddbalance");
                    String allowReverseBalance = main.getString("allowreversebalance");
                    String allowRequestPayment = main.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = main.getString("allowupdatepaymentrequests");
                    String otpStatus = main.getString("otpstatus");
                    String showBackground = main.getString("showbackground");
                    String backgroundImagePath = main.getString("backgroundimagepath");
                    String enableClareImps = main.getString("enableclareimps");
                    String separateDmrBalance = main.getString("separatedmrbalance");
                    String iconPath = main.getString("iconpath");

                    String enableMembers = main.getString("enablemembers");
                    String aadhaarNumber = main.getString("aadhaarnumber");
                    String panCard = main.getString("pancard");
                    String gstin = main.getString("gstin");
                    String isAadhaarVerified = main.getString("isaadharverified");
                    String isPanCardVerified = main.getString("ispancardverified");
                    String isGstinVerified = main.getString("isgstinverified");
                    String aadhaarFilePath = main.getString("aadhaarfilepath");
                    String panCardFilePath = main.getString("pancardfilepath");
                    String validateAadhaarAndPan = main.getString("validateaadharandpan");
                    String showCustomerMobileInElectricity = main.getString("showcustomermobileinelectricity");
                    String enableTranservDmr = main.getString("enabletranservedmr");
                    String downlineMasterDistPackage = main.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = main.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = main.getString("downlineretailerpackage");
                    String enableEkoImps = main.getString("enableekoimps");
                    String allowCreateVendor = main.getString("allowcreatevendor");
                    String allowCreateDealer = main.getString("allowcreatedealer");
                    String allowCreateMDealer = main.getString("allowcreatemdealer");
                    String allowCreateSDealer = main.getString("allowcreatesdealer");
                    String saleTarget = main.getString("saletarget");
                    String totalSales = main.getString("totalsales");
                    String remainingTarget = main.getString("remainingtarget");
                    String totalSuccess = main.getString("totalsuccess");
                    String totalFailed = main.getString("totalfailed");
                    String totalPending = main.getString("totalpending");
                    String totalRefund = main.getString("totalrefund");
                    String enableInstantPayDmr = main.getString("enableinstantpaydmr");
                    String enableMplan = main.getString("enablemplan");
                    String enablePg = main.getString("enablepg");
                    String pgMinAmt = main.getString("pgminamt");
                    String pgMaxAmt = main.getString("pgmaxamt");
                    String enablePgMain = main.getString("enablepgmain");
                    String enablePgDmr = main.getString("enablepgdmr");
                    String razorpayKey = main.getString("razorpay_key");
                    String razorpayKeyDmr = main.getString("razorpay_key_dmr");
                    String enableAeps = main.getString("enableaeps");
                    String enableAepsSettlement = main.getString("enableaepssettlement");
                    String enableEkoSettlement = main.getString("enableekosettlement");
                    String enableUpiNative = main.getString("enableupinative");

                    String upiNativeApi = main.getString("upinativeapi");

                    String enableScanToPay = main.getString("enablescantopay");
                    String showQrCode = main.getString("showqrcode");
                    String pgUpiNativeMinAmt = main.getString("pgupinativeminamt");
                    String pgUpiNativeMaxAmt = main.getString("pgupinativemaxamt");

                    String enableKyc = main.getString("enablekyc");
                    String kycStatus = main.getString("kycstatus");
                    String kycRemark = main.getString("kycremark");

                    String kycAadhaarNumber = "";
                    String kycPanCard = "";
                    String kycAadhaarFilePath = "";
                    String kycAadhaarFile2Path = "";
                    String kycPanCardFilePath = "";
                    String kycProfilePicturePath = "";
                    String kycShopPicturePath = "";

                    // The kyc and lastrecharge blocks follow the same rules as in the SUCCESS
                    // branch: kyc is optional and may be null, while lastrecharge is required but
                    // may be null.
                    if (main.has("kyc")) {
                        if (!main.getString("kyc").equals("null")) {
                            JSONObject kyc = main.getJSONObject("kyc");
                            kycAadhaarNumber = kyc.getString("aadhaarnumber");
                            kycPanCard = kyc.getString("pancard");
                            kycAadhaarFilePath = kyc.getString("aadhaarfilepath");
                            kycAadhaarFile2Path = kyc.getString("aadhaarfile2path");
                            kycPanCardFilePath = kyc.getString("pancardfilepath");
                            kycProfilePicturePath = kyc.getString("profilepicturepath");
                            kycShopPicturePath = kyc.getString("shoppicturepath");
                        }
                    }

                    JSONArray noticesJson = main.getJSONArray("notices");
                    for (int i = 0; i < noticesJson.length(); i++) {
                        JSONObject noticeJson = noticesJson.getJSONObject(i);
                        NoticeBean notice = new NoticeBean();
                        notice.setMessage(noticeJson.getString("message"));
                        notice.setType(noticeJson.getString("type"));
                        notices.add(notice);
                    }

                    String providerName = "";
                    String operatorName = "";
                    String amount = "0.0";
                    String timeStamp = "null";
                    String successStatus = "";

                    if (!main.getString("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = main.getJSONObject("lastrecharge");
                        providerName = lastRecharge.getString("providername");
                        operatorName = lastRecharge.getString("mn");
                        amount = lastRecharge.getString("amt");
                        timeStamp = lastRecharge.getString("timestamp");
                        successStatus = lastRecharge.getString("status");
                    }

                    // A LOGINOTP reply is saved and reported only when otpstatus is exactly
                    // "true"; any other value produces no save and no callback.
                    if (otpStatus.equals("true")) {
                        // Saved with login state "logout" and AppConstants.zeroCode in the token
                        // position, whatever loginStatus sendRequest set. Apart from that, the
                        // argument order matches the SUCCESS call.
                        userStore.saveLoginSession(context, "logout", mobile, deviceId, balance, lastLogin, lastActivity, email, showAd, addUnitId, AppConstants.zeroCode, "hi", firstName, lastName, outletName,
                                enableMobile, enablePostpaid, enableDth, enableDatacard, enableElectricity, enableGas, enableBroadband,
                                enableInsurance, enableMoneyTransferImps, enableDthConnection, enableBusBooking, enableLandline, enableWaterBill,
                                dob, role, providerName, operatorName, amount, timeStamp, successStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableClareImps, separateDmrBalance, dmrBalance, iconPath, enableMembers,
                                aadhaarNumber, panCard, gstin, isAadhaarVerified, isPanCardVerified, isGstinVerified, aadhaarFilePath,
                                panCardFilePath, validateAadhaarAndPan, "", showCustomerMobileInElectricity, enableTranservDmr, downlineMasterDistPackage, downlineDistributorPackage,
                                downlineRetailerPackage, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableInstantPayDmr, enableEkoImps, kycAadhaarNumber,
                                kycPanCard, kycAadhaarFilePath, kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath, kycShopPicturePath, enableKyc, kycStatus,
                                kycRemark, enableMplan, saleTarget, totalSales, remainingTarget, totalSuccess, totalFailed, totalPending, totalRefund, pgMinAmt, pgMaxAmt,
                                enablePg, enableAeps, enableAepsSettlement, enableEkoSettlement, enablePgMain, enablePgDmr, razorpayKey, razorpayKeyDmr,
                                enableUpiNative, enableScanToPay, showQrCode, pgUpiNativeMinAmt, pgUpiNativeMaxAmt, enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations, enableCreditCard, enableEducationFees,
                                enableHealthInsurance, enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes,
                                enableMutualFund, enableSubscriptionFees, upiNativeApi);
                        AppData.noticeList = notices;
                        userStore.setNotices(notices);
                        userStore.setLogin(response);
                        // As in SUCCESS, the callback comes after the store has been updated, and
                        // it passes the server's LOGINOTP code and status text through unchanged.
                        callback.onResult(statusCode, status);
                    }

                } else if (statusCode.equals("FAILED")) {
                    // FAILED passes the server's own code and message through, and stores nothing.
                    callback.onResult(statusCode, status);
                } else {
                    // Any other status code is reported as ERROR but keeps the server's status
                    // text. For example, statuscode "BLOCKED" with status "x" gives ("ERROR",
                    // "x").
                    callback.onResult("ERROR", status);
                }
            } else {
                // Reached only when the reply text is "null", empty or "[]" but a JSONObject was
                // still built from it.
                callback.onResult("ELSE", "Data not available at this time");
            }
        } catch (Exception e) {
            // Every parse failure, whether from a missing key, a wrong type or non-object JSON,
            // gives this single fixed result, so the caller cannot tell them apart.
            callback.onResult("ERROR", "Something wrong happening!!!");
            // Only the exception's class name is logged, paired with the last URL, so the message
            // and the reply body stay out of this log.
            AppLogger.getInstance().logException(new Exception(lastRequestInfo + " " + e.getClass().getSimpleName()));
            if (AppConstants.enabled) {
                Log.e(LOG_TAG, e.toString());
            }

        }
        // Runs after both success and failure, so the raw reply reaches logcat whenever logging is
        // enabled.
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    /**
     * Records the listener and mobile number on the shared instance, builds the form parameters,
     * and queues one POST-style MapRequest. operationType must be non-null because it is compared
     * with equals. When it is not "1", params must be a non-null, modifiable map.
     */
    public void sendRequest(ResponseListener callback, String mobile, String operationType, boolean loggedIn, String url,
                            Map params) {
        // Stored before the request is queued, so that onResponse and onErrorResponse can reach
        // it.
        this.callback = callback;
        this.mobile = mobile;
        // Operation "1" ignores the params argument and builds a new map from values already held
        // in the stored session. Both the loginStatus and the loggedIn field are left as they
        // were.
        if (operationType.equals("1")) {
            // Build the request from the stored session instead of the given params
            params = new HashMap();
            // The token, device id and registration id come from the SessionStore, so an earlier
            // successful save must exist for these to hold real values.
            params.put(AppConstants.apiTokenKey, userStore.getUserApiToken());
            params.put(AppConstants.ipKey, userStore.getDeviceId());
            params.put(AppConstants.regidKey, userStore.getRegId());
            params.put(AppConstants.versionKey, AppConstants.appVersion);

            // Asks for the reply in the format that handleResponse parses.
            params.put(AppConstants.formatParam, AppConstants.jsonKey);
            loginStatus = "login";
        } else {
            // Here the version key is written into the caller's own map, so the caller sees that
            // entry added.
            params.put(AppConstants.versionKey, AppConstants.appVersion);
            // loggedIn decides which state the SUCCESS branch saves: true stores "login", false
            // stores "logout".
            this.loggedIn = loggedIn;
            if (loggedIn) {
                loginStatus = "login";
            } else {
                loginStatus = "logout";
            }
        }

        // This object is passed as both the success and the error listener, which routes every
        // reply back to onResponse or onErrorResponse.
        MapRequest request = new MapRequest(url, params, this, this);
        if (AppConstants.enabled) {
            Log.e(LOG_TAG, url.toString());
        }

        // Recorded before the request is queued, so any error or parse failure for it is logged
        // with this URL.
        lastRequestInfo = url.toString();
        // Volley's DefaultRetryPolicy takes an initial timeout of 300000 ms, one retry and a
        // multiplier of 1.0. The retry's timeout grows by timeout times multiplier, so it becomes
        // 600000 ms. A request that never answers can therefore take about 900000 ms, or 15
        // minutes, before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // Adding the request to the shared queue sends it asynchronously, and this method returns
        // at once. The result arrives later, only through the stored callback.
        requestQueue.add(request);
    }
}
