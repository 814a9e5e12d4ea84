/*
 * Holds the app's shared static configuration: server endpoint URLs, request and JSON key names,
 * display strings, colours, status values, and mutable slots for a Context and for listener
 * objects. Most URLs are built by string concatenation while the class initializes. They start
 * from siteUrl and pass through intermediate bases such as apiBaseUrl, baseUrl and the per-service
 * roots. Java runs static initializers in textual order, which is what lets each derived value see
 * an already-built base. Each value is computed once, so assigning a base field later does not
 * change fields already built from it. Almost every field is public and non-final, so any code can
 * read or reassign it, and the listener and context slots act as state shared across the app.
 */
package app.config;

import android.content.Context;

import app.listener.BalanceListener;
import listener.ActionCallback;
import listener.EventCallback;
import listener.ItemActionListener;
import listener.PaymentResponseListener;
import app.core.RequestCallback;
import callback.ResultCallback;

/**
 * The class is abstract but has no abstract members, and everything in it is static, so it is
 * never instantiated and members are reached as AppConstants.name. No field is a compile-time
 * constant: even the final ones depend on non-final fields. So the first read of any field runs
 * the whole initializer, top to bottom.
 */
public abstract class AppConstants {
    /**
     * Has no initializer, so it is false until some code assigns it.
     */
    public static boolean enabled;
    public static String appVersion = "1.9";
    /**
     * The status values are upper-case, and String.equals is case-sensitive. A reply carrying
     * "Failed" would not equal failedStatus unless it is compared with equalsIgnoreCase.
     */
    public static String failedStatus = "FAILED";
    /**
     * This slot and the three listener slots below have no initializer, so they hold null until
     * assigned. Any read before registration gets null and must be checked.
     */
    public static Context appContext;
    public static ItemActionListener apiListenerA;
    public static ActionCallback utilHelper;
    public static PaymentResponseListener dialogHelper;
    public static String versionKey = "versionnew";
    public static String rechargeComTag = "RECHARGECOM";
    /**
     * Colours use two hex forms. "#FFFFFF" is RRGGBB, which is opaque. "#ff43ba02" is AARRGGBB
     * with alpha ff, so it is also fully opaque. Android's Color.parseColor accepts both forms,
     * and a seven- or nine-character string must keep its leading "#".
     */
    public static String whiteColor = "#FFFFFF";
    public static String greenColor = "#ff43ba02";
    public static String purpleColor = "#9C27B0";
    public static String yellowColor = "#f4b400";
    public static String blueColor = "#ff33b5e5";
    public static String redColor = "#ffff4444";
    /**
     * These three end at a query parameter ("id=" or "text="), so they form a complete link only
     * after a value is appended. None is built from siteUrl, so the "portal.url" property leaves
     * them unchanged.
     */
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
    public static String whatsappShareUrl = "https://api.whatsapp.com/send?phone=TEXT&text=";
    public static String marketUrl = "market://details?id=";
    /**
     * The portal server. Read from the Java system property "portal.url" (e.g.
     * -Dportal.url=http://127.0.0.1:8080) and defaulting to the production site; every host below
     * (dthConUrl, dmrSPaisaUrl, baseUrl, ekoDmrBaseUrl, ipayBaseUrl, siteRootUrl, dmtBaseUrl,
     * wwwHost, ...) is derived from it, so it must stay declared above all of them.
     */
    public static String siteUrl = System.getProperty("portal.url", "https://www.mobileportal.example");
    /**
     * These are SimpleDateFormat-style patterns: dd is the day, MM the month (lower-case mm would
     * mean minutes) and yyyy the year. They order the fields differently, so text formatted with
     * one cannot be parsed back with the other.
     */
    public static String dateFormatDmy = "dd-MM-yyyy";
    public static String dateFormatIso = "yyyy-MM-dd";
    public static String greyColor = "#FFA9A7A8";
    /**
     * Same tag as the one inside maintenanceMessage. Such strings show line breaks only when
     * rendered as HTML; shown as plain text, "<br/>" appears literally.
     */
    public static String lineBreakHtml = "<br/>";
    public static String darkGreenColor = "#22BB00";
    /**
     * The extensions include the leading dot, so they are appended straight to a base name:
     * "photo" + pngExtension gives "photo.png".
     */
    public static String pngExtension = ".png";
    public static String jpgExtension = ".jpg";
    public static String apiBaseUrl = AppConstants.siteUrl + "/ws/mobile/v5";
    /**
     * Built on siteUrl directly rather than apiBaseUrl, so it sits outside /ws/mobile/v5:
     * ".../ws/viewbill".
     */
    public static String viewBillUrl = AppConstants.siteUrl + "/ws/viewbill";
    /**
     * This is the four-character text "null", not a null reference. String.valueOf on a null
     * object and string concatenation with null both produce this text, so it can be matched with
     * equals.
     */
    public static String nullString = "null";
    public static String notFoundMessage = "The requested resource could not be found but may be available in the future.";
    public static String genericErrorMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String maintenanceMessage = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String gatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String serverErrorMessage = "Internal Server Error";
    public static String uploadDirErrorMessage = "Oops! Failed create  Android File Upload directory";
    public static String logoutAction = "logout";
    /**
     * "00" is two characters and differs from zeroString "0"; "0".equals("00") is false.
     */
    public static String zeroCode = "00";
    public static String pleaseWaitMessage = "please wait...";
    public static String versionPrefix = "Version ";
    public static String loginUrl = apiBaseUrl + "/login";
    public static String successStatus = "SUCCESS";
    public static String pendingStatus = "PENDING";
    public static String verifyTokenUrl = apiBaseUrl + "/verifytoken";
    public static String loginOtpUrl = apiBaseUrl + "/loginOTP";
    public static String forgotUrl = apiBaseUrl + "/forgot";
    public static String registerUrl = apiBaseUrl + "/register";
    public static String operatorsUrl = apiBaseUrl + "/operators";
    public static String getOperatorUrl = apiBaseUrl + "/getoperator";
    public static String transactionsUrl = apiBaseUrl + "/transactions";
    public static String transactionsDmrUrl = apiBaseUrl + "/transactionsdmr";
    public static String rechargeUrl = apiBaseUrl + "/recharge";
    public static String tranSearchUrl = apiBaseUrl + "/tranSearch";
    /**
     * Refund joins the success, failed and pending status strings above, again in upper case.
     */
    public static String refundStatus = "REFUND";
    public static String complaintUrl = apiBaseUrl + "/complaint";
    public static String changeUrl = apiBaseUrl + "/change";
    public static String commissionUrl = apiBaseUrl + "/commission";
    public static String banksUrl = apiBaseUrl + "/banks";
    public static String getSettingsUrl = apiBaseUrl + "/getsettings";
    public static String feedbackUrl = apiBaseUrl + "/feedback";
    public static String lastTenTxnsUrl = apiBaseUrl + "/getlasttentxns";
    public static String createUserUrl = apiBaseUrl + "/createuser";
    public static String packagesUrl = apiBaseUrl + "/packages";
    public static String paymentModesUrl = apiBaseUrl + "/paymentmodes";
    public static String addBalanceUrl = apiBaseUrl + "/addbalance";
    public static String reverseBalanceUrl = apiBaseUrl + "/reversebalance";
    public static String usersUrl = apiBaseUrl + "/users";
    public static String searchUserUrl = apiBaseUrl + "/searchuser";
    public static String paymentRequestUrl = apiBaseUrl + "/paymentrequest";
    public static String myPaymentRequestsUrl = apiBaseUrl + "/mypaymentrequests";
    public static String paymentRequestDeleteUrl = apiBaseUrl + "/paymentrequestdelete";
    public static String paymentRequestsUrl = apiBaseUrl + "/paymentrequests";
    public static String updatePaymentRequestStatusUrl = apiBaseUrl + "/updatepaymentrequeststatus";
    public static String myStatementUrl = apiBaseUrl + "/mystatement";
    public static String myStatementNewUrl = apiBaseUrl + "/mystatementnew";
    public static String updateProfileUrl = apiBaseUrl + "/updateprofile";
    public static String getDownlineUsersUrl = apiBaseUrl + "/getdownlineusers";
    public static String getDownlineTransactionsUrl = apiBaseUrl + "/getdownlinetransactions";
    public static String myStatementNewDmrUrl = apiBaseUrl + "/mystatementnewdmr";
    public static String notificationsUrl = apiBaseUrl + "/notifications";
    public static String clearNotificationsUrl = apiBaseUrl + "/clearnotifications";
    public static String todaysReportUrl = apiBaseUrl + "/todaysreport";
    public static String todaysReportDmrUrl = apiBaseUrl + "/todaysreportdmr";
    public static String fundTransferStatementUrl = apiBaseUrl + "/fundtransferstatement";
    public static String fundTransferStatementDmrUrl = apiBaseUrl + "/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl = apiBaseUrl + "/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl = apiBaseUrl + "/fundreceivedstatementdmr";
    public static String updateKycUrl = apiBaseUrl + "/updatekyc";
    public static String sliderImagesUrl = apiBaseUrl + "/getsliderimages";
    public static String nameByUsernameUrl = apiBaseUrl + "/getnamebyusername";
    public static String addBalanceQrCodeUrl = apiBaseUrl + "/addbalanceqrcode";
    public static String callMeUrl = apiBaseUrl + "/callme";
    public static String logoutAllDevicesUrl = apiBaseUrl + "/logoutalldevices";
    public static String logoutUrl = apiBaseUrl + "/logout";
    public static String offerDataUrl = apiBaseUrl + "/getofferdata";
    public static String vpaTransferUrl = apiBaseUrl + "/vpatransfer";
    public static String calculateDiscountUrl = apiBaseUrl + "/calculatediscount";
    public static String providerTypesUrl = apiBaseUrl + "/providertypes";
    public static String getParentsUrl = apiBaseUrl + "/getparents";
    public static String initiateEkoAepsUrl = apiBaseUrl + "/initiateekoaeps";
    public static String generateMyQrIciciUrl = apiBaseUrl + "/generatemyqr_icici";
    public static String generateOrderUpiNativeV3Url = apiBaseUrl + "/generatororderupinative_v3";
    /**
     * The server path is the string literal, not the field name; the two are spelled differently,
     * so only the literal decides the request.
     */
    public static String generateOrderUpiNativeMgUrl = apiBaseUrl + "/generatororderupinative_mg";
    /**
     * Built from siteUrl, so the "portal.url" setting moves this URL and the ones built from it.
     */
    public static String dthConUrl = AppConstants.siteUrl + "/ws/dthcon";
    /**
     * Appends to dthConUrl, giving ".../ws/dthcon/getplans" under the default host.
     */
    public static String getPlansUrl = AppConstants.dthConUrl + "/getplans";
    /**
     * Built from siteUrl like dthConUrl. The URLs below append paths to it with a leading "/", e.g.
     * ".../ws/dmrSPaisa/getBalance".
     */
    public static String dmrSPaisaUrl = AppConstants.siteUrl + "/ws/dmrSPaisa";
    public static String getBalanceUrl = AppConstants.dmrSPaisaUrl + "/getBalance";
    public static String validateCustomerUrl = AppConstants.dmrSPaisaUrl + "/validateCustomer";
    public static String registerCustomerUrl = AppConstants.dmrSPaisaUrl + "/registerCustomer";
    public static String addBeneficiaryUrl = AppConstants.dmrSPaisaUrl + "/addBeneficiary";
    public static String addBeneficiaryOtcUrl = AppConstants.dmrSPaisaUrl + "/addBeneficiaryOTC";
    public static String addBeneficiaryOtcResendUrl = AppConstants.dmrSPaisaUrl + "/addBeneficiaryOTCResend";
    public static String getBeneficiariesUrl = AppConstants.dmrSPaisaUrl + "/getBeneficiaries";
    public static String remitUrl = AppConstants.dmrSPaisaUrl + "/remit";
    public static String deleteBeneficiaryUrl = AppConstants.dmrSPaisaUrl + "/deleteBeneficiary";
    public static String reInitializeUrl = AppConstants.dmrSPaisaUrl + "/reInitialize";
    public static String getBanksDmrUrl = AppConstants.dmrSPaisaUrl + "/getbanks";
    public static String getTransactionHistoryUrl = AppConstants.dmrSPaisaUrl + "/getTransactionHistory";
    public static String validateBeneficiaryUrl = AppConstants.dmrSPaisaUrl + "/validateBeneficiary";
    /**
     * wsUrl has no trailing slash. getPayuDataUrl appends "/getPayUData" to it, giving
     * ".../ws/getPayUData". The two callback URLs sit at the site root instead.
     */
    public static String wsUrl = AppConstants.siteUrl + "/ws";
    public static String payuSuccessCallbackUrl = AppConstants.siteUrl + "/callbackPayUSuccess.ashx";
    public static String payuFailCallbackUrl = AppConstants.siteUrl + "/callbackPayUFail.ashx";
    public static String getPayuDataUrl = AppConstants.wsUrl + "/getPayUData";
    /**
     * Category names are exact, case-sensitive strings. utilitiesCategory and utilitiesAltCategory
     * both hold "Utilities", so an equals test cannot tell them apart. dthCategory's "DTH" equals
     * dthType further down.
     */
    public static String tollFreeCategory = "Tollfree Numbers";
    public static String utilitiesCategory = "Utilities";
    public static String lpgGasCategory = "LPG Gas";
    public static String electricityCategory = "Electricity";
    public static String landlineCategory = "Landline";
    public static String waterBillCategory = "Water Bill";
    public static String bankingCategory = "Banking";
    public static String postpaidCategory = "Postpaid";
    public static String mutualFundCategory = "Mutual Fund";
    public static String dataCardCategory = "Data Card";
    public static String giftVouchersCategory = "Gift Vouchers";
    public static String fastTagCategory = "FASTag";
    public static String broadbandCategory = "Broadband";
    public static String flightCategory = "Flight";
    public static String walletsCategory = "Wallets";
    public static String insurancePaymentApiLabel = "Insurance Payment API";
    public static String healthInsuranceCategory = "Health Insurance";
    public static String busTicketCategory = "Bus Ticket";
    public static String payoutsCategory = "Payouts";
    public static String hospitalCategory = "Hospital";
    public static String antivirusCategory = "Antivirus";
    public static String trafficChallanCategory = "Traffic Challan";
    public static String cmsCategory = "CMS";
    public static String educationFeesCategory = "Education Fees";
    public static String hotelCategory = "Hotel";
    public static String municipalServicesCategory = "Municipal Services";
    public static String cableTvCategory = "Cable TV";
    public static String municipalTaxesCategory = "Municipal Taxes";
    public static String utilitiesAltCategory = "Utilities";
    public static String creditCardBillCategory = "Credit Card Bill";
    public static String subscriptionFeesCategory = "Subscription Fees";
    public static String loanRepaymentCategory = "Loan Repayment";
    public static String aepsCategory = "AEPS";
    public static String prepaidCategory = "Prepaid";
    public static String metroCategory = "Metro";
    public static String dthCategory = "DTH";
    public static String trainCategory = "Train";
    public static String movieTicketsCategory = "Movie Tickets";
    public static String lifeInsuranceCategory = "Life Insurance";
    public static String housingSocietyCategory = "Housing Society";
    public static String clubsAssociationsCategory = "Clubs and Associations";
    public static String gasCategory = "Gas";
    public static String miscCategory = "Miscellaneous";
    public static String dthConnectionLabel = "DTH CONNECTION";
    public static String cashbackRechargeLabel = "CashBack Recharge";
    public static String rOfferLabel = "R-Offer";
    public static String googlePlayStoreLabel = "Google Play Store";
    /**
     * The embedded "\n" splits each label across two lines in a text view. creditCardLabel ends
     * with "\n", so its second line is empty.
     */
    public static String bbpsRechargeLabel = "BBPS\nRecharge";
    public static String googlePlayStoreMultiline = "Google Play\nStore";
    public static String trafficChallanMultiline = "Traffic\nChallan";
    public static String payLoanLabel = "Pay\nLoan";
    public static String creditCardLabel = "Credit Card\n";
    public static String panApplicationLabel = "PAN\nApplication";
    public static String panServiceAgentLabel = "PAN Service Agent (PSA)";
    public static String premiumPaymentsLabel = "Premium\nPayments";
    public static String busTicketMultiline = "Bus\nTicket";
    public static String jioPhoneBookingLabel = "Jio Phone\nBooking";
    public static String cashWithdrawalLabel = "Cash\nWithdrawal";
    public static String shoppingMallLabel = "Shopping\nMall";
    public static String newDthConnectionLabel = "New DTH\nConnection";
    /**
     * Keys and parameter names are sent or read with this exact spelling and case. Renaming a
     * field is harmless, but editing a literal changes what the server sees.
     */
    public static String titleKey = "title";
    public static String messageKey = "message";
    public static String jsonKey = "json";
    public static String uidKey = "uid";
    public static String pwdKey = "pwd";
    public static String ipKey = "ip";
    public static String locationKey = "location";
    public static String regidKey = "regid";
    public static String otpKey = "otp";
    public static String otpReferenceKey = "otpreference";
    public static String mobileKey = "mobile";
    public static String emailKey = "email";
    public static String nameKey = "name";
    public static String outletNameKey = "outletname";
    public static String firstNameKey = "fname";
    public static String middleNameKey = "mname";
    public static String lastNameKey = "lname";
    public static String profileImageKey = "profileimage";
    public static String dobKey = "dob";
    public static String aadhaarNumberKey = "aadhaarnumber";
    public static String panCardKey = "pancard";
    public static String gstinKey = "gstin";
    public static String aadhaarCopyKey = "aadhaarcopy";
    public static String panCopyKey = "pancopy";
    public static String talukKey = "taluk";
    public static String districtKey = "district";
    public static String pincodeKey = "pincode";
    public static String cityKey = "city";
    public static String apiTokenKey = "apiToken";
    public static String offsetKey = "offset";
    public static String rowsKey = "rows";
    public static String fromDateKey = "dt1";
    public static String toDateKey = "dt2";
    /**
     * Numbers kept as text, where a String is needed. Integer.parseInt(fiftyString) gives 50, and
     * zeroInt is the int form of zeroString.
     */
    public static String fiftyString = "50";
    public static String zeroString = "0";
    public static int zeroInt = 0;
    public static String tenString = "10";
    public static boolean trueFlag = true;
    public static boolean falseFlag = false;
    public static int pageSize = 20;
    public static int startIndex = 0;
    public static String mobileParam = "mn";
    public static String formatParam = "format";
    public static String providerTypeParam = "providertype";
    public static String operatorParam = "op";
    public static String amountParam = "amt";
    public static String customerMobileParam = "custmn";
    public static String customField1 = "field1";
    public static String customField2 = "field2";
    public static String customField3 = "field3";
    public static String customField4 = "field4";
    public static String customField5 = "field5";
    public static String customField6 = "field6";
    public static String customField7 = "field7";
    public static String customField8 = "field8";
    public static String customField9 = "field9";
    public static String customField10 = "field10";
    public static String textParam = "text";
    public static String viewBillDataKey = "viewbilldata";
    public static String requestIdKey = "reqid";
    public static String reasonKey = "reason";
    public static String oldPasswordKey = "oldpassword";
    public static String newPasswordKey = "newpassword";
    public static int timeoutMillis = 5000;
    public static String zeroStringAlt = "0";
    public static boolean trueFlag2 = true;
    /**
     * Holds the upper-case text "ONE", not the number 1.
     */
    public static String oneValue = "ONE";
    public static String colonSeparator = ":";
    public static String reportsTitle = "Reports";
    public static String dashboardTitle = "DashBoard";
    public static String rechargeHistoryTitle = "Recharge History";
    public static String dmrHistoryTitle = "DMR History";
    public static String downlineTransactionHistoryTitle = "DownLine Transaction History";
    public static String transactionSearchTitle = "Transaction Search";
    public static String rechargeCommissionTitle = "Recharge Commission ";
    public static String bankDetailsTitle = "Bank Details";
    public static String paymentRequestTitle = "Payment Request";
    public static String accountFillsTitle = "Account Fills";
    public static String dmrAccountFillsTitle = "DMR Account Fills";
    public static String userPaymentRequestTitle = "User Payment Request";
    public static String viewBillTitle = "View Bill";
    public static String kycUpdateTitle = "KYC Update";
    public static String profileTitle = "Profile";
    public static String changePasswordTitle = "Change Password";
    public static String notificationsTitle = "Notifications";
    public static String contactUsTitle = "Contact Us";
    public static String aboutUsTitle = "About Us";
    public static String shareFeedbackTitle = "Share Your Feedback";
    public static String logoutTitle = "Logout";
    public static String spaceString = " ";
    public static String fundTransferStatementTitle = "Fund Transfer Statement";
    public static String dmrFundTransferStatementTitle = "DMR Fund Transfer Statement";
    public static String fundReceivedStatementTitle = "Fund Received Statement";
    public static String dmrFundReceivedStatementTitle = "DMR Fund Received Statement";
    public static String retailerPanelTitle = "Retailer Panel";
    public static String distributorPanelTitle = "Distributor Panel";
    public static String masterDistributorPanelTitle = "Master Distributor Panel";
    public static String superDistributorPanelTitle = "Super Distributor Panel";
    /**
     * Each label holds the same text as the matching title above, so either field gives identical
     * output.
     */
    public static String retailerPanelLabel = "Retailer Panel";
    public static String distributorPanelLabel = "Distributor Panel";
    public static String masterDistributorPanelLabel = "Master Distributor Panel";
    public static String superDistributorPanelLabel = "Super Distributor Panel";
    public static String onCreateTrace = "oncreate()";
    public static String setAnimationLoginTrace = "setAnimationLogin()";
    public static String animationLogin2Trace = "animationLogin2()";
    public static String animationLogin3Trace = "animationLogin3()";
    /**
     * Money prefixes end with the rupee sign (U+20B9) and a space, so the amount is appended. For
     * example, accountBalanceMessage + "150.00" shows "Account Balance is" on one line and " ₹
     * 150.00" on the next.
     */
    public static String accountBalanceMessage = "Account Balance is \n \u20B9 ";
    public static String balanceRupeeLabel = "Balance : \u20B9 ";
    public static String rupeeSymbol = "\u20B9 ";
    /**
     * The prefixes end with a space and the CR/DR suffixes begin with one, so mainPrefix + "100" +
     * crSuffix gives "Main 100 CR" without extra joins.
     */
    public static String mainPrefix = "Main ";
    public static String dmrPrefix = "DMR ";
    public static String crSuffix = " CR";
    public static String drSuffix = " DR";
    public static String cardBalanceLabel = "\uf0d6 Card Balance \u20B9 ";
    public static String transferLimitLabel = "\uf283 Transfer Limit Available \u20B9 ";
    /**
     * The charge amounts are fixed inside the text. deductWarningMessage holds the same words,
     * while deduct3Warning names 3 instead of 5, so a changed charge means editing each string
     * that carries it.
     */
    public static String validateBeneficiaryWarning = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String yourAccountBalanceMessage = "Your Account Balance is \n \u20B9 ";
    public static String sessionKey = "session";
    public static String numberKey = "number";
    public static String pinKey = "pin";
    public static String firstNameParam = "firstname";
    public static String lastNameParam = "lastname";
    public static String motherMaidenNameKey = "mothersMaidenName";
    public static String stateCodeKey = "statecode";
    public static String birthdayKey = "birthday";
    public static String genderKey = "gender";
    public static String addressKey = "address";
    /**
     * These keys mix cases ("benAccountNumber", "benIFSC"), unlike the lower-case keys elsewhere.
     * Keep each spelling as it is, since the keys are compared exactly.
     */
    public static String benAccountNumberKey = "benAccountNumber";
    public static String benNickKey = "benNick";
    public static String benIfscKey = "benIFSC";
    public static String benNameKey = "benName";
    public static String benMobileKey = "benMobile";
    public static String otcKey = "otc";
    public static String otcRefCodeKey = "otcrefcode";
    public static String beneCodeKey = "benecode";
    public static String beneIfscKey = "beneifsc";
    public static String amountKey = "amount";
    public static String transRefIdKey = "transRefId";
    public static String impsTypeKey = "impstype";
    public static boolean trueFlag3 = true;
    public static String otcType = "OTC";
    public static String custType = "CUST";
    public static String ifscType = "IFSC";
    public static String roleKey = "role";
    public static String packageIdKey = "packageid";
    public static String usernameKey = "username";
    public static String addressLabel = "Address";
    public static String userType = "user";
    /**
     * Role names are case-sensitive strings: "MDealer" and "SDealer" differ from "Dealer" only by
     * their prefixes, so matching must be whole-string.
     */
    public static String vendorRole = "Vendor";
    public static String memberRole = "Member";
    public static String dealerRole = "Dealer";
    public static String mDealerRole = "MDealer";
    public static String sDealerRole = "SDealer";
    public static boolean trueFlag4 = true;
    public static boolean trueFlag5 = true;
    public static boolean falseFlag2 = false;
    public static String paymentModeId = "paymentmodeid";
    public static String paymentInfo = "paymentinfo";
    public static String bankId = "bankid";
    public static String inputKey = "input";
    public static String typeKey = "type";
    public static String prIdKey = "prid";
    public static String statusKey = "status";
    public static String fromKey = "from";
    public static String toKey = "to";
    public static String idKey = "id";
    /**
     * B and C have no initializer while D and E assign null explicitly. Both forms leave the slot
     * null after class initialization.
     */
    public static ItemActionListener apiListenerB;
    public static ItemActionListener apiListenerC;
    public static ItemActionListener apiListenerD = null;
    public static ItemActionListener apiListenerE = null;
    public static ResultCallback resultCallback = null;
    public static String deductWarningMessage = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String benCodeKey = "bencode";
    public static String orgAckNoKey = "orgackno";
    public static String acNameKey = "acname";
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String acNoKey = "acno";
    /**
     * Holds "type", the same value as typeKey and typeKey2. Equal strings cannot be told apart at
     * runtime.
     */
    public static String transferTypeKey = "type";
    public static String amountFieldKey = "amount";
    public static String tranIdKey = "tranid";
    public static int zeroCount = 0;
    /**
     * baseUrl ends with "/" and both path pieces lack a leading slash, so joining yields exactly
     * one separator: ".../ws/rbldmr/Login". Giving a path a leading "/" would produce "//" in the
     * URL.
     */
    public static String baseUrl = AppConstants.siteUrl + "/";
    public static String mobileV5Path = "ws/mobile/v5/";
    public static String rblDmrPath = "ws/rbldmr/";
    /**
     * These are final but not compile-time constants, because baseUrl and rblDmrPath are
     * non-final. They are computed during class initialization and cannot be reassigned
     * afterwards, unlike the non-final URLs.
     */
    public static final String rblLoginUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "Login";
    public static final String rblKeepAliveUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "KeepAlive";
    public static final String rblQueryRegistrationUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "QueryRegistration";
    public static final String rblSenderRegistrationUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "SenderRegistration";
    public static final String rblQueryBeneficiaryListUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "QueryBeneficiaryList";
    public static final String rblBeneficiaryRegistrationUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "BeneficiaryRegistration";
    public static final String rblResendBeneficiaryOtpUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "ReSendBeneficiaryRegistrationOTP";
    public static final String rblValidateBeneficiaryUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "ValidateBeneficiaryRegistration";
    public static final String rblDeactivateBeneficiaryUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "DeactivateBeneficiary";
    public static final String rblValidateDeactivateBeneficiaryUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "ValidateDeactivateBeneficiary";
    public static final String rblHistoryUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "gethistory";
    public static final String rblValidateRefundAcVerifyUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "ValidateRefundTransactionAcVerify";
    public static final String rblRefundTransactionUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "RefundTransaction";
    public static final String rblValidateRefundTransactionUrl = AppConstants.baseUrl + AppConstants.rblDmrPath + "ValidateRefundTransaction";
    /**
     * Built on mobileV5Path, giving ".../ws/mobile/v5/Rechargerbl" and
     * ".../ws/mobile/v5/Recharge". The latter differs only in case from rechargeUrl's "/recharge",
     * and a case-sensitive server treats them as separate paths.
     */
    public static final String rblRechargeRblUrl = AppConstants.baseUrl + AppConstants.mobileV5Path + "Rechargerbl";
    public static final String rblRechargeUrl = AppConstants.baseUrl + AppConstants.mobileV5Path + "Recharge";
    /**
     * Each label ends with ": ", so the value is appended after it: bankIfscLabel + code gives
     * "Bank IFSC Code : " followed by the code.
     */
    public static String bankNameLabel = "Bank Name : ";
    public static String bankAccountNumberLabel = "Bank Account Number : ";
    public static String bankIfscLabel = "Bank IFSC Code : ";
    public static String transferTypeLabel = "Transfer Type : ";
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transIdLabel = "Trans ID : ";
    public static String timestampLabel = "Timestamp : ";
    public static ItemActionListener apiListenerF = null;
    public static String transferLimitAvailableLabel = "\uf283 Transfer Limit Available";
    public static String deduct3Warning = "This will deduct \u20B9 3 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * Built from siteUrl. Paths below start with "/", and ekoRechargeUrl is the exception, since it
     * is built on apiBaseUrl.
     */
    public static String ekoDmrBaseUrl = AppConstants.siteUrl + "/ws/ekodmr";
    public static String ekoGetCustomersUrl = AppConstants.ekoDmrBaseUrl + "/GetCustomers";
    public static String ekoCreateCustomerUrl = AppConstants.ekoDmrBaseUrl + "/CreateCustomer";
    public static String ekoResendOtpUrl = AppConstants.ekoDmrBaseUrl + "/resendotp";
    public static String ekoVerificationUrl = AppConstants.ekoDmrBaseUrl + "/Verification";
    public static String ekoAddReceipientUrl = AppConstants.ekoDmrBaseUrl + "/AddReceipent";
    public static String ekoGetReceipentUrl = AppConstants.ekoDmrBaseUrl + "/GetReceipent";
    public static String ekoGetAllReceipentsUrl = AppConstants.ekoDmrBaseUrl + "/GetAllReceipents";
    public static String ekoDeleteReceipentUrl = AppConstants.ekoDmrBaseUrl + "/DeleteReceipent";
    public static String ekoHistoryUrl = AppConstants.ekoDmrBaseUrl + "/gethistory";
    public static String ekoSendMoneyUrl = AppConstants.ekoDmrBaseUrl + "/SendMoney";
    public static String ekoResendRefundOtpUrl = AppConstants.ekoDmrBaseUrl + "/ResendRefundOtp";
    public static String ekoRefundUrl = AppConstants.ekoDmrBaseUrl + "/Refund";
    public static String ekoRechargeUrl = AppConstants.apiBaseUrl + "/rechargeeko";
    public static String ekoGetBankListUrl = AppConstants.ekoDmrBaseUrl + "/GetBankList";
    public static String ekoGetBankUrl = AppConstants.ekoDmrBaseUrl + "/GetBank";
    /**
     * These parameter names are snake_case, unlike the lower-case or camelCase keys above, and
     * must be sent exactly as written.
     */
    public static String custIdParam = "cust_id";
    public static String recipientNameParam = "recipient_name";
    public static String recipientMobileParam = "recipient_mobile";
    public static String recipientIdParam = "recipient_id";
    public static String bankIdParam = "bank_id";
    public static String otpRefIdParam = "otp_ref_id";
    public static String residenceAddressLineParam = "residence_address_line";
    public static String residenceAddressCityParam = "residence_address_city";
    public static String residenceAddressStateParam = "residence_address_state";
    public static String residenceAddressDistrictParam = "residence_address_district";
    public static String residenceAddressAreaParam = "residence_address_area";
    public static String residenceAddressPincodeParam = "residence_address_pincode";
    public static String clientRefIdParam = "client_ref_id";
    public static String holdTimeoutParam = "hold_timeout";
    public static String stateParam = "state";
    public static String authTypeParam = "auth_type";
    public static String authParam = "auth";
    public static String channelParam = "channel";
    public static String tIdParam = "t_id";
    public static String bidParam = "bid";
    public static String idParam = "id";
    public static String beneCodeParam = "bencode";
    public static String bankParam = "bank";
    public static String acNameParam = "acname";
    public static String acNoParam = "acno";
    public static String ifscParam = "ifsc";
    public static String isImpsScheduledParam = "is_imps_scheduled";
    public static String mobParam = "mob";
    public static String emptyString = "";
    public static String agentParam = "agent";
    public static String amtParam = "amt";
    public static String tidParam = "tid";
    public static String txnParam = "txn";
    public static ItemActionListener apiListenerG = null;
    public static ItemActionListener apiListenerH = null;
    public static ResultCallback pdHelper2 = null;
    public static EventCallback eventCallback = null;
    /**
     * Same value as baseUrl but a separate field, and ipayMobileV5Path repeats mobileV5Path.
     * Reassigning one changes neither the other nor any URL already built.
     */
    public static String ipayBaseUrl = AppConstants.siteUrl + "/";
    public static String ipayMobileV5Path = "ws/mobile/v5/";
    public static String ipayDmrV2Path = "ws/ipaydmrv2/";
    /**
     * Non-final, while most neighbouring ipay URLs are final, so only this one and the two kyc
     * URLs can be reassigned at runtime.
     */
    public static String ipayRemitterDetailsUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "remitter_details";
    public static final String ipayRemitterUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "remitter";
    public static final String ipayRemitterValidateUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "remitter_validate";
    public static final String ipayBankDetailsUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "bank_details";
    public static final String ipayHistoryUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "gethistoryipaydmr";
    public static final String ipayBeneficiaryRegisterUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "beneficiary_resend_otp";
    public static final String ipayBeneficiaryRegisterValidateUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "beneficiary_register_validate";
    /**
     * Yields ".../ws/mobile/v5/Recharge", the same text as rblRechargeUrl.
     */
    public static final String ipayRechargeUrl = AppConstants.ipayBaseUrl + AppConstants.ipayMobileV5Path + "Recharge";
    public static final String ipayBeneficiaryRemoveUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "beneficiary_remove_validate";
    public static final String ipayRechargeIpayUrl = AppConstants.ipayBaseUrl + AppConstants.ipayMobileV5Path + "rechargeipay";
    public static String ipayKycRemitterUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "kyc_remitter";
    public static String ipayKycRemitterValidateUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "kyc_remitter_validate";
    public static String kycUploadMessage = "Upload KYC to increase limit";
    public static String kycPendingMessage = "Your KYC details Pending For Approval.....";
    public static final String ipayGetBanksUrl = AppConstants.ipayBaseUrl + AppConstants.ipayDmrV2Path + "getbanks";
    public static String benCodeField = "bencode";
    public static String orgAckNoField = "orgackno";
    public static String acNameField = "acname";
    public static String bankField = "bank";
    public static String ifscField = "ifsc";
    public static String acNoField = "acno";
    /**
     * Ends with a space, so a local number is appended directly after "+91 ".
     */
    public static String phonePrefix = "+91 ";
    public static String otpVerifyingMessage = "Otp verification...";
    /**
     * The "\n" puts the label on one line and the rupee-prefixed amount appended after it on the
     * next.
     */
    public static String totalLimitLabel = "Total Limit\n\u20B9 ";
    public static String consumedLabel = "Consumed\n\u20B9 ";
    public static String remainingLabel = "Remaining\n\u20B9 ";
    public static String mobileNumberKey = "mobile_number";
    public static String aadhaarNumberField = "aadhaar_number";
    public static String aadhaarCardKey = "aadhaar_card";
    public static String accountKey = "account";
    public static String fileNameKey = "filename";
    public static String authtokenKey = "authtoken";
    public static String keyParam = "key";
    /**
     * Copies siteUrl's value at initialization. It has no trailing slash, unlike baseUrl, and
     * later changes to siteUrl do not reach it.
     */
    public static String siteRootUrl = AppConstants.siteUrl;
    /**
     * mplanCircleKey2 and mplanOpKey2 further down hold the same text as these two keys.
     */
    public static String mplanUrlKey = "MPLAN_URL";
    public static String mplanCircleKey = "MPLAN_CIRCLE";
    public static String mplanDthOpKey = "MPLAN_DTH_OP";
    public static String mplanOpKey = "MPLAN_OP";
    /**
     * BalanceListener slots start null, like the other listener slots, and stay so until assigned.
     */
    public static BalanceListener hdHelper = null;
    public static BalanceListener hdHelper2 = null;
    public static String inputnumberKey = "INPUTNUMBER";
    public static String mobileType = "MOBILE";
    public static String dthType = "DTH";
    public static String mplanTokenKey = "MPLAN_TOKEN";
    public static String mplanCircleKey2 = "MPLAN_CIRCLE";
    public static String mplanOpKey2 = "MPLAN_OP";
    public static String mplanNoKey = "MPLAN_NO";
    public static String simpleRofferKey = "SIMPLE_ROFFER";
    public static String simpleType = "SIMPLE";
    public static String rofferType = "ROFFER";
    public static String typeKey2 = "type";
    public static String opcodeKey = "OPCODE";
    public static String oiconKey = "OPICON";
    public static String opnameKey = "OPNAME";
    /**
     * 3600 is 60 × 60.
     */
    public static long cacheTtlSeconds = 3600;
    public static String gstinField = "gstin";
    /**
     * These repeat values of earlier keys: aadhaarNumberKey2 equals aadhaarNumberKey,
     * profileImageKey2 equals profileImageKey, and so on. A change to one literal does not change
     * its twin.
     */
    public static String aadhaarNumberKey2 = "aadhaarnumber";
    public static String aadhaarCopyFrontKey = "aadhaarcopyfront";
    public static String aadhaarCopyBackKey = "aadhaarcopyback";
    public static String profileImageKey2 = "profileimage";
    public static String shopImageKey = "shopimage";
    public static String panCopyKey2 = "pancopy";
    public static String panCardKey2 = "pancard";
    public static String bankPassbookKey = "bankpassbook";
    public static String gstFileKey = "gstfile";
    public static String passportPhotoKey = "passportphoto";
    public static ItemActionListener apiListenerI2 = null;
    public static EventCallback eventCallback2 = null;
    /**
     * More listener slots, null until a screen registers itself. apiListenerI is the Clare money
     * screen; refreshListener is the transaction list that the add-beneficiary and transfer screens
     * refresh. trueFlag6 is a flag the Clare money screen clears on a DMR balance reply.
     */
    public static ItemActionListener apiListenerI = null;
    public static EventCallback refreshListener = null;
    public static ItemActionListener beneficiaryActionListener = null;
    public static ItemActionListener beneficiaryCallback = null;
    public static ItemActionListener signUpListener = null;
    public static boolean trueFlag6 = true;
    /**
     * Built from siteUrl. Endpoints append "/path" to it.
     */
    public static String dmtBaseUrl = AppConstants.siteUrl + "/ws/dmt";
    public static String dmtGetBeneficiariesUrl = AppConstants.dmtBaseUrl + "/getbeneficiaries";
    public static String dmtAddBeneficiaryUrl = AppConstants.dmtBaseUrl + "/addbeneficiary";
    public static String dmtVerifyBankAccountUrl = AppConstants.dmtBaseUrl + "/verifybankaccount";
    public static String dmtVerifyUpiUrl = AppConstants.dmtBaseUrl + "/verifyupi";
    public static String dmtGetBalanceUrl = AppConstants.dmtBaseUrl + "/getBalance";
    public static String dmtGetTransactionsUrl = AppConstants.dmtBaseUrl + "/gettransactions";
    public static String dmtDeleteBeneficiaryUrl = AppConstants.dmtBaseUrl + "/deletebeneficiary";
    public static String dmtInitiateImpsUrl = AppConstants.dmtBaseUrl + "/initiateimps";
    public static String transfererKey = "transferer";
    public static String bidKey = "bid";
    public static String beneMobileKey = "benemobile";
    public static String acNameKey2 = "acname";
    public static String acNoKey2 = "acno";
    public static String ifscKey2 = "ifsc";
    public static String upihandleKey = "upihandle";
    public static String latlongKey = "latlong";
    public static String idproofTypeKey = "idprooftype";
    public static String idproofNumberKey = "idproofnumber";
    public static boolean dmtFlag = true;
    public static String wwwHost = java.net.URI.create(AppConstants.siteUrl).getHost();
    public static String emptyValue = "";
    public static String upidataKey = "upidata";
    public static String accountnoKey = "accountno";
    public static String beneidKey = "beneid";
    public static String modeKey = "mode";
    public static String settlementTitle = "Settlement";
    /**
     * Built on apiBaseUrl, e.g. ".../ws/mobile/v5/addsettlementaccount". The eko_ variants share
     * the same base and differ only by the path prefix.
     */
    public static String addSettlementAccountUrl = AppConstants.apiBaseUrl + "/addsettlementaccount";
    public static String getSettlementAccountsUrl = AppConstants.apiBaseUrl + "/getsettlementaccounts";
    public static String doSettlementUrl = AppConstants.apiBaseUrl + "/dosettlement";
    public static String deleteSettlementAccountUrl = AppConstants.apiBaseUrl + "/deletesettlementaccount";
    public static String ekoAddSettlementAccountUrl = AppConstants.apiBaseUrl + "/eko_addsettlementaccount";
    public static String ekoGetSettlementAccountsUrl = AppConstants.apiBaseUrl + "/eko_getsettlementaccounts";
    public static String ekoDoSettlementUrl = AppConstants.apiBaseUrl + "/eko_dosettlement";
    public static String ekoDeleteSettlementAccountUrl = AppConstants.apiBaseUrl + "/eko_deletesettlementaccount";
    /**
     * The full service path is written inline on siteUrl, giving ".../ws/ipaykycv2/initiate" and
     * ".../ws/ipaykycv2/validate".
     */
    public static String ipayKycInitiateUrl = AppConstants.siteUrl + "/ws/ipaykycv2/initiate";
    public static String ipayKycValidateUrl = AppConstants.siteUrl + "/ws/ipaykycv2/validate";
    public static String otpReferenceIdKey = "otpReferenceID";
    public static String hashKey = "hash";
    /**
     * Starts null, like the listener slots, until code assigns it.
     */
    public static RequestCallback vdHelper = null;
    public static String resetPinUrl = AppConstants.apiBaseUrl + "/resetpin";
    public static String resetPinVerifyUrl = AppConstants.apiBaseUrl + "/resetpinverify";
    public static String verifyPinUrl = AppConstants.apiBaseUrl + "/verifypin";
    public static String kycCheckingMessage = "Please wait KYC Checking..";
    /**
     * No trailing slash, so the two endpoints add "/RequestOTP" and "/VerifyUser":
     * ".../ws/ekokyc/RequestOTP".
     */
    public static String ekoKycBaseUrl = AppConstants.siteUrl + "/ws/ekokyc";
    public static String ekoKycRequestOtpUrl = AppConstants.ekoKycBaseUrl + "/RequestOTP";
    public static String ekoKycVerifyUserUrl = AppConstants.ekoKycBaseUrl + "/VerifyUser";
    /**
     * Begins with "?", so it must be the first query part of whatever URL it is appended to. The
     * invoice URLs end with "/", so invoiceUrl + "123" + pdfTypeQuery gives
     * ".../Public/Invoice/123?type=pdf".
     */
    public static String pdfTypeQuery = "?type=pdf";
    public static String aepsInvoiceUrl = AppConstants.siteUrl + "/Public/InvoiceAEPS/";
    public static String invoiceUrl = AppConstants.siteUrl + "/Public/Invoice/";
    public static String voterIdNumberKey = "voteridnumber";
    public static String acNumberKey = "acnumber";
    public static String ifscCodeKey = "ifsc";
    /**
     * The KYC checks come in send-OTP and verify-OTP pairs for mobile, email and Aadhaar, plus
     * single calls for PAN, GST, bank account and voter ID, all on apiBaseUrl.
     */
    public static String kycMobileSendOtpUrl = AppConstants.apiBaseUrl + "/kycverifymobilenumbersendotp";
    public static String kycMobileVerifyOtpUrl = AppConstants.apiBaseUrl + "/kycverifymobilenumberverifyotp";
    public static String kycEmailSendOtpUrl = AppConstants.apiBaseUrl + "/kycverifyemailsendotp";
    public static String kycEmailVerifyOtpUrl = AppConstants.apiBaseUrl + "/kycverifyemailverifyotp";
    public static String kycAadhaarSendOtpUrl = AppConstants.apiBaseUrl + "/kycverifyaadhaarsendotp";
    public static String kycAadhaarVerifyOtpUrl = AppConstants.apiBaseUrl + "/kycverifyaadhaarverifyotp";
    public static String kycPanUrl = AppConstants.apiBaseUrl + "/kycverifypan";
    public static String kycGstUrl = AppConstants.apiBaseUrl + "/kycverifygst";
    public static String kycBankAcUrl = AppConstants.apiBaseUrl + "/kycverifybankac";
    public static String kycVoterIdUrl = AppConstants.apiBaseUrl + "/kycverifyvoterid";
    /**
     * These two are complete literal URLs on other hosts, so the "portal.url" property does not
     * move them.
     */
    public static String shopPrimeUrl = "https://myshopprime.com/DEMO.STORE/abc1234";
    public static String adisPlansUrl = "https://app.planprovider.example/plans/PrepaidInfo";
    /**
     * These keys are PascalCase; "ApiToken" differs in case from apiTokenKey's "apiToken", and a
     * case-sensitive lookup treats them as different keys.
     */
    public static String userNameKey = "UserName";
    public static String apiTokenName = "ApiToken";
    public static String opCodeName = "OpCode";
    public static String circleCodeKey = "CircleCode";
    public static String numberKeyName = "Number";
}
