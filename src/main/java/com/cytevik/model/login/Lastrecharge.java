/*
 * Carries one recharge record parsed by Gson, with private fields and getters only, so callers can
 * read it but not change it.
 */
package com.cytevik.model.login;

import com.google.gson.annotations.SerializedName;

public class Lastrecharge {
 /**
  * Object lets any JSON type through. By default a JSON number arrives as a Double and a string as
  * a String.
  */
 @SerializedName("amt") private Object amt;
 @SerializedName("mn") private String mn;
 @SerializedName("providername") private String providername;
 @SerializedName("status") private String status;
 @SerializedName("timestamp") private String timestamp;

 public Object getAmt() {
  return amt;
 }

 public String getMn() {
  return mn;
 }

 public String getProvidername() {
  return providername;
 }

 public String getStatus() {
  return status;
 }

 public String getTimestamp() {
  return timestamp;
 }
}
