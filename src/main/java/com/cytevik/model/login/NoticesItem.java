/*
 * Read-only Gson model of one notice: its message and an integer type, which stays 0 when absent.
 */
package com.cytevik.model.login;

import com.google.gson.annotations.SerializedName;

public class NoticesItem {
 @SerializedName("message") private String message;
 @SerializedName("type") private int type;

 public String getMessage() {
  return message;
 }

 public int getType() {
  return type;
 }
}
