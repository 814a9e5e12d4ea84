package com.cytevik.model.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole login / verifytoken reply, stored raw by the session and parsed on
 * demand. Each field takes the JSON key named in its annotation. Flags the server sends as text
 * ("true"/"false") stay Strings; createpin and the KYC approval flags are booleans. Missing
 * keys leave their fields null (false for the booleans).
 */
public class LoginResponse {
 @SerializedName("statuscode") private String statuscode;
 @SerializedName("status") private String status;
 @SerializedName("balance") private String balance;
 @SerializedName("dmrbalance") private String dmrbalance;
 @SerializedName("lastlogin") private String lastlogin;
 @SerializedName("lastactivity") private String lastactivity;
 @SerializedName("email") private String email;
 @SerializedName("showad") private String showad;
 @SerializedName("addunitid") private String addunitid;
 @SerializedName("enablemobile") private String enablemobile;
 @SerializedName("enabledth") private String enabledth;
 @SerializedName("enabledatacard") private String enabledatacard;
 @SerializedName("enablepostpaid") private String enablepostpaid;
 @SerializedName("enableelectricity") private String enableelectricity;
 @SerializedName("enablegas") private String enablegas;
 @SerializedName("enablebroadband") private String enablebroadband;
 @SerializedName("enableinsurance") private String enableinsurance;
 @SerializedName("enablemoneytransferimps") private String enablemoneytransferimps;
 @SerializedName("enabledthconnection") private String enabledthconnection;
 @SerializedName("enablebusbooking") private String enablebusbooking;
 @SerializedName("enablelandline") private String enablelandline;
 @SerializedName("enablewaterbill") private String enablewaterbill;
 @SerializedName("enableloan") private String enableloan;
 @SerializedName("enablefastag") private String enablefastag;
 @SerializedName("enablecabletv") private String enablecabletv;
 @SerializedName("enableclubsandassociations") private String enableclubsandassociations;
 @SerializedName("enablecreditcard") private String enablecreditcard;
 @SerializedName("enableeducationfees") private String enableeducationfees;
 @SerializedName("enablehealthinsurance") private String enablehealthinsurance;
 @SerializedName("enablehospital") private String enablehospital;
 @SerializedName("enablehousingsociety") private String enablehousingsociety;
 @SerializedName("enablelifeinsurance") private String enablelifeinsurance;
 @SerializedName("enablelpggas") private String enablelpggas;
 @SerializedName("enablemunicipalservices") private String enablemunicipalservices;
 @SerializedName("enablemunicipaltaxes") private String enablemunicipaltaxes;
 @SerializedName("enablemutualfund") private String enablemutualfund;
 @SerializedName("enablesubscriptionfees") private String enablesubscriptionfees;
 @SerializedName("firstname") private String firstname;
 @SerializedName("middlename") private String middlename;
 @SerializedName("lastname") private String lastname;
 @SerializedName("outletname") private String outletname;
 @SerializedName("dob") private String dob;
 @SerializedName("address") private String address;
 @SerializedName("city") private String city;
 @SerializedName("district") private String district;
 @SerializedName("state") private String state;
 @SerializedName("pincode") private String pincode;
 @SerializedName("role") private String role;
 @SerializedName("allowaddbalance") private String allowaddbalance;
 @SerializedName("allowreversebalance") private String allowreversebalance;
 @SerializedName("allowrequestpayment") private String allowrequestpayment;
 @SerializedName("allowupdatepaymentrequests") private String allowupdatepaymentrequests;
 @SerializedName("otpstatus") private String otpstatus;
 @SerializedName("apiToken") private String apiToken;
 @SerializedName("showbackground") private String showbackground;
 @SerializedName("backgroundimagepath") private String backgroundimagepath;
 @SerializedName("enableclareimps") private String enableclareimps;
 @SerializedName("separatedmrbalance") private String separatedmrbalance;
 @SerializedName("iconpath") private String iconpath;
 @SerializedName("enablemembers") private String enablemembers;
 @SerializedName("aadhaarnumber") private String aadhaarnumber;
 @SerializedName("pancard") private String pancard;
 @SerializedName("gstin") private String gstin;
 @SerializedName("isaadharverified") private String isaadharverified;
 @SerializedName("ispancardverified") private String ispancardverified;
 @SerializedName("isgstinverified") private String isgstinverified;
 @SerializedName("aadhaarfilepath") private String aadhaarfilepath;
 @SerializedName("pancardfilepath") private String pancardfilepath;
 @SerializedName("validateaadharandpan") private String validateaadharandpan;
 @SerializedName("showcustomermobileinelectricity") private String showcustomermobileinelectricity;
 @SerializedName("enabletranservedmr") private String enabletranservedmr;
 @SerializedName("downlinemasterdistpackage") private String downlinemasterdistpackage;
 @SerializedName("downlinedistributorpackage") private String downlinedistributorpackage;
 @SerializedName("downlineretailerpackage") private String downlineretailerpackage;
 @SerializedName("enableekoimps") private String enableekoimps;
 @SerializedName("allowcreatevendor") private String allowcreatevendor;
 @SerializedName("allowcreatedealer") private String allowcreatedealer;
 @SerializedName("allowcreatemdealer") private String allowcreatemdealer;
 @SerializedName("allowcreatesdealer") private String allowcreatesdealer;
 @SerializedName("saletarget") private String saletarget;
 @SerializedName("totalsales") private String totalsales;
 @SerializedName("remainingtarget") private String remainingtarget;
 @SerializedName("totalsuccess") private String totalsuccess;
 @SerializedName("totalfailed") private String totalfailed;
 @SerializedName("totalpending") private String totalpending;
 @SerializedName("totalrefund") private String totalrefund;
 @SerializedName("enableinstantpaydmr") private String enableinstantpaydmr;
 @SerializedName("enablemplan") private String enablemplan;
 @SerializedName("enablepg") private String enablepg;
 @SerializedName("pgminamt") private String pgminamt;
 @SerializedName("pgmaxamt") private String pgmaxamt;
 @SerializedName("enablepgmain") private String enablepgmain;
 @SerializedName("enablepgdmr") private String enablepgdmr;
 @SerializedName("razorpay_key") private String razorpayKey;
 @SerializedName("razorpay_key_dmr") private String razorpayKeyDmr;
 @SerializedName("enableaeps") private String enableaeps;
 @SerializedName("enableaepssettlement") private String enableaepssettlement;
 @SerializedName("enableekosettlement") private String enableekosettlement;
 @SerializedName("enableupinative") private String enableupinative;
 @SerializedName("upinativeapi") private String upinativeapi;
 @SerializedName("enablescantopay") private String enablescantopay;
 @SerializedName("showqrcode") private String showqrcode;
 @SerializedName("pgupinativeminamt") private String pgupinativeminamt;
 @SerializedName("pgupinativemaxamt") private String pgupinativemaxamt;
 @SerializedName("enablekyc") private String enablekyc;
 @SerializedName("kycstatus") private String kycstatus;
 @SerializedName("kycremark") private String kycremark;
 @SerializedName("createpin") private boolean createpin;
 @SerializedName("ipaydmrkycmandatory") private boolean ipaydmrkycmandatory;
 @SerializedName("isekokycapproved") private boolean isekokycapproved;
 @SerializedName("isipaykycapproved") private boolean isipaykycapproved;
 @SerializedName("notices") private List<NoticesItem> notices;
 @SerializedName("lastrecharge") private Lastrecharge lastrecharge;
 @SerializedName("kyc") private Kyc kyc;

 public String getStatuscode() {
  return statuscode;
 }

 public String getStatus() {
  return status;
 }

 public String getBalance() {
  return balance;
 }

 public String getDmrbalance() {
  return dmrbalance;
 }

 public String getLastlogin() {
  return lastlogin;
 }

 public String getLastactivity() {
  return lastactivity;
 }

 public String getEmail() {
  return email;
 }

 public String getShowad() {
  return showad;
 }

 public String getAddunitid() {
  return addunitid;
 }

 public String getEnablemobile() {
  return enablemobile;
 }

 public String getEnabledth() {
  return enabledth;
 }

 public String getEnabledatacard() {
  return enabledatacard;
 }

 public String getEnablepostpaid() {
  return enablepostpaid;
 }

 public String getEnableelectricity() {
  return enableelectricity;
 }

 public String getEnablegas() {
  return enablegas;
 }

 public String getEnablebroadband() {
  return enablebroadband;
 }

 public String getEnableinsurance() {
  return enableinsurance;
 }

 public String getEnablemoneytransferimps() {
  return enablemoneytransferimps;
 }

 public String getEnabledthconnection() {
  return enabledthconnection;
 }

 public String getEnablebusbooking() {
  return enablebusbooking;
 }

 public String getEnablelandline() {
  return enablelandline;
 }

 public String getEnablewaterbill() {
  return enablewaterbill;
 }

 public String getEnableloan() {
  return enableloan;
 }

 public String getEnablefastag() {
  return enablefastag;
 }

 public String getEnablecabletv() {
  return enablecabletv;
 }

 public String getEnableclubsandassociations() {
  return enableclubsandassociations;
 }

 public String getEnablecreditcard() {
  return enablecreditcard;
 }

 public String getEnableeducationfees() {
  return enableeducationfees;
 }

 public String getEnablehealthinsurance() {
  return enablehealthinsurance;
 }

 public String getEnablehospital() {
  return enablehospital;
 }

 public String getEnablehousingsociety() {
  return enablehousingsociety;
 }

 public String getEnablelifeinsurance() {
  return enablelifeinsurance;
 }

 public String getEnablelpggas() {
  return enablelpggas;
 }

 public String getEnablemunicipalservices() {
  return enablemunicipalservices;
 }

 public String getEnablemunicipaltaxes() {
  return enablemunicipaltaxes;
 }

 public String getEnablemutualfund() {
  return enablemutualfund;
 }

 public String getEnablesubscriptionfees() {
  return enablesubscriptionfees;
 }

 public String getFirstname() {
  return firstname;
 }

 public String getMiddlename() {
  return middlename;
 }

 public String getLastname() {
  return lastname;
 }

 public String getOutletname() {
  return outletname;
 }

 public String getDob() {
  return dob;
 }

 public String getAddress() {
  return address;
 }

 public String getCity() {
  return city;
 }

 public String getDistrict() {
  return district;
 }

 public String getState() {
  return state;
 }

 public String getPincode() {
  return pincode;
 }

 public String getRole() {
  return role;
 }

 public String getAllowaddbalance() {
  return allowaddbalance;
 }

 public String getAllowreversebalance() {
  return allowreversebalance;
 }

 public String getAllowrequestpayment() {
  return allowrequestpayment;
 }

 public String getAllowupdatepaymentrequests() {
  return allowupdatepaymentrequests;
 }

 public String getOtpstatus() {
  return otpstatus;
 }

 public String getApiToken() {
  return apiToken;
 }

 public String getShowbackground() {
  return showbackground;
 }

 public String getBackgroundimagepath() {
  return backgroundimagepath;
 }

 public String getEnableclareimps() {
  return enableclareimps;
 }

 public String getSeparatedmrbalance() {
  return separatedmrbalance;
 }

 public String getIconpath() {
  return iconpath;
 }

 public String getEnablemembers() {
  return enablemembers;
 }

 public String getAadhaarnumber() {
  return aadhaarnumber;
 }

 public String getPancard() {
  return pancard;
 }

 public String getGstin() {
  return gstin;
 }

 public String getIsaadharverified() {
  return isaadharverified;
 }

 public String getIspancardverified() {
  return ispancardverified;
 }

 public String getIsgstinverified() {
  return isgstinverified;
 }

 public String getAadhaarfilepath() {
  return aadhaarfilepath;
 }

 public String getPancardfilepath() {
  return pancardfilepath;
 }

 public String getValidateaadharandpan() {
  return validateaadharandpan;
 }

 public String getShowcustomermobileinelectricity() {
  return showcustomermobileinelectricity;
 }

 public String getEnabletranservedmr() {
  return enabletranservedmr;
 }

 public String getDownlinemasterdistpackage() {
  return downlinemasterdistpackage;
 }

 public String getDownlinedistributorpackage() {
  return downlinedistributorpackage;
 }

 public String getDownlineretailerpackage() {
  return downlineretailerpackage;
 }

 public String getEnableekoimps() {
  return enableekoimps;
 }

 public String getAllowcreatevendor() {
  return allowcreatevendor;
 }

 public String getAllowcreatedealer() {
  return allowcreatedealer;
 }

 public String getAllowcreatemdealer() {
  return allowcreatemdealer;
 }

 public String getAllowcreatesdealer() {
  return allowcreatesdealer;
 }

 public String getSaletarget() {
  return saletarget;
 }

 public String getTotalsales() {
  return totalsales;
 }

 public String getRemainingtarget() {
  return remainingtarget;
 }

 public String getTotalsuccess() {
  return totalsuccess;
 }

 public String getTotalfailed() {
  return totalfailed;
 }

 public String getTotalpending() {
  return totalpending;
 }

 public String getTotalrefund() {
  return totalrefund;
 }

 public String getEnableinstantpaydmr() {
  return enableinstantpaydmr;
 }

 public String getEnablemplan() {
  return enablemplan;
 }

 public String getEnablepg() {
  return enablepg;
 }

 public String getPgminamt() {
  return pgminamt;
 }

 public String getPgmaxamt() {
  return pgmaxamt;
 }

 public String getEnablepgmain() {
  return enablepgmain;
 }

 public String getEnablepgdmr() {
  return enablepgdmr;
 }

 public String getRazorpayKey() {
  return razorpayKey;
 }

 public String getRazorpayKeyDmr() {
  return razorpayKeyDmr;
 }

 public String getEnableaeps() {
  return enableaeps;
 }

 public String getEnableaepssettlement() {
  return enableaepssettlement;
 }

 public String getEnableekosettlement() {
  return enableekosettlement;
 }

 public String getEnableupinative() {
  return enableupinative;
 }

 public String getUpinativeapi() {
  return upinativeapi;
 }

 public String getEnablescantopay() {
  return enablescantopay;
 }

 public String getShowqrcode() {
  return showqrcode;
 }

 public String getPgupinativeminamt() {
  return pgupinativeminamt;
 }

 public String getPgupinativemaxamt() {
  return pgupinativemaxamt;
 }

 public String getEnablekyc() {
  return enablekyc;
 }

 public String getKycstatus() {
  return kycstatus;
 }

 public String getKycremark() {
  return kycremark;
 }

 public boolean isCreatepin() {
  return createpin;
 }

 public boolean isIpaydmrkycmandatory() {
  return ipaydmrkycmandatory;
 }

 public boolean isIsekokycapproved() {
  return isekokycapproved;
 }

 public boolean isIsipaykycapproved() {
  return isipaykycapproved;
 }

 public List<NoticesItem> getNotices() {
  return notices;
 }

 public Lastrecharge getLastrecharge() {
  return lastrecharge;
 }

 public Kyc getKyc() {
  return kyc;
 }
}
