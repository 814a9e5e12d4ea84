/*
 * Holds a Gson-mapped snapshot of identity, bank and tax details. Each field is filled from the
 * JSON key named in its @SerializedName, whatever the Java field is called. Plain string fields
 * carry numbers and file paths, while each nested bean groups the flags and length limits for one
 * check. Getters return the public fields directly, with no checks. A key absent from the JSON
 * leaves a String or bean field null, and a primitive field false or zero.
 */
package com.cytevik.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kyc {
 @SerializedName("aadhaarfile2path") @Expose public String Aadhaarfile2path;
 @SerializedName("aadhaarfilepath") @Expose public String Aadhaarfilepath;
 /**
  * "aadhaarfile2path" and "aadhaarfilepath2" are different JSON keys. They land in separate
  * fields, so reading one never picks up a value sent under the other.
  */
 @SerializedName("aadhaarfilepath2") @Expose public String Aadhaarfilepath2;
 @SerializedName("aadhaarfilepathback") @Expose public String Aadhaarfilepathback;
 @SerializedName("aadhaarfilepathfront") @Expose public String Aadhaarfilepathfront;
 @SerializedName("aadhaarnumber") @Expose public String Aadhaarnumber;
 /**
  * Gson builds the nested bean from a JSON object under this key. If the key holds some other JSON
  * type, parsing the whole Kyc fails with a JsonSyntaxException.
  */
 @SerializedName("aadhaarverify") @Expose public AadhaarverifyBean Aadhaarverify;
 /**
  * Bankac and Ifsc also appear inside BankacverifyBean as "number" and "ifsc". The two copies are
  * parsed independently, and nothing here keeps them equal.
  */
 @SerializedName("bankac") @Expose public String Bankac;
 @SerializedName("bankacverify") @Expose public BankacverifyBean Bankacverify;
 @SerializedName("bankpassbookfilepath") @Expose public String Bankpassbookfilepath;
 @SerializedName("emailidverify") @Expose public EmailidverifyBean Emailidverify;
 @SerializedName("gstfilepath") @Expose public String Gstfilepath;
 @SerializedName("gstin") @Expose public String Gstin;
 @SerializedName("gstinverify") @Expose public GstinverifyBean Gstinverify;
 @SerializedName("ifsc") @Expose public String Ifsc;
 @SerializedName("mobileverify") @Expose public MobileverifyBean Mobileverify;
 @SerializedName("pancard") @Expose public String Pancard;
 @SerializedName("pancardfilepath") @Expose public String Pancardfilepath;
 @SerializedName("pancardverify") @Expose public PancardverifyBean Pancardverify;
 @SerializedName("passportphotofilepath") @Expose public String Passportphotofilepath;
 @SerializedName("profilepicturepath") @Expose public String Profilepicturepath;
 @SerializedName("shoppicturepath") @Expose public String Shoppicturepath;
 @SerializedName("voteridnumber") @Expose public String Voteridnumber;
 @SerializedName("voteridverify") @Expose public VoteridverifyBean Voteridverify;

 /**
  * Each getter returns its field as stored, and the fields are public as well. Code can therefore
  * read or overwrite the fields directly, and the getters add nothing on top.
  */
 public String getAadhaarfile2path() {
  return Aadhaarfile2path;
 }

 public String getAadhaarfilepath() {
  return Aadhaarfilepath;
 }

 public String getAadhaarfilepath2() {
  return Aadhaarfilepath2;
 }

 public String getAadhaarfilepathback() {
  return Aadhaarfilepathback;
 }

 public String getAadhaarfilepathfront() {
  return Aadhaarfilepathfront;
 }

 public String getAadhaarnumber() {
  return Aadhaarnumber;
 }

 public AadhaarverifyBean getAadhaarverify() {
  return Aadhaarverify;
 }

 public String getBankac() {
  return Bankac;
 }

 public BankacverifyBean getBankacverify() {
  return Bankacverify;
 }

 public String getBankpassbookfilepath() {
  return Bankpassbookfilepath;
 }

 public EmailidverifyBean getEmailidverify() {
  return Emailidverify;
 }

 public String getGstfilepath() {
  return Gstfilepath;
 }

 public String getGstin() {
  return Gstin;
 }

 public GstinverifyBean getGstinverify() {
  return Gstinverify;
 }

 public String getIfsc() {
  return Ifsc;
 }

 public MobileverifyBean getMobileverify() {
  return Mobileverify;
 }

 public String getPancard() {
  return Pancard;
 }

 public String getPancardfilepath() {
  return Pancardfilepath;
 }

 public PancardverifyBean getPancardverify() {
  return Pancardverify;
 }

 public String getPassportphotofilepath() {
  return Passportphotofilepath;
 }

 public String getProfilepicturepath() {
  return Profilepicturepath;
 }

 public String getShoppicturepath() {
  return Shoppicturepath;
 }

 public String getVoteridnumber() {
  return Voteridnumber;
 }

 public VoteridverifyBean getVoteridverify() {
  return Voteridverify;
 }

 /**
  * This is the one bean whose payload uses "number" and "ifsc" keys instead of a single "value"
  * key. Code that reads Value from the other beans cannot treat this one the same way.
  */
 public static class BankacverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ifsc") @Expose public String Ifsc;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  /**
   * "isverified" and "verify" are separate keys with separate booleans, so one can be true while
   * the other is false.
   */
  @SerializedName("isverified") @Expose public boolean Isverified;
  /**
   * Maxlength and Minlength default to 0 when absent. Nothing here checks that Minlength is at
   * most Maxlength or tests any value against them.
   */
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("number") @Expose public String Number;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 /**
  * The remaining six beans declare identical keys but share no base type. A key change must be
  * repeated in each class, or that bean silently stops receiving the value.
  */
 public static class VoteridverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 public static class GstinverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 public static class PancardverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 public static class AadhaarverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 public static class MobileverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }

 public static class EmailidverifyBean {
  @SerializedName("enabled") @Expose public boolean Enabled;
  @SerializedName("ismandatory") @Expose public boolean Ismandatory;
  @SerializedName("isverified") @Expose public boolean Isverified;
  @SerializedName("maxlength") @Expose public int Maxlength;
  @SerializedName("minlength") @Expose public int Minlength;
  @SerializedName("title") @Expose public String Title;
  @SerializedName("value") @Expose public String Value;
  @SerializedName("verify") @Expose public boolean Verify;
 }
}
