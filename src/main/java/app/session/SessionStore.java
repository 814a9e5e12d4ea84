/*
 * Keeps the app's login, settings, feature-flag, KYC, wallet-provider and plan-lookup state in the
 * default SharedPreferences file, and mirrors much of it in public static fields. Bulk savers such
 * as saveLoginSession, saveSettingsSession, saveIpaySession and saveCustomerBalanceSession first
 * copy their arguments into static fields, then write each value with its own edit and apply.
 * Getters read a stored string back with a fixed default, and most also refresh the matching
 * static field. setOperators and setProviderTypes store raw JSON and then parse it into model
 * beans published on AppData, while savePlanUrls and the MPLAN setters fill the keys that
 * hasPlanUrls checks. It also offers activity helpers for edge-to-edge insets and a back press
 * that asks for confirmation before exiting.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import app.config.AppConstants;
import app.state.AppData;
import app.state.StatusBarUtil;

import com.cytevik.model.FieldEightContent;
import com.cytevik.model.FieldFiveContent;
import com.cytevik.model.FieldFourContent;
import com.cytevik.model.FieldNineContent;
import com.cytevik.model.FieldOneContent;
import com.cytevik.model.FieldSevenContent;
import com.cytevik.model.FieldSixContent;
import com.cytevik.model.FieldTenContent;
import com.cytevik.model.FieldThreeContent;
import com.cytevik.model.FieldTwoContent;
import com.cytevik.model.GetOperatorBean;
import com.cytevik.model.NoticeBean;
import com.cytevik.model.PaymentModeBean;
import com.cytevik.model.ProviderTypes;
import com.cytevik.model.Setting;
import com.cytevik.model.login.LoginResponse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Every instance reads and writes the same preferences file and the same static fields, so
 * separate instances in different activities see each other's changes. Only the parsed lists,
 * editor, context and lastBackPressTime belong to a single instance.
 */
public class SessionStore {
    /**
     * Used as the preference key by both setOperators and getOperators. It has no initializer
     * here, so both methods use whatever value it holds at the time of the call.
     */
    public static String operatorsKey;
    public static String downlineRetailerPackage;
    /**
     * Static mirrors like this one are shared by all instances and live for the whole process.
     * Until the matching setter or getter runs they are null, or they hold a value left by an
     * earlier call.
     */
    public static String totalSuccessCount;
    public static String paymentModesJson;
    public static String ipayFlag;
    public static String totalFailedCount;
    public static String addFlag;
    public static String ipayCustomerId;
    public static String totalPendingCount;
    public static String reverseFlag;
    public static String beneficiaryMessage;
    public static String totalRefundCount;
    public static String payFlag;
    public static String ipayIdValue;
    /**
     * These initial amounts and flags apply only until saveLoginSession assigns the values it is
     * given. Nothing here writes them to preferences on its own.
     */
    public static String pgMinAmount = "100";
    public static String requestFlag;
    public static String ipayNameValue;
    public static String pgMaxAmount = "2000";
    public static String dmrUserBalanceValue;
    public static String ipayMobileValue;
    public static String enablePgFlag = "false";
    public static String userLoginNumber;
    public static String ipayAddressValue;
    public static String enablePgMainValue = "false";
    public static String websiteValue;
    public static String ipayPincodeValue;
    public static String enablePgDmrValue = "false";
    /**
     * Tag passed to Log calls and to the Firebase Crashlytics log in the catch blocks below.
     */
    public static String logTag = "b";
    public static String contactValue;
    public static String ipayCityValue;
    public static String enableAepsValue = "false";
    public static String imageValue;
    public static String emailValue;
    public static String ipayStateValue;
    public static String enableAepsSettlementValue = "false";
    public static String imgValue;
    public static String addressValue;
    public static String ipayKycStatusValue;
    public static String enableEkoSettlementValue = "false";
    public static String regIdValue;
    public static String hoursValue;
    public static String ipayKycDocsValue;
    /**
     * Initial values for keyPrefValue, keyDmrPrefValue and nativePrefValue. saveLoginSession
     * replaces them and writes them under "key", "keydmr" and "NATIVE".
     */
    public static String keyPrefValue = "0";
    public static String deviceLocationValue;
    public static String backValue;
    public static String ipayConsumedLimitValue;
    public static String keyDmrPrefValue = "0";
    public static String deviceIdValue;
    public static String backPathValue;
    public static String ipayRemainingLimitValue;
    public static String nativePrefValue = "0";
    public static String userLoginValue;
    public static String checkGstValue;
    public static String ipayIsVerifiedValue;
    public static String scanToPayValue = "0";
    public static String userNameValue;
    public static String forceGstValue;
    public static String permTxnLimitValue;
    public static String showQrValue = "false";
    public static String userBalanceValue;
    public static String gstReadOnlyValue;
    public static String ipayFirstNameValue;
    public static String pgUpiMinValue = "100";
    public static String userLastLoginValue;
    public static String allowGstSkipValue;
    public static String ipayLastNameValue;
    public static String pgUpiMaxValue = "2000";
    public static String userLastActivityValue;
    public static String isUserNameValue;
    public static String customerBalanceValue;
    public static String offersEnableValue;
    public static String userEmailValue;
    public static String spNameValue;
    public static String customerNameValue;
    public static String titleValue;
    public static String userOtherLastLoginValue;
    public static String ekoNameValue;
    public static String customerStateValue;
    public static String contentValue;
    public static String userOtherLastActivityValue;
    public static String clareNameValue;
    public static String customerIdTypeValue;
    public static String enableLoanValue;
    public static String userApiTokenValue;
    public static String ipayDmrNameValue;
    public static String customerIdValue;
    public static String enableFastTagValue;
    public static String firstNameValue;
    public static String supportCallValue;
    public static String customerStateDescValue;
    public static String enableCableTvValue;
    public static String lastNameValue;
    public static String whatsappNumberValue;
    public static String customerCurrencyValue;
    public static String enableClubsValue;
    public static String outletValue;
    public static String balanceCacheValue;
    public static String customerMobileValue;
    public static String enableCreditCardValue;
    public static String dboValue;
    public static String remitLimitAvailableValue;
    public static String ekoLimitValue;
    public static String enableEducationFeesValue;
    public static String roleValue;
    public static String membersValue;
    /**
     * The KYC_* and YC_* strings are preference key names, not stored values. saveLoginSession
     * writes under them, and the KYC getters read them back from defaultPrefs.
     */
    public static String KYC_ENABLEKYC = "KYC_ENABLEKYC";
    public static String enableHealthInsuranceValue;
    public static String noticesJson;
    public static String aadhaarNumberValue;
    public static String KYC_KYCSTATUS = "KYC_KYCSTATUS";
    public static String enableHospitalValue;
    /**
     * The service flags start as "true" here, but the getters read only the preferences, and
     * several of them fall back to "false" when a key is absent. These static defaults therefore
     * never reach a getter's result.
     */
    public static String prepaidValue = "true";
    public static String panCardValue;
    public static String KYC_KYCREMARK = "KYC_KYCREMARK";
    public static String enableHousingSocietyValue;
    public static String postpaidValue = "true";
    public static String gstinValue;
    public static String KYC_AADHAARNUMBER = "KYC_AADHAARNUMBER";
    public static String enableLifeInsuranceValue;
    public static String dthValue = "true";
    public static String aadhaarVerifiedFlag;
    public static String KYC_PANCARD = "KYC_PANCARD";
    public static String enableLpgGasValue;
    public static String datacardValue = "true";
    public static String panVerifiedFlag;
    public static String KYC_AADHAARFILEPATHFRONT = "KYC_AADHAARFILEPATHFRONT";
    public static String enableMunicipalServicesValue;
    public static String electricityValue = "true";
    public static String gstinVerifiedFlag;
    public static String KYC_AADHAARFILEPATHBACK = "KYC_AADHAARFILEPATHBACK";
    public static String enableMunicipalTaxesValue;
    public static String gasValue = "true";
    public static String aadhaarFilePathValue;
    public static String KYC_PANCARDFILEPATH = "KYC_PANCARDFILEPATH";
    public static String enableMutualFundValue;
    public static String broadbandValue = "true";
    public static String panFilePathValue;
    public static String YC_PROFILEPICTUREPATH = "YC_PROFILEPICTUREPATH";
    public static String enableSubscriptionFeesValue;
    public static String insuranceValue = "true";
    public static String aadhaarPanValidationValue;
    public static String KYC_SHOPPICTUREPATH = "KYC_SHOPPICTUREPATH";
    public static String upiNativeApiValue = "0";
    public static String impsFlagValue = "true";
    public static String panValidationValue;
    public static String kycEnableValue;
    /**
     * The PIN flags start empty, while getEnablePin and its siblings fall back to "false" when
     * nothing is stored.
     */
    public static String enablePinValue = "";
    public static String dthConnectionValue = "true";
    public static String showValue;
    public static String kycStatusValue;
    public static String enablePinForFundTransferValue = "";
    public static String busBookingValue = "true";
    public static String rblFlagValue;
    public static String kycRemarkValue;
    public static String enablePinForLoginValue = "";
    public static String landlineValue = "true";
    public static String rblSessionValue;
    public static String kycAadhaarNumberValue;
    public static String authValue;
    public static String waterBillValue = "true";
    public static String rblCustomerValue;
    public static String kycPanCardValue;
    public static String keyValue;
    public static String impsTwoValue = "true";
    public static String senderNameCache;
    public static String aadhaarFrontPathValue;
    /**
     * Preference key for the raw provider-types JSON stored by setProviderTypes.
     */
    public static String PROVIDER_TYPES = "provider_types";
    public static String impsEkoValue = "true";
    public static String senderLimitValue;
    public static String aadhaarBackPathValue;
    public static String separateDmrValue = "true";
    public static String genderValue;
    public static String panCardPathValue;
    public static String iconValue;
    public static String allowVendorValue;
    public static String profilePicturePathValue;
    public static String providerValue;
    public static String allowDealerValue;
    public static String kycShopPathValue;
    public static String mobileNumberValue;
    public static String allowMDealerValue;
    public static String enableMplanValue;
    public static String amountValue;
    public static String allowSDealerValue;
    public static String saleTargetValue;
    public static String timeValue;
    public static String downlineMasterDistPackage;
    public static String totalSalesValue;
    public static String rechargeStatusValue;
    public static String downlineDistributorPackage;
    public static String remainingTargetValue;
    /**
     * Per-instance lists that parseOperators rebuilds on each successful parse and then hands to
     * AppData. One list exists for each of the ten operator input fields.
     */
    public List fieldFourContents;
    public List fieldFiveContents;
    public List fieldSixContents;
    public List fieldSevenContents;
    public List fieldEightContents;
    public List fieldNineContents;
    public List fieldTenContents;
    /**
     * Filled by parseProviderTypes and published to AppData.providerTypes only when the response
     * status is SUCCESS.
     */
    public List providerTypes;
    /**
     * Each write gets a new editor from edit() and stores it here, so the field only ever holds
     * the editor of the most recent write.
     */
    public SharedPreferences.Editor editor;
    /**
     * Holds the GetOperatorBean list that parseOperators builds, one bean for each element of the
     * operators JSON array.
     */
    public List operators;
    public List fieldOneContents;
    public List fieldTwoContents;
    public List fieldThreeContents;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. setupBackPressed
     * compares new presses against it.
     */
    public long lastBackPressTime = 0L;
    /**
     * Set by the constructor and replaced by saveLoginSession. onApplyInsets resolves its
     * background color through it.
     */
    public Context context;
    /**
     * This field and every other SharedPreferences field below are given the same default
     * preferences file, so all keys share one namespace. The key name decides where a value lives,
     * not which field the code uses.
     */
    public SharedPreferences defaultPrefs;
    public SharedPreferences iconPrefs;
    public SharedPreferences imgPrefs;
    public SharedPreferences regPrefs;
    public SharedPreferences imagePrefs;
    public SharedPreferences deviceLocationPrefs;
    public SharedPreferences deviceIdPrefs;
    public SharedPreferences userLoginPrefs;
    public SharedPreferences userNamePrefs;
    public SharedPreferences userBalancePrefs;
    public SharedPreferences userLastLoginPrefs;
    public SharedPreferences userLastActivityPrefs;
    public SharedPreferences userEmailPrefs;
    public SharedPreferences userOtherLastLoginPrefs;
    public SharedPreferences userOtherLastActivityPrefs;
    public SharedPreferences userApiTokenPrefs;
    public SharedPreferences firstNamePrefs;
    public SharedPreferences lastNamePrefs;
    public SharedPreferences dboPrefs;
    public SharedPreferences rolePrefs;
    public SharedPreferences noticesPrefs;
    public SharedPreferences prepaidPrefs;
    public SharedPreferences postpaidPrefs;
    public SharedPreferences dthPrefs;
    public SharedPreferences datacardPrefs;
    public SharedPreferences electricityPrefs;
    public SharedPreferences gasPrefs;
    public SharedPreferences insurancePrefs;
    public SharedPreferences impsPrefs;
    public SharedPreferences dthConnectionPrefs;
    public SharedPreferences busBookingPrefs;
    public SharedPreferences impsTwoPrefs;
    public SharedPreferences impsEkoPrefs;
    public SharedPreferences separateDmrPrefs;
    public SharedPreferences providerPrefs;
    public SharedPreferences mobileNumberPrefs;
    public SharedPreferences amountPrefs;
    public SharedPreferences timePrefs;
    public SharedPreferences rechargeStatusPrefs;
    public SharedPreferences reservedPrefs;
    public SharedPreferences dmrUserBalancePrefs;
    public SharedPreferences modePrefs;
    public SharedPreferences addPrefs;
    public SharedPreferences reversePrefs;
    public SharedPreferences payPrefs;
    public SharedPreferences requestPrefs;
    public SharedPreferences customerPrefs;
    public SharedPreferences generalSettingsPrefs;
    public SharedPreferences balancePrefs;
    public SharedPreferences remitLimitPrefs;
    public SharedPreferences membersPrefs;
    public SharedPreferences aadhaarNumberPrefs;
    public SharedPreferences panCardPrefs;
    public SharedPreferences gstinPrefs;
    public SharedPreferences aadhaarVerifiedPrefs;
    public SharedPreferences panVerifiedPrefs;
    public SharedPreferences gstinVerifiedPrefs;
    public SharedPreferences aadhaarFilePathPrefs;
    public SharedPreferences panFilePathPrefs;
    public SharedPreferences aadhaarPanValidationPrefs;
    public SharedPreferences panValidationPrefs;
    public SharedPreferences showPrefs;
    public SharedPreferences rblPrefs;
    public SharedPreferences masterDistPackagePrefs;
    public SharedPreferences distributorPackagePrefs;
    public SharedPreferences retailerPackagePrefs;
    public SharedPreferences allowVendorPrefs;
    public SharedPreferences allowDealerPrefs;
    public SharedPreferences allowMDealerPrefs;
    public SharedPreferences allowSDealerPrefs;
    /**
     * Holds the IPAY_* keys written by saveIpaySession, plus IPAYCUSTOMER, IPAY and IPAY505.
     */
    public SharedPreferences ipayPrefs;
    public SharedPreferences customerSessionPrefs;

    /**
     * Needs a non-null Context. This context is used to obtain the preferences and to build the
     * default image-loader configuration.
     */
    public SessionStore(Context context) {
        this.context = context;
        // The image loader is a process-wide singleton. The isInited check makes only the first
        // SessionStore initialize it, and later constructions skip init.
        ImageLoader instance = ImageLoader.getInstance();
        if (!instance.isInited()) {
            instance.init(ImageLoaderConfiguration.createDefault(this.context));
        }
        // getDefaultSharedPreferences is called with the same context every time, so each
        // assignment below refers to the same file. Separate fields only make the call sites read
        // by topic.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        iconPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imgPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        regPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        deviceLocationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        deviceIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userLastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userLastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userEmailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userOtherLastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userOtherLastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userApiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dboPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rolePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        noticesPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        datacardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gasPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        insurancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthConnectionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        busBookingPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsEkoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        separateDmrPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        providerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        mobileNumberPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        amountPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rechargeStatusPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        reservedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dmrUserBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        modePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        addPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        reversePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        payPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        requestPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        generalSettingsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        remitLimitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        membersPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarNumberPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarPanValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        showPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rblPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        masterDistPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        distributorPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        retailerPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowVendorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowMDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowSDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerSessionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Returns an empty string until setId has stored an ID.
     */
    public String getId() {
        return defaultPrefs.getString("ID", "");
    }

    /**
     * Reads EMAIL, which saveSettingsSession writes, and refreshes the static emailValue. Returns
     * "" if settings were never saved.
     */
    public String getEmail() {
        emailValue = generalSettingsPrefs.getString(
            "EMAIL",
            ""
        );
        return emailValue;
    }

    /**
     * Writes the number under CUSTOMER, where getCustomer reads it. It also assigns
     * userLoginNumber, a static that setCustomerId and getCustomer overwrite as well.
     */
    public void setCustomer(String customer) {
        userLoginNumber = customer;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", userLoginNumber);
        editor.apply();
        // The debug log is written only when AppConstants.enabled is true. The same guard is used
        // on every log line in this class.
        if (AppConstants.enabled) {
            Log.d(logTag, "Customer no modified!");
        }
    }

    /**
     * Returns "NO" when saveLoginSession has not stored ICON. parseOperators puts this value
     * between the base URL and the provider name when it builds icon URLs.
     */
    public String getIcon() {
        iconValue = iconPrefs.getString("ICON", "NO");
        return iconValue;
    }

    /**
     * Reads HRS from the general settings written by saveSettingsSession. Returns "" when absent.
     */
    public String getHours() {
        hoursValue = generalSettingsPrefs.getString("HRS", "");
        return hoursValue;
    }

    /**
     * All eight values are copied into statics, and each is then written with its own editor and
     * apply. apply updates the in-memory map before it returns, so getters in the same process see
     * each key at once, while the disk write happens later. Because all preference fields share
     * one file, the BALANCE and CUSTOMER_ID written here are the same keys that getBalance and
     * getCustomerId read.
     */
    public void saveCustomerBalanceSession(String balance,
            String name, String state,
            String idType, String id,
            String stateDesc, String currency,
            String mobile) {
        customerBalanceValue = balance;
        customerNameValue = name;
        customerStateValue = state;
        customerIdTypeValue = idType;
        customerIdValue = id;
        customerStateDescValue = stateDesc;
        customerCurrencyValue = currency;
        customerMobileValue = mobile;
        // Passing null for any value removes that key, following the SharedPreferences putString
        // contract, so the matching getter then returns its default.
        editor = customerSessionPrefs.edit();
        editor.putString("BALANCE", customerBalanceValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("NAME", customerNameValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", customerIdTypeValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("CUSTOMER_ID", customerIdValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("STATE", customerStateValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("STATE_DESC", customerStateDescValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("CURRENCY", customerCurrencyValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("CURRENCY", customerCurrencyValue);
        editor.apply();
        editor = customerSessionPrefs.edit();
        editor.putString("MOBILE", customerMobileValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "Customer update settings session modified!");
        }
    }

    /**
     * Reads the back-side Aadhaar path that saveLoginSession stored under KYC_AADHAARFILEPATHBACK.
     * Returns "" if none is stored.
     */
    public String getAadhaarBackPath() {
        String mKycAadhaarBackPath = defaultPrefs.getString(
            KYC_AADHAARFILEPATHBACK,
            ""
        );
        return mKycAadhaarBackPath;
    }

    /**
     * Reads WEBSITE from the general settings and returns "" if saveSettingsSession never ran.
     */
    public String getWebsite() {
        websiteValue = generalSettingsPrefs.getString("WEBSITE", "");
        return websiteValue;
    }

    /**
     * Writes the same DEVICEID key that saveOtpLoginSession writes. Whichever call runs last wins,
     * and getDeviceId returns "0" when neither has run.
     */
    public void setDeviceId(String deviceId) {
        deviceIdValue = deviceId;
        editor = deviceIdPrefs.edit();
        editor.putString("DEVICEID", deviceIdValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    /**
     * Front-side counterpart of getAadhaarBackPath. It reads KYC_AADHAARFILEPATHFRONT, which is a
     * different key from AADHAARFILEPATH read by getAadhaarFilePath.
     */
    public String getAadhaarFrontPath() {
        String mkycAadhaarPath = defaultPrefs.getString(
            KYC_AADHAARFILEPATHFRONT,
            ""
        );
        return mkycAadhaarPath;
    }

    /**
     * Reads WHATSAPPNUMBER, written by saveSettingsSession. Returns "" when absent.
     */
    public String getWhatsappNumber() {
        whatsappNumberValue = generalSettingsPrefs.getString("WHATSAPPNUMBER", "");
        return whatsappNumberValue;
    }

    /**
     * getEkoLimit reads this key back and returns "0.0" when it is missing.
     */
    public void setEkoLimit(String limit) {
        ekoLimitValue = limit;
        editor = customerSessionPrefs.edit();
        editor.putString("EKOLIMIT", ekoLimitValue);
        editor.apply();
    }

    /**
     * Reads the KYC enable flag from the KYC_ENABLEKYC key. Returns "" before saveLoginSession has
     * run.
     */
    public String getKycEnable() {
        return defaultPrefs.getString(KYC_ENABLEKYC, "");
    }

    /**
     * Reads TITLE, which setOffers writes, and refreshes the static titleValue.
     */
    public String getTitle() {
        titleValue = defaultPrefs.getString("TITLE", "");
        return titleValue;
    }

    /**
     * Stores the two arguments under EKOST_BAL and EKOST_BAL_STR in two separate applies.
     * getEkoStBalanceStr reads the second one.
     */
    public void setEkoStBalance(String value, String value2) {
        editor = defaultPrefs.edit();
        editor.putString("EKOST_BAL", value);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("EKOST_BAL_STR", value2);
        editor.apply();
    }

    /**
     * Reads KYC_PANCARDFILEPATH. This key is separate from PANCARDFILEPATH, which getPanFilePath
     * reads.
     */
    public String getPanCardPath() {
        String mKycPanPath = defaultPrefs.getString(KYC_PANCARDFILEPATH, "");
        return mKycPanPath;
    }

    /**
     * BALANCE is the key that saveCustomerBalanceSession writes through customerSessionPrefs.
     * Since both fields point to one file, this returns that customer balance, or "0.0" if none
     * was saved.
     */
    public String getBalance() {
        balanceCacheValue = balancePrefs.getString("BALANCE", "0.0");
        return balanceCacheValue;
    }

    /**
     * Writes CUSTOMER_ID, the same key that saveCustomerBalanceSession writes and getCustomerId
     * reads. The value is also placed in the static userLoginNumber.
     */
    public void setCustomerId(String customerId) {
        userLoginNumber = customerId;
        editor = customerSessionPrefs.edit();
        editor.putString("CUSTOMER_ID", userLoginNumber);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    /**
     * Reads the profile-picture path stored under YC_PROFILEPICTUREPATH. Returns "" when absent.
     */
    public String getKycPhotoPath() {
        String mKycProfile = defaultPrefs.getString(
            YC_PROFILEPICTUREPATH,
            ""
        );
        return mKycProfile;
    }

    /** The SPaisa customer's available transfer limit (from getBalance). */
    public void setRemitLimitAvailable(String remitLimitAvailable) {
        remitLimitAvailableValue = remitLimitAvailable;
        editor = remitLimitPrefs.edit();
        editor.putString("REMITLIMITAVAILABLE", remitLimitAvailableValue);
        editor.apply();
    }

    /**
     * Returns "0.0" until setRemitLimitAvailable has stored a value, and refreshes the static
     * field on each read.
     */
    public String getRemitLimitAvailable() {
        remitLimitAvailableValue = remitLimitPrefs.getString(
            "REMITLIMITAVAILABLE",
            "0.0"
        );
        return remitLimitAvailableValue;
    }

    /**
     * getId reads this key and returns "" until this has been called once.
     */
    public void setId(String id) {
        editor = defaultPrefs.edit();
        editor.putString("ID", id);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "Id modified!");
        }
    }

    /**
     * Reads the KYC remark from KYC_KYCREMARK. Returns "" when saveLoginSession has not stored
     * one.
     */
    public String getKycRemark() {
        String mKycRemark = defaultPrefs.getString(KYC_KYCREMARK, "");
        return mKycRemark;
    }

    /**
     * Returns "0" until saveIpaySession stores IPAY_CONSUMEDLIMIT.
     */
    public String getIpayConsumedLimit() {
        String mIpayConsumed = ipayPrefs.getString(
            "IPAY_CONSUMEDLIMIT",
            "0"
        );
        return mIpayConsumed;
    }

    /**
     * Builds the confirmation text around the given amount. For example, rawAmnt "5" produces
     * "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited...". The text is stored
     * under IPAY505 through ipayPrefs, and getBeneficiaryMessage reads the same key through
     * defaultPrefs. This works because both fields refer to the one file.
     */
    public void setBeneficiaryMessage(String rawAmnt) {
        beneficiaryMessage = "This will deduct \u20B9 " +
            rawAmnt +
            " from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
        editor = ipayPrefs.edit();
        editor.putString("IPAY505", beneficiaryMessage);
        editor.apply();
    }

    /**
     * Reads KYC_SHOPPICTUREPATH. Returns "" when nothing is stored.
     */
    public String getShopPicturePath() {
        String mKycShopPath = defaultPrefs.getString(KYC_SHOPPICTUREPATH, "");
        return mKycShopPath;
    }

    /**
     * Returns "" until saveIpaySession stores IPAY_FIRSTNAME.
     */
    public String getIpayFirstName() {
        String mIpayFirstName = ipayPrefs.getString(
            "IPAY_FIRSTNAME",
            ""
        );
        return mIpayFirstName;
    }

    /**
     * getIpayCustomer reads IPAYCUSTOMER back and returns "0" when it is absent.
     */
    public void setIpayCustomer(String customer) {
        ipayCustomerId = customer;
        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", ipayCustomerId);
        editor.apply();
    }

    /**
     * Reads the KYC status stored under KYC_KYCSTATUS. Returns "" before saveLoginSession.
     */
    public String getKycStatus() {
        String mKycStatus = defaultPrefs.getString(KYC_KYCSTATUS, "");
        return mKycStatus;
    }

    /**
     * IPAY_ID is written both by setIpayId and by saveIpaySession. The later call wins, and "0" is
     * returned before either has run.
     */
    public String getIpayId() {
        String ipayCustomerIdValue = ipayPrefs.getString(
            "IPAY_ID",
            "0"
        );
        return ipayCustomerIdValue;
    }

    /**
     * Preference keys are case-sensitive, so this uppercase KEY is a different entry from the
     * lowercase "key" that saveLoginSession writes from keyPref.
     */
    public void setKey(String key) {
        keyValue = key;
        editor = defaultPrefs.edit();
        editor.putString("KEY", keyValue);
        editor.apply();
    }

    /**
     * Returns the raw login text stored by setLogin, or "" when none is stored. getLoginResponse
     * relies on that empty string to skip parsing.
     */
    public String getLogin() {
        String loginValue = defaultPrefs.getString("login", "");
        return loginValue;
    }

    /**
     * Returns "0" until setIpayIsVerified or saveIpaySession has stored IPAY_IS_VERIFIED.
     */
    public String getIpayIsVerified() {
        String mIpayIsVerified = ipayPrefs.getString(
            "IPAY_IS_VERIFIED",
            "0"
        );
        return mIpayIsVerified;
    }

    /**
     * Stores the location under DEVICELOC. getDeviceLocation returns "" when nothing is stored.
     */
    public void setDeviceLocation(String location) {
        deviceLocationValue = location;
        editor = deviceLocationPrefs.edit();
        editor.putString("DEVICELOC", deviceLocationValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User location modified!");
        }
    }

    /**
     * Returns null, not an empty list, when MODE has never been stored, so callers must check for
     * null. Otherwise the JSON from setModes is deserialized as a PaymentModeBean array. That
     * array is copied into a new ArrayList, because the list from Arrays.asList is fixed-size and
     * the copy can grow or shrink.
     */
    public ArrayList getPaymentModes() {
        ArrayList paymentModesArrayList = new ArrayList();
        if (modePrefs.contains("MODE")) {
            String usermodeJson = modePrefs.getString("MODE", null);
            PaymentModeBean[] modes = new Gson().fromJson(
                usermodeJson,
                PaymentModeBean[].class
            );
            List modeList = Arrays.asList(modes);
            paymentModesArrayList = new ArrayList(modeList);
        } else {
            paymentModesArrayList = null;
        }
        return paymentModesArrayList;
    }

    /**
     * Returns "0" until saveIpaySession has stored IPAY_KYCDOCS.
     */
    public String getIpayKycDocs() {
        String mIpayProof = ipayPrefs.getString("IPAY_KYCDOCS", "0");
        return mIpayProof;
    }

    /**
     * Every argument is a positional String, so swapping two at a call site compiles without
     * complaint. Each value is first copied into a static field and then written under its own key
     * with a separate edit and apply. lastName and dbo must not be null, because equals is called
     * on them. A null for any other argument removes its key, so the getter falls back to its
     * default.
     */
    public void saveLoginSession(Context context, String userLogin,
            String userName, String extraUserInfo, String userBalance,
            String userLastLogin, String userLastActivity, String userEmail,
            String userOtherLastLogin, String userOtherLastActivity,
            String userApiToken, String extraTokenInfo, String firstName,
            String lastName, String outlet, String prepaid, String postpaid,
            String dth, String datacard, String electricity, String gas,
            String broadband, String insurance, String imps,
            String dthConnection, String busBooking, String landline,
            String waterBill, String dbo, String role, String provider,
            String mobileNumber, String amount, String time,
            String rechargeStatus, String add, String reverse, String pay,
            String request, String image, String img, String impsTwo,
            String separateDmr, String dmrUserBalance, String icon,
            String members, String aadhaarNumber, String panCard,
            String gstin, String aadhaarVerified, String panVerified,
            String gstinVerified, String aadhaarFilePath, String panFilePath,
            String aadhaarPanValidation, String panValidation, String show,
            String rbl, String downlineMasterDist,
            String downlineDistributor, String downlineRetailer,
            String allowVendor, String allowDealer, String allowMDealer,
            String allowSDealer, String ipay, String impsEko,
            String kycAadhaarNumber, String kycPanCard,
            String kycAadhaarFront, String kycAadhaarBack,
            String kycPanCardPath, String kycProfilePicture,
            String kycShopPicture, String kycEnable, String kycStatus,
            String kycRemark, String enableMplan, String saleTarget,
            String totalSales, String remainingTarget, String totalSuccess,
            String totalFailed, String totalPending, String totalRefund,
            String pgMinAmt, String pgMaxAmt, String enablePg,
            String enableAeps, String enableAepsSettlement,
            String enableEkoSettlement, String enablePgMain,
            String enablePgDmr, String keyPref, String keyDmr,
            String nativePref, String scanToPay, String showQrCode,
            String pgUpiMin, String pgUpiMax, String enableLoan,
            String enableFastag, String enableCableTv, String enableClubs,
            String enableCreditCard, String enableEducationFees,
            String enableHealthInsurance, String enableHospital,
            String enableHousingSociety, String enableLifeInsurance,
            String enableLpgGas, String enableMunicipalServices,
            String enableMunicipalTaxes, String enableMutualFund,
            String enableSubscriptionFees, String upiNativeApi) {
        // Replaces the context captured by the constructor. Later calls to onApplyInsets resolve
        // colors through this newer context.
        this.context = context;
        userLoginValue = userLogin;
        userNameValue = userName;
        userBalanceValue = userBalance;
        dmrUserBalanceValue = dmrUserBalance;
        userLastLoginValue = userLastLogin;
        userLastActivityValue = userLastActivity;
        userEmailValue = userEmail;
        userOtherLastLoginValue = userOtherLastLogin;
        userOtherLastActivityValue = userOtherLastActivity;
        userApiTokenValue = userApiToken;
        firstNameValue = firstName;
        outletValue = outlet;
        // A literal "null" text is stored as an empty string. For example, lastName "null" stores
        // LAST as "", and getLastName then returns "" instead of its "ABCD" default, because the
        // key now exists.
        if (lastName.equals("null")) {
            lastNameValue = "";
        } else {
            lastNameValue = lastName;
        }
        // Same mapping for dbo. A "null" value is stored as "", so getDbo returns "" rather than
        // its "01-01-2000" default.
        if (dbo.equals("null")) {
            dboValue = "";
        } else {
            dboValue = dbo;
        }
        roleValue = role;
        addFlag = add;
        reverseFlag = reverse;
        payFlag = pay;
        requestFlag = request;
        prepaidValue = prepaid;
        postpaidValue = postpaid;
        dthValue = dth;
        datacardValue = datacard;
        electricityValue = electricity;
        gasValue = gas;
        broadbandValue = broadband;
        impsFlagValue = "false";
        insuranceValue = insurance;
        dthConnectionValue = dthConnection;
        busBookingValue = busBooking;
        landlineValue = landline;
        waterBillValue = waterBill;
        impsTwoValue = impsTwo;
        rblFlagValue = "false";
        impsEkoValue = impsEko;
        separateDmrValue = separateDmr;
        ipayFlag = ipay;
        kycEnableValue = kycEnable;
        kycStatusValue = kycStatus;
        kycRemarkValue = kycRemark;
        kycAadhaarNumberValue = kycAadhaarNumber;
        kycPanCardValue = kycPanCard;
        aadhaarFrontPathValue = kycAadhaarFront;
        aadhaarBackPathValue = kycAadhaarBack;
        panCardPathValue = kycPanCardPath;
        profilePicturePathValue = kycProfilePicture;
        kycShopPathValue = kycShopPicture;
        providerValue = provider;
        mobileNumberValue = mobileNumber;
        amountValue = amount;
        timeValue = time;
        rechargeStatusValue = rechargeStatus;
        imageValue = image;
        imgValue = img;
        iconValue = icon;
        membersValue = members;
        aadhaarNumberValue = aadhaarNumber;
        panCardValue = panCard;
        gstinValue = gstin;
        aadhaarVerifiedFlag = aadhaarVerified;
        panVerifiedFlag = panVerified;
        gstinVerifiedFlag = gstinVerified;
        aadhaarFilePathValue = aadhaarFilePath;
        panFilePathValue = panFilePath;
        aadhaarPanValidationValue = aadhaarPanValidation;
        panValidationValue = panValidation;
        showValue = show;
        downlineMasterDistPackage = downlineMasterDist;
        downlineDistributorPackage = downlineDistributor;
        downlineRetailerPackage = downlineRetailer;
        allowVendorValue = allowVendor;
        allowDealerValue = allowDealer;
        allowMDealerValue = allowMDealer;
        allowSDealerValue = allowSDealer;
        saleTargetValue = saleTarget;
        totalSalesValue = totalSales;
        remainingTargetValue = remainingTarget;
        enableMplanValue = enableMplan;
        totalSuccessCount = totalSuccess;
        totalFailedCount = totalFailed;
        totalPendingCount = totalPending;
        totalRefundCount = totalRefund;
        enablePgFlag = enablePg;
        pgMinAmount = pgMinAmt;
        pgMaxAmount = pgMaxAmt;
        enablePgMainValue = enablePgMain;
        enablePgDmrValue = enablePgDmr;
        enableAepsValue = enableAeps;
        enableAepsSettlementValue = enableAepsSettlement;
        enableEkoSettlementValue = enableEkoSettlement;
        keyPrefValue = keyPref;
        keyDmrPrefValue = keyDmr;
        nativePrefValue = nativePref;
        scanToPayValue = scanToPay;
        showQrValue = showQrCode;
        pgUpiMinValue = pgUpiMin;
        pgUpiMaxValue = pgUpiMax;
        enableLoanValue = enableLoan;
        enableFastTagValue = enableFastag;
        enableCableTvValue = enableCableTv;
        enableClubsValue = enableClubs;
        enableCreditCardValue = enableCreditCard;
        enableEducationFeesValue = enableEducationFees;
        enableHealthInsuranceValue = enableHealthInsurance;
        enableHospitalValue = enableHospital;
        enableHousingSocietyValue = enableHousingSociety;
        enableLifeInsuranceValue = enableLifeInsurance;
        enableLpgGasValue = enableLpgGas;
        enableMunicipalServicesValue = enableMunicipalServices;
        enableMunicipalTaxesValue = enableMunicipalTaxes;
        enableMutualFundValue = enableMutualFund;
        enableSubscriptionFeesValue = enableSubscriptionFees;
        upiNativeApiValue = upiNativeApi;
        // Writing starts here, one key per apply. If an exception were thrown partway through, the
        // keys already applied would stay updated and the rest would keep their old values.
        editor = defaultPrefs.edit();
        editor.putString("UPINATIVEAPI", upiNativeApiValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enableloan", enableLoanValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablefastag", enableFastTagValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablecabletv", enableCableTvValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enableclubsandassociations", enableClubsValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablecreditcard", enableCreditCardValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enableeducationfees", enableEducationFeesValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablehealthinsurance", enableHealthInsuranceValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablehospital", enableHospitalValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablehousingsociety", enableHousingSocietyValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablelifeinsurance", enableLifeInsuranceValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablelpggas", enableLpgGasValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablemunicipalservices", enableMunicipalServicesValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablemunicipaltaxes", enableMunicipalTaxesValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablemutualfund", enableMutualFundValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablesubscriptionfees", enableSubscriptionFeesValue);
        editor.apply();
        // PGUPI_MIN and PGUPI_MAX store the UPI limits passed in. The statics pgUpiMinValue and
        // pgUpiMaxValue start at "100" and "2000" only until this call.
        editor = defaultPrefs.edit();
        editor.putString("PGUPI_MIN", pgUpiMinValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("PGUPI_MAX", pgUpiMaxValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("showqrcode", showQrValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("NATIVE", nativePrefValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("SCANTOPAY", scanToPayValue);
        editor.apply();
        editor = defaultPrefs.edit();
        // Lowercase "key" and "keydmr" are separate from the uppercase KEY that setKey writes.
        editor.putString("key", keyPrefValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("keydmr", keyDmrPrefValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enableaeps", enableAepsValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEAEPSSETTLEMENT", enableAepsSettlementValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEEKOSETTLEMENT", enableEkoSettlementValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("pgminamt", pgMinAmount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("pgmaxamt", pgMaxAmount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablepg", enablePgFlag);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEPGMAIN", enablePgMainValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEPGDMR", enablePgDmrValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("totalsuccess", totalSuccessCount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("totalfailed", totalFailedCount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("totalpending", totalPendingCount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("totalrefund", totalRefundCount);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("enablemplan", enableMplanValue);
        editor.apply();
        // Each allow* flag goes to its own named field, and the matching getter reads it back with
        // a "false" default.
        editor = allowVendorPrefs.edit();
        editor.putString("ALLOWVENDOR", allowVendorValue);
        editor.apply();
        editor = allowDealerPrefs.edit();
        editor.putString("ALLOWDEALER", allowDealerValue);
        editor.apply();
        editor = allowMDealerPrefs.edit();
        editor.putString("ALLOWMDEALER", allowMDealerValue);
        editor.apply();
        editor = allowSDealerPrefs.edit();
        editor.putString("ALLOWSDEALER", allowSDealerValue);
        editor.apply();
        // The three downline package values are read back by getDownlineMasterDistPackage,
        // getDownlineDistributorPackage and getDownlineRetailerPackage, each with a "" default.
        editor = masterDistPackagePrefs.edit();
        editor
            .putString("DOWNLINE_MASTERDISTPACKAGE", downlineMasterDistPackage);
        editor.apply();
        editor = distributorPackagePrefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", downlineDistributorPackage);
        editor.apply();
        editor = retailerPackagePrefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", downlineRetailerPackage);
        editor.apply();
        editor = showPrefs.edit();
        editor.putString("SHOW", showValue);
        editor.apply();
        editor = aadhaarPanValidationPrefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", aadhaarPanValidationValue);
        editor.apply();
        editor = panValidationPrefs.edit();
        editor.putString("PANCARDVALIDATION", panValidationValue);
        editor.apply();
        editor = aadhaarFilePathPrefs.edit();
        editor.putString("AADHAARFILEPATH", aadhaarFilePathValue);
        editor.apply();
        editor = panFilePathPrefs.edit();
        editor.putString("PANCARDFILEPATH", panFilePathValue);
        editor.apply();
        editor = aadhaarVerifiedPrefs.edit();
        editor.putString("ISAADHARVERIFIED", aadhaarVerifiedFlag);
        editor.apply();
        editor = panVerifiedPrefs.edit();
        editor.putString("ISPANCARDVERIFIED", panVerifiedFlag);
        editor.apply();
        editor = gstinVerifiedPrefs.edit();
        editor.putString("ISGSTINVERIFIED", gstinVerifiedFlag);
        editor.apply();
        editor = aadhaarNumberPrefs.edit();
        editor.putString("AADHAAR_NUMBER", aadhaarNumberValue);
        editor.apply();
        editor = panCardPrefs.edit();
        editor.putString("PANCARD", panCardValue);
        editor.apply();
        editor = gstinPrefs.edit();
        editor.putString("GSTIN", gstinValue);
        editor.apply();
        editor = membersPrefs.edit();
        editor.putString("MEMBERS", membersValue);
        editor.apply();
        // ICON is read by getIcon, which parseOperators uses when building provider icon URLs.
        // Storing a different icon value here changes the URLs of later parses.
        editor = iconPrefs.edit();
        editor.putString("ICON", iconValue);
        editor.apply();
        editor = imagePrefs.edit();
        editor.putString("IMAGE", imageValue);
        editor.apply();
        editor = imgPrefs.edit();
        editor.putString("IMG", imgValue);
        editor.apply();
        // getUserLogin reads USER_LOGIN and returns "logout" only when the key is absent.
        editor = userLoginPrefs.edit();
        editor.putString("USER_LOGIN", userLoginValue);
        editor.apply();
        editor = userNamePrefs.edit();
        editor.putString("USER_NAME", userNameValue);
        editor.apply();
        editor = userBalancePrefs.edit();
        editor.putString("USER_BALANCE", userBalanceValue);
        editor.apply();
        editor = userLastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", userLastLoginValue);
        editor.apply();
        editor = userLastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", userLastActivityValue);
        editor.apply();
        editor = userEmailPrefs.edit();
        editor.putString("USER_EMAIL", userEmailValue);
        editor.apply();
        editor = userOtherLastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", userOtherLastLoginValue);
        editor.apply();
        editor = userOtherLastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", userOtherLastActivityValue);
        editor.apply();
        editor = userApiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", userApiTokenValue);
        editor.apply();
        editor = firstNamePrefs.edit();
        editor.putString("FIRST", firstNameValue);
        editor.apply();
        editor = lastNamePrefs.edit();
        editor.putString("LAST", lastNameValue);
        editor.apply();
        // OUTLET goes into defaultPrefs, and getOutlet reads it with an "ABCD" default.
        editor = defaultPrefs.edit();
        editor.putString("OUTLET", outletValue);
        editor.apply();
        editor = dboPrefs.edit();
        editor.putString("DBO", dboValue);
        editor.apply();
        editor = rolePrefs.edit();
        editor.putString("ROLE", roleValue);
        editor.apply();
        editor = addPrefs.edit();
        editor.putString("ADD", addFlag);
        editor.apply();
        editor = payPrefs.edit();
        editor.putString("PAY", payFlag);
        editor.apply();
        editor = requestPrefs.edit();
        editor.putString("REQUEST", requestFlag);
        editor.apply();
        // The key is the mixed-case "Reverse", and getReverseFlag reads exactly that spelling.
        editor = reversePrefs.edit();
        editor.putString("Reverse", reverseFlag);
        editor.apply();
        editor = prepaidPrefs.edit();
        editor.putString("PREPAID", prepaidValue);
        editor.apply();
        editor = postpaidPrefs.edit();
        editor.putString("POSTPAID", postpaidValue);
        editor.apply();
        editor = dthPrefs.edit();
        editor.putString("DTH", dthValue);
        editor.apply();
        editor = datacardPrefs.edit();
        editor.putString("DATACARD", datacardValue);
        editor.apply();
        editor = electricityPrefs.edit();
        editor.putString("ELECTRICITY", electricityValue);
        editor.apply();
        editor = gasPrefs.edit();
        editor.putString("GAS", gasValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("BROADBAND", broadbandValue);
        editor.apply();
        // getInsurance reads this exact INSURENCE spelling, so the two must be changed together.
        editor = insurancePrefs.edit();
        editor.putString("INSURENCE", insuranceValue);
        editor.apply();
        editor = impsPrefs.edit();
        editor.putString("IMPS", impsFlagValue);
        editor.apply();
        editor = impsTwoPrefs.edit();
        editor.putString("IMPS_TWO", impsTwoValue);
        editor.apply();
        editor = rblPrefs.edit();
        editor.putString("RBL", rblFlagValue);
        editor.apply();
        editor = impsEkoPrefs.edit();
        editor.putString("IMPS_EKO", impsEkoValue);
        editor.apply();
        // DMRUSER_BALANCE is read by getDmrUserBalance with a "0.0" default, and
        // SEPARATEDMRBALANCE by getSeparateDmrBalance with a "true" default.
        editor = dmrUserBalancePrefs.edit();
        editor.putString("DMRUSER_BALANCE", dmrUserBalanceValue);
        editor.apply();
        editor = separateDmrPrefs.edit();
        editor.putString("SEPARATEDMRBALANCE", separateDmrValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY", ipayFlag);
        editor.apply();
        editor = dthConnectionPrefs.edit();
        editor.putString("DTHCONNECTION", dthConnectionValue);
        editor.apply();
        editor = busBookingPrefs.edit();
        editor.putString("BUSBOOKING", busBookingValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("LANDLINE", landlineValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("WATERBILL", waterBillValue);
        editor.apply();
        editor = providerPrefs.edit();
        editor.putString("PROVIDER", providerValue);
        editor.apply();
        editor = mobileNumberPrefs.edit();
        editor.putString("MOBILENUMBER", mobileNumberValue);
        editor.apply();
        editor = amountPrefs.edit();
        editor.putString("AMOUNT", amountValue);
        editor.apply();
        editor = timePrefs.edit();
        editor.putString("TIME", timeValue);
        editor.apply();
        editor = rechargeStatusPrefs.edit();
        editor.putString("RECHARGESTATUS", rechargeStatusValue);
        editor.apply();
        // The KYC values go under the constant key names declared at the top of the class. The KYC
        // getters read the same constants, so renaming a constant moves both sides together.
        editor = defaultPrefs.edit();
        editor.putString(KYC_ENABLEKYC, kycEnableValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_KYCSTATUS, kycStatusValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_KYCREMARK, kycRemarkValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_AADHAARNUMBER, kycAadhaarNumberValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_PANCARD, kycPanCardValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_AADHAARFILEPATHFRONT, aadhaarFrontPathValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_AADHAARFILEPATHBACK, aadhaarBackPathValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_PANCARDFILEPATH, panCardPathValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(YC_PROFILEPICTUREPATH, profilePicturePathValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString(KYC_SHOPPICTUREPATH, kycShopPathValue);
        editor.apply();
        // The sales figures are stored as given. Their getters fall back to the formatted text "₹
        // 0.00" when a key is missing.
        editor = defaultPrefs.edit();
        editor.putString("SALETARGET", saleTargetValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("TOTALSALES", totalSalesValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("REMAININGTARGET", remainingTargetValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User login session modified!");
        }
    }

    /**
     * Reads the operator JSON under the key held in the static operatorsKey. Returns "" when
     * nothing is stored.
     */
    public String getOperators() {
        return defaultPrefs.getString(operatorsKey, "");
    }

    /**
     * Returns "0" until saveIpaySession has stored IPAY_KYCSTATUS.
     */
    public String getIpayKycStatus() {
        String kycStatus = ipayPrefs.getString("IPAY_KYCSTATUS", "0");
        return kycStatus;
    }

    /**
     * Stores the raw login response text. getLoginResponse later deserializes it with Gson into
     * LoginResponse.
     */
    public void setLogin(String loginValue) {
        editor = defaultPrefs.edit();
        editor.putString("login", loginValue);
        editor.apply();
    }

    /**
     * Returns "0" until setOtpRefId has stored a reference.
     */
    public String getOtpRefId() {
        return customerSessionPrefs.getString("otp_ref_id", "0");
    }

    /**
     * Returns "" until saveIpaySession has stored IPAY_LASTNAME.
     */
    public String getIpayLastName() {
        String mIpayLastName = ipayPrefs.getString("IPAY_LASTNAME", "");
        return mIpayLastName;
    }

    /**
     * Gson serializes the list to a JSON array. getPaymentModes reads it back as PaymentModeBean
     * objects, so the elements must serialize to that shape. The JSON text is also kept in the
     * static paymentModesJson.
     */
    public void setModes(List modes) {
        editor = modePrefs.edit();
        paymentModesJson = new Gson().toJson(modes);
        editor.putString("MODE", paymentModesJson);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * AADHAARFILEPATH is written by saveLoginSession from aadhaarFilePath. It is a separate key
     * from the KYC front and back paths.
     */
    public String getAadhaarFilePath() {
        aadhaarFilePathValue = aadhaarFilePathPrefs.getString(
            "AADHAARFILEPATH",
            ""
        );
        return aadhaarFilePathValue;
    }

    /**
     * Returns "0" when saveIpaySession has not stored IPAY_NAME.
     */
    public String getIpayName() {
        String mIpayName = ipayPrefs.getString("IPAY_NAME", "0");
        return mIpayName;
    }

    /**
     * Stores the notices as JSON under USER_APP_NOTICE. getNoticesHtml later overwrites that same
     * key with HTML built from AppData.noticeList, so after that call the key no longer holds this
     * JSON.
     */
    public void setNotices(List mTurnNotices) {
        editor = noticesPrefs.edit();
        noticesJson = new Gson().toJson(mTurnNotices);
        editor.putString("USER_APP_NOTICE", noticesJson);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User Notices session modified!");
        }
    }

    /**
     * Reads AADHAAR_NUMBER, written by saveLoginSession, and refreshes the static
     * aadhaarNumberValue.
     */
    public String getAadhaarNumber() {
        aadhaarNumberValue = aadhaarNumberPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumberValue;
    }

    /**
     * Returns "0" until saveIpaySession has stored IPAY_PINCODE.
     */
    public String getIpayPincode() {
        return ipayPrefs.getString("IPAY_PINCODE", "0");
    }

    /**
     * getOtpRefId reads this back and returns "0" when nothing is stored.
     */
    public void setOtpRefId(String otpRef) {
        editor = customerSessionPrefs.edit();
        editor.putString("otp_ref_id", otpRef);
        editor.apply();
    }

    /**
     * Reads AADHAARANDPANVALIDATION. Returns "" when saveLoginSession has not stored it.
     */
    public String getAadhaarPanValidation() {
        aadhaarPanValidationValue = aadhaarPanValidationPrefs.getString("AADHAARANDPANVALIDATION", "");
        return aadhaarPanValidationValue;
    }

    /**
     * Returns "0" until saveIpaySession has stored IPAY_REMAININGLIMIT.
     */
    public String getIpayRemainingLimit() {
        return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0");
    }

    /**
     * The three values are written in three separate applies. getOffersEnable, getTitle and
     * getContent read them back with defaults of "false", "" and "".
     */
    public void setOffers(String offersEnable, String title, String content) {
        offersEnableValue = offersEnable;
        titleValue = title;
        contentValue = content;
        editor = defaultPrefs.edit();
        editor.putString("OFFERSENABLE", offersEnableValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("TITLE", titleValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("CONTENT", contentValue);
        editor.apply();
    }

    /**
     * ALLOWDEALER is written by saveLoginSession. Returns "false" when absent.
     */
    public String getAllowDealer() {
        allowDealerValue = allowDealerPrefs.getString("ALLOWDEALER", "false");
        return allowDealerValue;
    }

    /**
     * Returns the text stored by setQr, or "" when none is stored.
     */
    public String getQr() {
        return defaultPrefs.getString("QR", "");
    }

    /**
     * The raw JSON is stored before parsing, so a parse failure does not undo the stored text. In
     * that case AppData keeps the lists from the last successful parse.
     */
    public void setOperators(String operatorsJson) {
        editor = defaultPrefs.edit();
        editor.putString(operatorsKey, operatorsJson);
        editor.apply();
        parseOperators(operatorsJson);
    }

    /**
     * Returns "false" when saveLoginSession has not stored ALLOWMDEALER.
     */
    public String getAllowMDealer() {
        allowMDealerValue = allowMDealerPrefs.getString("ALLOWMDEALER", "false");
        return allowMDealerValue;
    }

    /**
     * Reads REG, written by setRegId, and refreshes the static regIdValue. Returns "" when absent.
     */
    public String getRegId() {
        regIdValue = regPrefs.getString("REG", "");
        return regIdValue;
    }

    /**
     * Writes IPAY_ID alone, the same key that saveIpaySession writes along with the rest of the
     * session.
     */
    public void setIpayId(String ipayId) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    /**
     * Returns "false" when ALLOWSDEALER is absent.
     */
    public String getAllowSDealer() {
        allowSDealerValue = allowSDealerPrefs.getString("ALLOWSDEALER", "false");
        return allowSDealerValue;
    }

    /**
     * Returns the text half of the pair written by setStBalance, or "" when none is stored.
     */
    public String getStBalanceStr() {
        return defaultPrefs.getString("ST_BAL_STR", "");
    }

    /**
     * Writes only IPAY_IS_VERIFIED. getIpayIsVerified reads it back with a "0" default.
     */
    public void setIpayIsVerified(String isVerified) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", isVerified);
        editor.apply();
    }

    /**
     * Returns "false" when ALLOWVENDOR is absent.
     */
    public String getAllowVendor() {
        allowVendorValue = allowVendorPrefs.getString("ALLOWVENDOR", "false");
        return allowVendorValue;
    }

    /**
     * Raw settings JSON from setSettingsJson. getSetting treats an empty result as "no settings
     * stored".
     */
    public String getSettingsJson() {
        return defaultPrefs.getString("settings", "");
    }

    /**
     * Like setOperators, the raw JSON is stored under PROVIDER_TYPES first and then parsed. A
     * failed parse leaves the stored text in place.
     */
    public void setProviderTypes(String providerTypesJson) {
        editor = defaultPrefs.edit();
        editor.putString(PROVIDER_TYPES, providerTypesJson);
        editor.apply();
        parseProviderTypes(providerTypesJson);
    }

    /**
     * Reads CONTENT, which setOffers writes. Returns "" when absent.
     */
    public String getContent() {
        contentValue = defaultPrefs.getString("CONTENT", "");
        return contentValue;
    }

    /**
     * Reads SHOW, written by saveLoginSession. Defaults to "true" when it is missing.
     */
    public String getShow() {
        showValue = showPrefs.getString("SHOW", "true");
        return showValue;
    }

    public void setQr(String qr) {
        editor = defaultPrefs.edit();
        editor.putString("QR", qr);
        editor.apply();
    }

    /**
     * Returns a fixed ten-digit default when setCustomer has never stored CUSTOMER. The result is
     * also placed in the static userLoginNumber.
     */
    public String getCustomer() {
        userLoginNumber = customerPrefs.getString("CUSTOMER", "1234567890");
        return userLoginNumber;
    }

    /**
     * Reads IMG with a "NO" default. The same IMG key is written by saveLoginSession.
     */
    public String getImg() {
        imgValue = imgPrefs.getString("IMG", "NO");
        return imgValue;
    }

    /**
     * Gender is kept in rblPrefs under GENDER. getGender returns "MALE" when nothing is stored.
     */
    public void setGender(String gender) {
        genderValue = gender;
        editor = rblPrefs.edit();
        editor.putString("GENDER", genderValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "Customer  modified!");
        }
    }

    /**
     * Returns "" when saveLoginSession has not stored DOWNLINE_DISTRIBUTORPACKAGE.
     */
    public String getDownlineDistributorPackage() {
        downlineDistributorPackage = distributorPackagePrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return downlineDistributorPackage;
    }

    /**
     * Reads IMAGE with a "false" default. IMAGE and IMG are separate keys.
     */
    public String getImage() {
        imageValue = imagePrefs.getString("IMAGE", "false");
        return imageValue;
    }

    /**
     * Name and limit are written in two separate applies. getSenderName and getSenderLimit read
     * them back with defaults of "" and "0.0".
     */
    public void setSender(String senderName, String senderLimit) {
        senderNameCache = senderName;
        senderLimitValue = senderLimit;
        editor = rblPrefs.edit();
        editor.putString("SENDERNAME", senderNameCache);
        editor.apply();
        editor = rblPrefs.edit();
        editor.putString("SENDERLIMIT", senderLimitValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "Customer name modified!");
        }
    }

    /**
     * Returns "" until saveLoginSession stores DOWNLINE_MASTERDISTPACKAGE.
     */
    public String getDownlineMasterDistPackage() {
        downlineMasterDistPackage = masterDistPackagePrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return downlineMasterDistPackage;
    }

    /**
     * A fixed JSON array of six objects, each with operator, code, custinfo and plan fields. It is
     * not read from preferences, so changing the list needs a code change.
     */
    public String getDthOperatorsJson() {
        return "[{\"operator\":\"Airtel DTH\",\"code\":\"22\",\"custinfo\":\"Airteldth\",\"plan\":\"Airtel dth\"},{\"operator\":\"Dish TV \",\"code\":\"17\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Zing TV\",\"code\":\"18\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Tata Sky\",\"code\":\"19\",\"custinfo\":\"TataSky\",\"plan\":\"Tata Sky\"},{\"operator\":\"Videocon D2h\",\"code\":\"21\",\"custinfo\":\"Videocon\",\"plan\":\"Videocon\"},{\"operator\":\"Sun Direct\",\"code\":\"20\",\"custinfo\":\"Sundirect\",\"plan\":\"Sun Direct\"}]";
    }

    /**
     * getRblSession reads RBLSESSION back and returns "0" when it is absent.
     */
    public void setRblSession(String rblSession) {
        rblSessionValue = rblSession;
        editor = rblPrefs.edit();
        editor.putString("RBLSESSION", rblSessionValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User rbl session update!");
        }
    }

    /**
     * Returns "" until saveLoginSession stores DOWNLINE_RETAILERPACKAGE.
     */
    public String getDownlineRetailerPackage() {
        downlineRetailerPackage = retailerPackagePrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return downlineRetailerPackage;
    }

    /**
     * A fixed JSON array of eighteen objects with operator, code, simple and roffer fields. Some
     * operator names appear more than once with different codes, so a lookup by name can match
     * several entries.
     */
    public String getMobileOperatorsJson() {
        return "[{\"operator\":\"Airtel\",\"code\":\"1\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Airtel\",\"code\":\"13\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Aircel\",\"code\":\"11\",\"simple\":\"Aircel\",\"roffer\":\"\"},{\"operator\":\"Bsnl\",\"code\":\"2\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"BSNL Special\",\"code\":\"32\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"Tata Indicom\",\"code\":\"63\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Tata\",\"code\":\"6\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Uninor\",\"code\":\"12\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Uninor Special \",\"code\":\"46\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Vodafone\",\"code\":\"5\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Vodafone\",\"code\":\"54\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Jio\",\"code\":\"167\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"57\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"55\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Idea\",\"code\":\"4\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"Idea\",\"code\":\"31\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"MTS\",\"code\":\"16\",\"simple\":\"MTS\",\"roffer\":\"\"},{\"operator\":\"MTNL\",\"code\":\"8\",\"simple\":\"MTNL\",\"roffer\":\"\"}]";
    }

    /**
     * Stores the registration ID under REG. getRegId reads it back with a "" default.
     */
    public void setRegId(String regId) {
        regIdValue = regId;
        editor = regPrefs.edit();
        editor.putString("REG", regIdValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "REG Id modified!");
        }
    }

    /**
     * When nothing is stored this returns the text "CUSTOMER_ID" itself, not an empty string.
     */
    public String getCustomerId() {
        customerIdValue = customerSessionPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return customerIdValue;
    }

    /**
     * Returns "" until setMplanCircle has run. hasPlanUrls treats that empty string as missing.
     */
    public String getMplanCircle() {
        return defaultPrefs.getString("MPLAN_CIRCLE", "");
    }

    /**
     * Copies fifteen values into statics and writes each under its own key in ipayPrefs: IPAY_*
     * keys plus PERM_TXN_LIMIT. Most matching getters default to "0", while the first and last
     * names default to "". A null argument removes its key.
     */
    public void saveIpaySession(String ipayId, String name, String mobile, String address, String pincode,
            String city, String state, String kycStatus, String kycDocs, String consumedLimit,
            String remainingLimit, String isVerified, String permTxnLimit, String firstName, String lastName) {
        ipayIdValue = ipayId;
        ipayNameValue = name;
        ipayMobileValue = mobile;
        ipayAddressValue = address;
        ipayPincodeValue = pincode;
        ipayCityValue = city;
        ipayStateValue = state;
        ipayKycStatusValue = kycStatus;
        ipayKycDocsValue = kycDocs;
        ipayIsVerifiedValue = isVerified;
        ipayConsumedLimitValue = consumedLimit;
        ipayRemainingLimitValue = remainingLimit;
        permTxnLimitValue = permTxnLimit;
        ipayFirstNameValue = firstName;
        ipayLastNameValue = lastName;
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayIdValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_NAME", ipayNameValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_MOBILE", ipayMobileValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ADDRESS", ipayAddressValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_PINCODE", ipayPincodeValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CITY", ipayCityValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_STATE", ipayStateValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", ipayKycStatusValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCDOCS", ipayKycDocsValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", ipayConsumedLimitValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", ipayRemainingLimitValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayIsVerifiedValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("PERM_TXN_LIMIT", permTxnLimitValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_FIRSTNAME", ipayFirstNameValue);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_LASTNAME", ipayLastNameValue);
        editor.apply();
    }

    /**
     * Build.VERSION_CODES.UPSIDE_DOWN_CAKE is API 34, so the styling and the insets listener are
     * applied only on API 35 and later. On older versions the method returns without changing the
     * window or the view.
     */
    public void applyWindowInsets(Window window, View view) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                StatusBarUtil.applySystemBars(window, true);
                StatusBarUtil.setStatusBarLight(window, true);
                StatusBarUtil.setNavigationBarLight(window, true);
                // The listener hands every insets dispatch for this view to onApplyInsets, which
                // pads the view and consumes the insets.
                ViewCompat.setOnApplyWindowInsetsListener(view, (insetsView, insets) -> onApplyInsets(insetsView, insets));
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns "false" until setOffers has stored OFFERSENABLE.
     */
    public String getOffersEnable() {
        offersEnableValue = defaultPrefs.getString("OFFERSENABLE", "false");
        return offersEnableValue;
    }

    /**
     * MPLAN_URL holds the whole JSON object passed to savePlanUrls, not one URL.
     */
    public String getMplanUrl() {
        return defaultPrefs.getString("MPLAN_URL", "");
    }

    /**
     * getSettingsJson and getSetting read back the text stored here.
     */
    public void setSettingsJson(String settingsJson) {
        editor = defaultPrefs.edit();
        editor.putString("settings", settingsJson);
        editor.apply();
    }

    /**
     * An empty login string produces a new default LoginResponse. Any other text goes to Gson, and
     * this method does not catch a parse error, so malformed text raises an exception to the
     * caller.
     */
    public LoginResponse getLoginResponse() {
        if (getLogin().length() > 0) {
            return new Gson().fromJson(getLogin(), LoginResponse.class);
        }
        return new LoginResponse();
    }

    /**
     * Returns "true" when saveLoginSession has not stored SEPARATEDMRBALANCE.
     */
    public String getSeparateDmrBalance() {
        separateDmrValue = separateDmrPrefs.getString("SEPARATEDMRBALANCE", "true");
        return separateDmrValue;
    }

    // True only when every plan lookup URL and MPLAN setting has been stored.
    public boolean hasPlanUrls() {
        // Holds the result of the last check, so the method returns true only after every key
        // before it was non-empty.
        boolean dthOpEmpty;
        try {
            // Keys are checked in order, and the first empty one returns false. For example, after
            // a full savePlanUrls but before setMplanCircle, MPLAN_CIRCLE is still "", so the
            // result is false until setMplanCircle, setMplanOp and setMplanDthOp have all stored
            // non-empty values.
            if (defaultPrefs.getString("URL_ROFFER", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_SIMPLE", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_DTHINFO", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_DTH", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_DTHCHANNEL", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_DTHHEAVY", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_DTHROFFER", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_JIONAMECHECK", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_JIOOTP", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_JIOCHECK", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_BSNL", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_BSNLPOST", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_BSNLPP", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("URL_VALIDITYCHECK", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("MPLAN_URL", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("MPLAN_CIRCLE", "").equals("")) {
                return false;
            }
            if (defaultPrefs.getString("MPLAN_OP", "").equals("")) {
                return false;
            }
            dthOpEmpty = defaultPrefs.getString("MPLAN_DTH_OP", "").equals("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return !dthOpEmpty;
    }

    /**
     * The three PIN flags and SUPPORTCALL go to defaultPrefs, and the remaining values go to
     * generalSettingsPrefs. Each getter reads through the same field its value was written with.
     * Every argument is also copied into a static first, and a null argument removes its key.
     */
    public void saveSettingsSession(String website, String contact, String email, String address, String hours,
            String back, String backPath, String checkGst, String forceGst, String gstReadOnly,
            String allowGstSkip, String isUserName, String spName, String ekoName, String clareName,
            String ipayDmrName, String supportCall, String whatsappNumber,
            String enablePin, String enablePinForFundTransfer, String enablePinForLogin) {
        websiteValue = website;
        contactValue = contact;
        emailValue = email;
        addressValue = address;
        hoursValue = hours;
        backValue = back;
        backPathValue = backPath;
        checkGstValue = checkGst;
        forceGstValue = forceGst;
        gstReadOnlyValue = gstReadOnly;
        allowGstSkipValue = allowGstSkip;
        isUserNameValue = isUserName;
        spNameValue = spName;
        ekoNameValue = ekoName;
        clareNameValue = clareName;
        ipayDmrNameValue = ipayDmrName;
        supportCallValue = supportCall;
        whatsappNumberValue = whatsappNumber;
        enablePinValue = enablePin;
        enablePinForFundTransferValue = enablePinForFundTransfer;
        enablePinForLoginValue = enablePinForLogin;
        editor = defaultPrefs.edit();
        editor.putString("ENABLEPIN", enablePinValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEPINFORFUNDTRANSFER", enablePinForFundTransferValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ENABLEPINFORLOGIN", enablePinForLoginValue);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("SUPPORTCALL", supportCallValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("WHATSAPPNUMBER", whatsappNumberValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("WEBSITE", websiteValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("CONTACT", contactValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("EMAIL", emailValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("ADDRESS", addressValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("HRS", hoursValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("BACK", backValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("BACKPATH", backPathValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("CHECKGST", checkGstValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("FORCEGST", forceGstValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("GSTREADONLY", gstReadOnlyValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("ALLOWGSTSKIP", allowGstSkipValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("ISUSERNAME", isUserNameValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("SPNAME", spNameValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("EKONAME", ekoNameValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("CLARENAME", clareNameValue);
        editor.apply();
        editor = generalSettingsPrefs.edit();
        editor.putString("IPAYDMRNAME", ipayDmrNameValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User settings session modified!");
        }
    }

    /**
     * Parses a response object whose "data" holds an array of provider types. The list is
     * published to AppData.providerTypes only when "statuscode" equals SUCCESS. Any parse error is
     * recorded to Crashlytics and swallowed.
     */
    public void parseProviderTypes(String providerTypesJson) {
        String emptyArray = "[]";
        String statusCode = "";
        try {
            // The instance list is replaced before any check. Input of "null", "", "{}" or "[]",
            // or a non-SUCCESS status, leaves this instance with an empty list while AppData keeps
            // its previous one.
            providerTypes = new ArrayList<>();
            // A null argument makes equals throw here, and the catch below records and swallows
            // that exception.
            if (!providerTypesJson.equals("null") && !providerTypesJson.equals("")
                    && !providerTypesJson.equals("{}") && !providerTypesJson.equals("[]")) {
                JSONObject object = new JSONObject(providerTypesJson);
                // statusCode stays "" when the key is missing, so a response without "statuscode"
                // is never treated as SUCCESS.
                if (object.has("statuscode")) {
                    statusCode = object.getString("statuscode");
                }
                if (object.has("status")) {
                    object.getString("status");
                }
                if (statusCode.equals("SUCCESS")) {
                    // getString turns an array value into its JSON text, which JSONArray then
                    // parses back. When "data" is missing, "[]" yields zero items, and
                    // AppData.providerTypes is set to an empty list.
                    String data = object.has("data") ? object.getString("data") : emptyArray;
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        ProviderTypes types = new ProviderTypes();
                        // All five fields are required. If one is missing in any element,
                        // getString throws, and AppData is left untouched while the instance list
                        // keeps the items added before that element.
                        types.setId(jsonObject.getString("id"));
                        types.setProvidertype(jsonObject.getString("providertype"));
                        types.setUsemainwallet(jsonObject.getString("usemainwallet"));
                        types.setTimestamp(jsonObject.getString("timestamp"));
                        types.setEnablepin(jsonObject.getString("enablepin"));
                        providerTypes.add(types);
                    }
                    AppData.providerTypes = providerTypes;
                    return;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.enabled) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Reads GSTIN and returns "" when saveLoginSession has not stored it.
     */
    public String getGstin() {
        gstinValue = gstinPrefs.getString("GSTIN", "");
        return gstinValue;
    }

    /**
     * Returns the URL_DTH value from savePlanUrls, or "" before it has run.
     */
    public String getDthUrl() {
        return defaultPrefs.getString("URL_DTH", "");
    }

    /**
     * ST_BAL and ST_BAL_STR are written in separate applies. getStBalanceStr reads only the second
     * one.
     */
    public void setStBalance(String balance, String balanceText) {
        editor = defaultPrefs.edit();
        editor.putString("ST_BAL", balance);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("ST_BAL_STR", balanceText);
        editor.apply();
    }

    /**
     * Same pattern as getLoginResponse. Empty stored settings give a default Setting, and other
     * text goes to Gson without a catch, so malformed JSON propagates to the caller.
     */
    public Setting getSetting() {
        if (!getSettingsJson().isEmpty()) {
            return new Gson().fromJson(getSettingsJson(), Setting.class);
        }
        return new Setting();
    }

    /**
     * Reads the IPAY505 key that setBeneficiaryMessage writes through ipayPrefs. Its default text
     * equals what setBeneficiaryMessage builds for an amount of "5".
     */
    public String getBeneficiaryMessage() {
        return defaultPrefs.getString("IPAY505",
                "This will deduct \u20b9 5 from your wallet and \u20b9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?");
    }

    /**
     * Returns URL_DTHHEAVY from savePlanUrls, or "" when absent.
     */
    public String getDthHeavyUrl() {
        return defaultPrefs.getString("URL_DTHHEAVY", "");
    }

    /**
     * MPLAN_DTH_OP is the last key hasPlanUrls checks, and its emptiness decides the final result.
     */
    public void setMplanDthOp(String dthOp) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_DTH_OP", dthOp);
        editor.apply();
    }

    /**
     * Turns a JSON array of operator objects into GetOperatorBean items, plus ten flat lists of
     * dropdown options, one for each input field. All are published to AppData only after every
     * element parses. Input of "null", "" or "[]" leaves both the instance lists and AppData
     * unchanged, and any parse error is recorded and swallowed.
     */
    public void parseOperators(String operatorsJson) {
        try {
            if (!operatorsJson.equals("null") && !operatorsJson.equals("") && !operatorsJson.equals("[]")) {
                // The lists are recreated only inside the guard, so an empty input never clears
                // the lists from a previous parse.
                operators = new ArrayList<>();
                fieldOneContents = new ArrayList<>();
                fieldTwoContents = new ArrayList<>();
                fieldThreeContents = new ArrayList<>();
                fieldFourContents = new ArrayList<>();
                fieldFiveContents = new ArrayList<>();
                fieldSixContents = new ArrayList<>();
                fieldSevenContents = new ArrayList<>();
                fieldEightContents = new ArrayList<>();
                fieldNineContents = new ArrayList<>();
                fieldTenContents = new ArrayList<>();
                // A null argument would already have thrown at the equals calls above. Text that
                // is not a JSON array throws here, and either exception is caught at the end.
                JSONArray array = new JSONArray(operatorsJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    GetOperatorBean bean = new GetOperatorBean();
                    bean.setProvidercode(jsonObject.getString("providercode"));
                    bean.setProvidername(jsonObject.getString("providername"));
                    // The icon URL is AppConstants.baseUrl, then getIcon(), then the provider
                    // name, then AppConstants.pngExtension. With an icon value of "/icons/" and
                    // provider name "X" it becomes baseUrl + "/icons/X" + pngExtension. While ICON
                    // is unset, getIcon returns "NO" and that text is used.
                    bean.setProvidericon(AppConstants.baseUrl + getIcon() + jsonObject.getString("providername") + AppConstants.pngExtension);
                    bean.setProvidersmscode(jsonObject.getString("providersmscode"));
                    bean.setIsenabled(jsonObject.getString("isenabled"));
                    bean.setProvidertype(jsonObject.getString("providertype"));
                    bean.setMnlabel(jsonObject.getString("mnlabel"));
                    // getInt and getBoolean, like getString, throw when the key is missing. So
                    // every operator object must carry the full set of keys read below, or the
                    // whole parse is abandoned.
                    bean.setMnlengthmin(jsonObject.getInt("mnlengthmin"));
                    bean.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    bean.setMndatatype(jsonObject.getString("mndatatype"));
                    bean.setShowfield1(jsonObject.getString("showfield1"));
                    bean.setField1label(jsonObject.getString("field1label"));
                    bean.setField1type(jsonObject.getString("field1type"));
                    // An empty field1content adds nothing. Otherwise it must be a JSON array of
                    // objects with name and value. Each option is tagged with the operator's
                    // providercode, so options from all operators share one flat list that can be
                    // filtered by id. For example, code "12" with two options adds two
                    // FieldOneContent items, both with id "12".
                    String field1Content = jsonObject.getString("field1content");
                    if (!field1Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field1Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldOneContent content = new FieldOneContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldOneContents.add(content);
                        }
                    }
                    bean.setField1datatype(jsonObject.getString("field1datatype"));
                    bean.setField1ismandatory(jsonObject.getBoolean("field1ismandatory"));
                    bean.setShowfield2(jsonObject.getString("showfield2"));
                    bean.setField2label(jsonObject.getString("field2label"));
                    bean.setField2type(jsonObject.getString("field2type"));
                    // Same handling as field 1: an empty string is skipped, otherwise each
                    // name/value option is tagged with the providercode and added to
                    // fieldTwoContents.
                    String field2Content = jsonObject.getString("field2content");
                    if (!field2Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field2Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldTwoContent content = new FieldTwoContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldTwoContents.add(content);
                        }
                    }
                    bean.setField2datatype(jsonObject.getString("field2datatype"));
                    bean.setField2ismandatory(jsonObject.getBoolean("field2ismandatory"));
                    bean.setShowfield3(jsonObject.getString("showfield3"));
                    bean.setField3label(jsonObject.getString("field3label"));
                    bean.setField3type(jsonObject.getString("field3type"));
                    // Same option handling, feeding fieldThreeContents.
                    String field3Content = jsonObject.getString("field3content");
                    if (!field3Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field3Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldThreeContent content = new FieldThreeContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldThreeContents.add(content);
                        }
                    }
                    bean.setField3datatype(jsonObject.getString("field3datatype"));
                    bean.setField3ismandatory(jsonObject.getBoolean("field3ismandatory"));
                    bean.setShowfield4(jsonObject.getString("showfield4"));
                    bean.setField4label(jsonObject.getString("field4label"));
                    bean.setField4type(jsonObject.getString("field4type"));
                    // Same option handling, feeding fieldFourContents.
                    String field4Content = jsonObject.getString("field4content");
                    if (!field4Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field4Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldFourContent content = new FieldFourContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldFourContents.add(content);
                        }
                    }
                    bean.setField4datatype(jsonObject.getString("field4datatype"));
                    bean.setField4ismandatory(jsonObject.getBoolean("field4ismandatory"));
                    bean.setShowfield5(jsonObject.getString("showfield5"));
                    bean.setField5label(jsonObject.getString("field5label"));
                    bean.setField5type(jsonObject.getString("field5type"));
                    // Same option handling, feeding fieldFiveContents.
                    String field5Content = jsonObject.getString("field5content");
                    if (!field5Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field5Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldFiveContent content = new FieldFiveContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldFiveContents.add(content);
                        }
                    }
                    bean.setField5datatype(jsonObject.getString("field5datatype"));
                    bean.setField5ismandatory(jsonObject.getBoolean("field5ismandatory"));
                    bean.setShowfield6(jsonObject.getString("showfield6"));
                    bean.setField6label(jsonObject.getString("field6label"));
                    bean.setField6type(jsonObject.getString("field6type"));
                    // Same option handling, feeding fieldSixContents.
                    String field6Content = jsonObject.getString("field6content");
                    if (!field6Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field6Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldSixContent content = new FieldSixContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldSixContents.add(content);
                        }
                    }
                    bean.setField6datatype(jsonObject.getString("field6datatype"));
                    bean.setField6ismandatory(jsonObject.getBoolean("field6ismandatory"));
                    bean.setShowfield7(jsonObject.getString("showfield7"));
                    bean.setField7label(jsonObject.getString("field7label"));
                    bean.setField7type(jsonObject.getString("field7type"));
                    // Same option handling, feeding fieldSevenContents.
                    String field7Content = jsonObject.getString("field7content");
                    if (!field7Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field7Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldSevenContent content = new FieldSevenContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldSevenContents.add(content);
                        }
                    }
                    bean.setField7datatype(jsonObject.getString("field7datatype"));
                    bean.setField7ismandatory(jsonObject.getBoolean("field7ismandatory"));
                    bean.setShowfield8(jsonObject.getString("showfield8"));
                    bean.setField8label(jsonObject.getString("field8label"));
                    bean.setField8type(jsonObject.getString("field8type"));
                    // Same option handling, feeding fieldEightContents.
                    String field8Content = jsonObject.getString("field8content");
                    if (!field8Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field8Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldEightContent content = new FieldEightContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldEightContents.add(content);
                        }
                    }
                    bean.setField8datatype(jsonObject.getString("field8datatype"));
                    bean.setField8ismandatory(jsonObject.getBoolean("field8ismandatory"));
                    bean.setShowfield9(jsonObject.getString("showfield9"));
                    bean.setField9label(jsonObject.getString("field9label"));
                    bean.setField9type(jsonObject.getString("field9type"));
                    // Same option handling, feeding fieldNineContents.
                    String field9Content = jsonObject.getString("field9content");
                    if (!field9Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field9Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldNineContent content = new FieldNineContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldNineContents.add(content);
                        }
                    }
                    bean.setField9datatype(jsonObject.getString("field9datatype"));
                    bean.setField9ismandatory(jsonObject.getBoolean("field9ismandatory"));
                    bean.setShowfield10(jsonObject.getString("showfield10"));
                    bean.setField10label(jsonObject.getString("field10label"));
                    bean.setField10type(jsonObject.getString("field10type"));
                    // Same option handling, feeding fieldTenContents.
                    String field10Content = jsonObject.getString("field10content");
                    if (!field10Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field10Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldTenContent content = new FieldTenContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldTenContents.add(content);
                        }
                    }
                    bean.setField10datatype(jsonObject.getString("field10datatype"));
                    bean.setField10ismandatory(jsonObject.getBoolean("field10ismandatory"));
                    bean.setAmtlabel(jsonObject.getString("amtlabel"));
                    bean.setAmttype(jsonObject.getString("amttype"));
                    bean.setAmtcontent(jsonObject.getString("amtcontent"));
                    // minamt and maxamt are read as integers, so any fractional part is dropped by
                    // the integer conversion.
                    bean.setMinamt(jsonObject.getInt("minamt"));
                    bean.setMaxamt(jsonObject.getInt("maxamt"));
                    bean.setIsfixedprice(jsonObject.getString("isfixedprice"));
                    bean.setPrice(jsonObject.getString("price"));
                    bean.setNote(jsonObject.getString("note"));
                    bean.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));
                    operators.add(bean);
                }
                // Publishing happens only here, after the loop. A failure on any element therefore
                // leaves every AppData list as it was, though this instance's lists may be partly
                // filled.
                AppData.operators = operators;
                AppData.fieldOneContents = fieldOneContents;
                AppData.fieldTwoContents = fieldTwoContents;
                AppData.fieldThreeContents = fieldThreeContents;
                AppData.fieldFourContents = fieldFourContents;
                AppData.fieldFiveContents = fieldFiveContents;
                AppData.fieldSixContents = fieldSixContents;
                AppData.fieldSevenContents = fieldSevenContents;
                AppData.fieldEightContents = fieldEightContents;
                AppData.fieldNineContents = fieldNineContents;
                AppData.fieldTenContents = fieldTenContents;
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.enabled) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Returns "0" until setIpayCustomer has stored IPAYCUSTOMER.
     */
    public String getIpayCustomer() {
        ipayCustomerId = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return ipayCustomerId;
    }

    /**
     * Returns URL_DTHINFO from savePlanUrls, or "" when absent.
     */
    public String getDthInfoUrl() {
        return defaultPrefs.getString("URL_DTHINFO", "");
    }

    /**
     * MPLAN_OP is one of the keys hasPlanUrls requires to be non-empty.
     */
    public void setMplanOp(String op) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_OP", op);
        editor.apply();
    }

    // Falls back to the default UPI callback when the given value is not an http(s) URL.
    public String getCallbackUrl(String url) {
        try {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                return url;
            }
            Log.e("Invalid URL", "The URL is not valid: " + url);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Also reached after any exception in the check above. The fallback is always built from
        // AppConstants.baseUrl.
        return AppConstants.baseUrl + "/integrations/UPINative/callback_v3.ashx";
    }

    /**
     * Reads ISAADHARVERIFIED and returns "" when saveLoginSession has not stored it.
     */
    public String getAadhaarVerified() {
        aadhaarVerifiedFlag = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return aadhaarVerifiedFlag;
    }

    /**
     * Returns URL_ROFFER from savePlanUrls, or "" when absent.
     */
    public String getRofferUrl() {
        return defaultPrefs.getString("URL_ROFFER", "");
    }

    /**
     * MPLAN_CIRCLE is one of the keys hasPlanUrls requires. getMplanCircle reads it back.
     */
    public void setMplanCircle(String circle) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_CIRCLE", circle);
        editor.apply();
    }

    /**
     * Always returns the constant "false" and reads no stored value.
     */
    public String getDisabledFlag() {
        return "false";
    }

    /**
     * Returns "" when ISGSTINVERIFIED is absent.
     */
    public String getGstinVerified() {
        gstinVerifiedFlag = gstinVerifiedPrefs.getString("ISGSTINVERIFIED", "");
        return gstinVerifiedFlag;
    }

    /**
     * Returns URL_SIMPLE from savePlanUrls, or "" when absent.
     */
    public String getSimpleUrl() {
        return defaultPrefs.getString("URL_SIMPLE", "");
    }

    /**
     * Each of the fourteen URL_* values is read with getString, so each one is required. A missing
     * key throws partway through, leaving earlier keys updated and later ones unchanged. The error
     * is printed and swallowed. Input of "null", "" or "{}" stores nothing, and a null argument
     * throws at equals and is swallowed the same way.
     */
    public void savePlanUrls(String urlsJson) {
        try {
            if (!urlsJson.equals("null") && !urlsJson.equals("") && !urlsJson.equals("{}")) {
                JSONObject object = new JSONObject(urlsJson);
                editor = defaultPrefs.edit();
                editor.putString("URL_ROFFER", object.getString("URL_ROFFER"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_SIMPLE", object.getString("URL_SIMPLE"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_DTHINFO", object.getString("URL_DTHINFO"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_DTH", object.getString("URL_DTH"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_DTHCHANNEL", object.getString("URL_DTHCHANNEL"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_DTHHEAVY", object.getString("URL_DTHHEAVY"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_DTHROFFER", object.getString("URL_DTHROFFER"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_JIONAMECHECK", object.getString("URL_JIONAMECHECK"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_JIOOTP", object.getString("URL_JIOOTP"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_JIOCHECK", object.getString("URL_JIOCHECK"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_BSNL", object.getString("URL_BSNL"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_BSNLPOST", object.getString("URL_BSNLPOST"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_BSNLPP", object.getString("URL_BSNLPP"));
                editor.apply();
                editor = defaultPrefs.edit();
                editor.putString("URL_VALIDITYCHECK", object.getString("URL_VALIDITYCHECK"));
                editor.apply();
                editor = defaultPrefs.edit();
                // The whole JSON text is stored last, so if the object is missing any URL key,
                // MPLAN_URL keeps its previous value.
                editor.putString("MPLAN_URL", urlsJson);
                editor.apply();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to "false" when saveSettingsSession has not stored the key, even though the static
     * mirror starts as "".
     */
    public String getEnablePinForFundTransfer() {
        return defaultPrefs.getString("ENABLEPINFORFUNDTRANSFER", "false");
    }

    /**
     * Returns "" when ISPANCARDVERIFIED is absent.
     */
    public String getPanVerified() {
        panVerifiedFlag = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return panVerifiedFlag;
    }

    /**
     * Returns "00" until saveLoginSession or saveOtpLoginSession stores USER_API_TOKEN.
     */
    public String getUserApiToken() {
        userApiTokenValue = userApiTokenPrefs.getString("USER_API_TOKEN", "00");
        return userApiTokenValue;
    }

    // The stored UPI native API value is a "|"-separated list of names.
    public boolean containsUpiNativeApi(String api) {
        if (getUpiNativeApi().length() > 0) {
            // The pipe is escaped because split takes a regular expression. With a stored value of
            // "A|B", api "B" returns true and "C" returns false. The comparison is exact and
            // case-sensitive.
            for (String entry : getUpiNativeApi().split("\\|")) {
                if (entry.equals(api)) {
                    if (AppConstants.enabled) {
                        System.out.println(entry);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns "false" when ENABLEPIN is absent.
     */
    public String getEnablePin() {
        return defaultPrefs.getString("ENABLEPIN", "false");
    }

    /**
     * Returns "false" when ENABLEPINFORLOGIN is absent.
     */
    public String getEnablePinForLogin() {
        return defaultPrefs.getString("ENABLEPINFORLOGIN", "false");
    }

    /**
     * Reads PANCARD and returns "" when saveLoginSession has not stored it.
     */
    public String getPanCard() {
        panCardValue = panCardPrefs.getString("PANCARD", "");
        return panCardValue;
    }

    // Builds an HTML line of notices, colored by notice type, and stores it.
    public String getNoticesHtml() {
        String html = "";
        // AppData.noticeList must be non-null, and each notice must have a non-null type.
        for (int i = 0; i < AppData.noticeList.size(); i++) {
            // Types are compared as the strings "0" to "3", and each gets its own font color. A
            // notice of any other type adds nothing. For example, notices of types "2" and "5"
            // produce one colored span.
            if (((NoticeBean) AppData.noticeList.get(i)).getType().equals("0")) {
                html = html + "&nbsp&nbsp&nbsp<font color='#0500C3'>" + ((NoticeBean) AppData.noticeList.get(i)).getMessage()
                        + "</font>";
            } else if (((NoticeBean) AppData.noticeList.get(i)).getType().equals("1")) {
                html = html + "&nbsp&nbsp&nbsp<font color='#00C305'>" + ((NoticeBean) AppData.noticeList.get(i)).getMessage()
                        + "</font>";
            } else if (((NoticeBean) AppData.noticeList.get(i)).getType().equals("2")) {
                html = html + "&nbsp&nbsp&nbsp<font color='red'>" + ((NoticeBean) AppData.noticeList.get(i)).getMessage() + "</font>";
            } else if (((NoticeBean) AppData.noticeList.get(i)).getType().equals("3")) {
                html = html + "&nbsp&nbsp&nbsp<font color='#E3EA00'>" + ((NoticeBean) AppData.noticeList.get(i)).getMessage()
                        + "</font>";
            }
        }
        // This overwrites USER_APP_NOTICE, which setNotices fills with JSON. After this call the
        // key holds the HTML string instead.
        editor = noticesPrefs.edit();
        editor.putString("USER_APP_NOTICE", html);
        editor.apply();
        // apply updates the in-memory map before it returns, so this read gives back the HTML just
        // built rather than the default text.
        noticesJson = noticesPrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return noticesJson;
    }

    /**
     * Returns "0" until saveLoginSession stores UPINATIVEAPI. containsUpiNativeApi splits this
     * value on "|".
     */
    public String getUpiNativeApi() {
        return defaultPrefs.getString("UPINATIVEAPI", "0");
    }

    /**
     * Reads NATIVE, written by saveLoginSession from nativePref. Returns "0" when absent.
     */
    public String getNative() {
        return defaultPrefs.getString("NATIVE", "0");
    }

    /**
     * Reads PANCARDFILEPATH, a separate key from KYC_PANCARDFILEPATH.
     */
    public String getPanFilePath() {
        panFilePathValue = panFilePathPrefs.getString("PANCARDFILEPATH", "");
        return panFilePathValue;
    }

    /**
     * Returns "0.0" until a balance is stored by saveLoginSession or setUserBalance.
     */
    public String getUserBalance() {
        userBalanceValue = userBalancePrefs.getString("USER_BALANCE", "0.0");
        return userBalanceValue;
    }

    /**
     * Reads ADD and defaults to "true" when saveLoginSession has not stored it.
     */
    public String getAddFlag() {
        addFlag = addPrefs.getString("ADD", "true");
        return addFlag;
    }

    /** The RBL sender (remitter) whose mobile the RBL screens send as RemitterCode / Mobile. */
    public void setRblCustomer(String rblCustomer) {
        rblCustomerValue = rblCustomer;
        editor = rblPrefs.edit();
        editor.putString("RBLCUSTOMER", rblCustomerValue);
        editor.apply();
    }

    /**
     * Returns "0" until setRblCustomer has stored RBLCUSTOMER.
     */
    public String getRblCustomer() {
        rblCustomerValue = rblPrefs.getString("RBLCUSTOMER", "0");
        return rblCustomerValue;
    }

    /**
     * Returns "01-01-2000" only when DBO is absent. After saveLoginSession received "null" it
     * returns "".
     */
    public String getDbo() {
        dboValue = dboPrefs.getString("DBO", "01-01-2000");
        return dboValue;
    }

    /**
     * Reads PAY with a "true" default.
     */
    public String getPayFlag() {
        payFlag = payPrefs.getString("PAY", "true");
        return payFlag;
    }

    /**
     * Returns "MALE" until setGender has stored GENDER.
     */
    public String getGender() {
        genderValue = rblPrefs.getString("GENDER", "MALE");
        return genderValue;
    }

    /**
     * Returns a fixed default address when saveLoginSession has not stored USER_EMAIL.
     */
    public String getUserEmail() {
        userEmailValue = userEmailPrefs.getString("USER_EMAIL", "demo@mail.example");
        return userEmailValue;
    }

    /**
     * Reads the mixed-case "Reverse" key with a "false" default.
     */
    public String getReverseFlag() {
        reverseFlag = reversePrefs.getString("Reverse", "false");
        return reverseFlag;
    }

    /**
     * Returns "0.0" until setSender has stored SENDERLIMIT.
     */
    public String getSenderLimit() {
        senderLimitValue = rblPrefs.getString("SENDERLIMIT", "0.0");
        return senderLimitValue;
    }

    /**
     * Returns "ABCD" when FIRST is absent.
     */
    public String getFirstName() {
        firstNameValue = firstNamePrefs.getString("FIRST", "ABCD");
        return firstNameValue;
    }

    /**
     * Reads REQUEST with a "true" default.
     */
    public String getRequestFlag() {
        requestFlag = requestPrefs.getString("REQUEST", "true");
        return requestFlag;
    }

    /**
     * Returns "" until setSender has stored SENDERNAME.
     */
    public String getSenderName() {
        senderNameCache = rblPrefs.getString("SENDERNAME", "");
        return senderNameCache;
    }

    /**
     * Returns "ABCD" only when LAST is absent. A "null" last name from saveLoginSession is stored,
     * and returned, as "".
     */
    public String getLastName() {
        lastNameValue = lastNamePrefs.getString("LAST", "ABCD");
        return lastNameValue;
    }

    /**
     * Returns "0.0" until saveLoginSession stores DMRUSER_BALANCE.
     */
    public String getDmrUserBalance() {
        dmrUserBalanceValue = dmrUserBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalanceValue;
    }

    /**
     * Returns "0" until setRblSession has stored RBLSESSION.
     */
    public String getRblSession() {
        rblSessionValue = rblPrefs.getString("RBLSESSION", "0");
        return rblSessionValue;
    }

    /**
     * Returns "logout" until saveLoginSession or saveOtpLoginSession has stored USER_LOGIN.
     */
    public String getUserLogin() {
        userLoginValue = userLoginPrefs.getString("USER_LOGIN", "logout");
        return userLoginValue;
    }

    /**
     * Returns "0" until setDeviceId or saveOtpLoginSession has stored DEVICEID.
     */
    public String getDeviceId() {
        deviceIdValue = deviceIdPrefs.getString("DEVICEID", "0");
        return deviceIdValue;
    }

    /**
     * Returns the formatted text "₹ 0.00" when REMAININGTARGET is absent.
     */
    public String getRemainingTarget() {
        remainingTargetValue = defaultPrefs.getString("REMAININGTARGET", "\u20b9 0.00");
        return remainingTargetValue;
    }

    /**
     * Returns "username" when USER_NAME is absent.
     */
    public String getUserName() {
        userNameValue = userNamePrefs.getString("USER_NAME", "username");
        return userNameValue;
    }

    /**
     * Returns "" until setDeviceLocation has stored DEVICELOC.
     */
    public String getDeviceLocation() {
        deviceLocationValue = deviceLocationPrefs.getString("DEVICELOC", "");
        return deviceLocationValue;
    }

    /**
     * Returns the formatted text "₹ 0.00" when SALETARGET is absent.
     */
    public String getSaleTarget() {
        saleTargetValue = defaultPrefs.getString("SALETARGET", "\u20b9 0.00");
        return saleTargetValue;
    }

    /**
     * Returns "ABCD" when saveLoginSession has not stored OUTLET.
     */
    public String getOutlet() {
        outletValue = defaultPrefs.getString("OUTLET", "ABCD");
        return outletValue;
    }

    /**
     * Returns "0.0" until setEkoLimit has stored EKOLIMIT.
     */
    public String getEkoLimit() {
        ekoLimitValue = customerSessionPrefs.getString("EKOLIMIT", "0.0");
        return ekoLimitValue;
    }

    /**
     * Reads ALLOWGSTSKIP from the general settings. Returns "" when absent.
     */
    public String getAllowGstSkip() {
        allowGstSkipValue = generalSettingsPrefs.getString("ALLOWGSTSKIP", "");
        return allowGstSkipValue;
    }

    /**
     * Reads ROLE, written by saveLoginSession, and returns the fixed default text when the key is
     * absent.
     */
    public String getRole() {
        roleValue = rolePrefs.getString("ROLE", "01-01-2000");
        return roleValue;
    }

    /**
     * Returns "" until setEkoStBalance has stored EKOST_BAL_STR.
     */
    public String getEkoStBalanceStr() {
        return defaultPrefs.getString("EKOST_BAL_STR", "");
    }

    /**
     * Returns "" until saveSettingsSession has stored CHECKGST.
     */
    public String getCheckGst() {
        checkGstValue = generalSettingsPrefs.getString("CHECKGST", "");
        return checkGstValue;
    }

    /**
     * Returns a fixed timestamp text when TIME is absent.
     */
    public String getTime() {
        timeValue = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return timeValue;
    }

    /**
     * Reads DTH with a "true" default, and leaves the result in the static prepaidValue.
     */
    public String getDth() {
        prepaidValue = dthPrefs.getString("DTH", "true");
        return prepaidValue;
    }

    /**
     * Returns "IMPS" when saveSettingsSession has not stored EKONAME.
     */
    public String getEkoName() {
        return generalSettingsPrefs.getString("EKONAME", "IMPS");
    }

    /**
     * Reads the uppercase KEY written by setKey. Returns "" when absent.
     */
    public String getKey() {
        keyValue = defaultPrefs.getString("KEY", "");
        return keyValue;
    }

    /**
     * Returns "true" when ELECTRICITY is absent.
     */
    public String getElectricity() {
        electricityValue = electricityPrefs.getString("ELECTRICITY", "true");
        return electricityValue;
    }

    /**
     * Returns "" until saveSettingsSession has stored FORCEGST.
     */
    public String getForceGst() {
        forceGstValue = generalSettingsPrefs.getString("FORCEGST", "");
        return forceGstValue;
    }

    // Pads the view by the current system insets and paints it white.
    public final WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        // The three inset types are combined, so each side uses the largest of them. For example,
        // a 48 px navigation bar with a 300 px keyboard open gives a bottom padding of 300.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
        // Relies on the context field, which is set in the constructor and may be replaced by
        // saveLoginSession.
        view.setBackgroundColor(ContextCompat.getColor(context, com.cytevik.R.color.white));
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returning CONSUMED stops the insets from reaching child views, so they do not pad
        // themselves a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Returns "true" when saveLoginSession has not stored IMPS_EKO.
     */
    public String getImpsEko() {
        impsEkoValue = impsEkoPrefs.getString("IMPS_EKO", "true");
        return impsEkoValue;
    }

    /**
     * Returns "" until saveSettingsSession has stored ISUSERNAME.
     */
    public String getIsUserName() {
        isUserNameValue = generalSettingsPrefs.getString("ISUSERNAME", "");
        return isUserNameValue;
    }

    // With confirmExit set, a second back press within two seconds finishes the activity.
    public void setupBackPressed(AppCompatActivity activity, boolean confirmExit) {
        try {
            // The callback is registered with the activity as its lifecycle owner, so the
            // dispatcher drops it when the activity is destroyed.
            activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (confirmExit) {
                        // The time of the last toast is kept in lastBackPressTime. For example, a
                        // press at 1000 ms shows the toast; a press at 2500 ms finishes, because
                        // 1000 + 2000 > 2500; a press at 3500 ms instead shows the toast again.
                        // The timestamp lives in this SessionStore, so activities sharing one
                        // instance share it.
                        if (SessionStore.this.lastBackPressTime + 2000L > System.currentTimeMillis()) {
                            activity.finish();
                            return;
                        }
                        Context context = activity;
                        Toast.makeText(context, context.getString(com.cytevik.R.string.exit), Toast.LENGTH_SHORT).show();
                        // The time is recorded only after the toast is shown, so the two-second
                        // window starts at this press.
                        SessionStore.this.lastBackPressTime = System.currentTimeMillis();
                        return;
                    }
                    // Without confirmExit every back press finishes the activity at once.
                    activity.finish();
                }
            });
            return;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns "true" when POSTPAID is absent.
     */
    public String getPostpaid() {
        postpaidValue = postpaidPrefs.getString("POSTPAID", "true");
        return postpaidValue;
    }

    /**
     * Returns "" until saveSettingsSession has stored ADDRESS.
     */
    public String getAddress() {
        addressValue = generalSettingsPrefs.getString("ADDRESS", "");
        return addressValue;
    }

    /**
     * Writes only the login, API token and device ID. Every other login value keeps whatever an
     * earlier saveLoginSession stored, or stays at its getter default.
     */
    public void saveOtpLoginSession(String userLogin, String userApiToken, String deviceId) {
        userLoginValue = userLogin;
        userApiTokenValue = userApiToken;
        deviceIdValue = deviceId;
        editor = userLoginPrefs.edit();
        editor.putString("USER_LOGIN", userLoginValue);
        editor.apply();
        editor = userApiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", userApiTokenValue);
        editor.apply();
        editor = deviceIdPrefs.edit();
        editor.putString("DEVICEID", deviceIdValue);
        editor.apply();
        if (AppConstants.enabled) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    /**
     * Returns "true" when PREPAID is absent.
     */
    public String getPrepaid() {
        prepaidValue = prepaidPrefs.getString("PREPAID", "true");
        return prepaidValue;
    }

    /**
     * Reads SUPPORTCALL, which saveSettingsSession writes through defaultPrefs. Returns "" when
     * absent.
     */
    public String getSupportCall() {
        supportCallValue = defaultPrefs.getString("SUPPORTCALL", "");
        return supportCallValue;
    }

    /**
     * Stores the value under AUTH in defaultPrefs and keeps a copy in the static authValue.
     */
    public void setAuth(String auth) {
        authValue = auth;
        editor = defaultPrefs.edit();
        editor.putString("AUTH", authValue);
        editor.apply();
    }

    /**
     * Returns "false" when BROADBAND is absent, even though the static broadbandValue starts as
     * "true". The getter never consults the static.
     */
    public String getBroadband() {
        return defaultPrefs.getString("BROADBAND", "false");
    }

    /**
     * Returns "false" when LANDLINE is absent.
     */
    public String getLandline() {
        return defaultPrefs.getString("LANDLINE", "false");
    }

    /**
     * Returns "false" when DATACARD is absent, regardless of the static datacardValue.
     */
    public String getDatacard() {
        return datacardPrefs.getString("DATACARD", "false");
    }

    /**
     * Returns "false" when DTHCONNECTION is absent.
     */
    public String getDthConnection() {
        return dthConnectionPrefs.getString("DTHCONNECTION", "false");
    }

    /**
     * Returns "false" when GAS is absent.
     */
    public String getGas() {
        return gasPrefs.getString("GAS", "false");
    }

    /**
     * Returns "false" when WATERBILL is absent.
     */
    public String getWaterBill() {
        return defaultPrefs.getString("WATERBILL", "false");
    }

    /**
     * Reads the INSURENCE spelling written by saveLoginSession. Returns "false" when absent.
     */
    public String getInsurance() {
        return insurancePrefs.getString("INSURENCE", "false");
    }

    /**
     * Returns "false" when IPAY is absent.
     */
    public String getIpay() {
        return ipayPrefs.getString("IPAY", "false");
    }

    /**
     * Returns "false" when IMPS_TWO is absent.
     */
    public String getImpsTwo() {
        return impsTwoPrefs.getString("IMPS_TWO", "false");
    }

    /**
     * These lowercase enable* keys are written by saveLoginSession. Each getter returns "false"
     * until then.
     */
    public String getMunicipalServices() {
        return defaultPrefs.getString("enablemunicipalservices", "false");
    }

    public String getFastag() {
        return defaultPrefs.getString("enablefastag", "false");
    }

    public String getLoan() {
        return defaultPrefs.getString("enableloan", "false");
    }

    public String getCreditCard() {
        return defaultPrefs.getString("enablecreditcard", "false");
    }

    public String getLpgGas() {
        return defaultPrefs.getString("enablelpggas", "false");
    }

    /**
     * Returns "false" when ENABLEAEPSSETTLEMENT is absent.
     */
    public String getAepsSettlement() {
        return defaultPrefs.getString("ENABLEAEPSSETTLEMENT", "false");
    }

    /**
     * Returns "false" when ENABLEEKOSETTLEMENT is absent.
     */
    public String getEkoSettlement() {
        return defaultPrefs.getString("ENABLEEKOSETTLEMENT", "false");
    }

    /**
     * Returns "false" when SCANTOPAY is absent, while the static scanToPayValue starts as "0".
     */
    public String getScanToPay() {
        return defaultPrefs.getString("SCANTOPAY", "false");
    }

    /**
     * Returns "false" when showqrcode is absent.
     */
    public String getShowQrCode() {
        return defaultPrefs.getString("showqrcode", "false");
    }

    /**
     * Returns "false" when enableaeps is absent.
     */
    public String getEnableAeps() {
        return defaultPrefs.getString("enableaeps", "false");
    }

    /**
     * Returns "" until saveSettingsSession has stored CONTACT.
     */
    public String getContact() {
        contactValue = generalSettingsPrefs.getString("CONTACT", "");
        return contactValue;
    }

    /**
     * Null, the text "null" and the empty string are ignored, so the previously stored balance
     * stays. For example, setUserBalance("null") leaves getUserBalance returning the earlier
     * value, while "250.00" replaces it.
     */
    public void setUserBalance(String balance) {
        if (balance != null && !balance.equals("null") && balance.length() != 0) {
            userBalanceValue = balance;
            editor = userBalancePrefs.edit();
            editor.putString("USER_BALANCE", userBalanceValue);
            editor.apply();
            if (AppConstants.enabled) {
                Log.d(logTag, "User Balance update modified!");
            }
        }
    }
}
