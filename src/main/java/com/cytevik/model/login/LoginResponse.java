package com.cytevik.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the keys the app reads from the login / verifytoken reply, stored raw by the
 * session and parsed on demand. Each field takes the JSON key named in its annotation. Flags the
 * server sends as text ("true"/"false") stay Strings; createpin and the KYC approval flags are
 * booleans. Missing keys leave their fields null (false for the booleans).
 */
public class LoginResponse {
 /**
  * Compare with a null-safe equals, as an absent key gives null rather than "false".
  */
 @SerializedName("enablemoneytransferimps") private String enablemoneytransferimps;
 @SerializedName("middlename") private String middlename;
 @SerializedName("address") private String address;
 @SerializedName("city") private String city;
 @SerializedName("district") private String district;
 @SerializedName("state") private String state;
 @SerializedName("pincode") private String pincode;
 @SerializedName("kycstatus") private String kycstatus;
 /**
  * Because an absent key gives false, a reply without createpin looks exactly like one that says
  * false; the two cannot be told apart here.
  */
 @SerializedName("createpin") private boolean createpin;
 @SerializedName("ipaydmrkycmandatory") private boolean ipaydmrkycmandatory;
 @SerializedName("isekokycapproved") private boolean isekokycapproved;
 @SerializedName("isipaykycapproved") private boolean isipaykycapproved;
 /**
  * A reply without a kyc object leaves this null, so check getKyc before reading from it.
  */
 @SerializedName("kyc") private Kyc kyc;

 public String getEnablemoneytransferimps() {
  return enablemoneytransferimps;
 }

 public String getMiddlename() {
  return middlename;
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

 public String getKycstatus() {
  return kycstatus;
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

 public Kyc getKyc() {
  return kyc;
 }
}
