/*
 * Carries one request row as text fields, filled through setters and read through getters with no
 * conversion or checks. A field left unset reads as null.
 */
package com.cytevik.model;

/**
 * One payment request made by this user.
 */
public class MyRequestsListBean {

    private String prid;
    /**
     * amt is kept as a String, so totals or numeric sorting need it parsed first; compared as
     * text, "9" sorts after "10".
     */
    private String amt;
    private String paymentmode;
    private String paymentmodeid;
    private String paymentinfo;
    private String timestamp;
    private String type;
    /**
     * status and type are stored exactly as given; nothing here limits them to known values.
     */
    private String status;

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmt() {
        return amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
