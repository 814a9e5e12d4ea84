/*
 * Holds one incoming payment request as text fields. Setters store each value unchanged and
 * getters return it, so unset fields read as null, and no amount or date is parsed.
 */
package com.cytevik.model;

/**
 * One payment request made to this user (paymentrequests).
 */
public class RequestsListBean {

    private String prid;
    private String username;
    private String name;
    /**
     * paymentmode and paymentmodeid are set separately and never checked against each other, so
     * they agree only if the caller sets both from the same entry.
     */
    private String paymentmode;
    private String paymentmodeid;
    private String timestamp;
    private String type;
    /**
     * amt stays a String, so numeric sorting or totals need it parsed first; as text, "9" follows
     * "10".
     */
    private String amt;
    private String bankid;
    private String bank;
    private String accountnumber;

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * getUsername and getUserName both return the username field. If the field behind one changes,
     * change the other too, or callers using the two spellings will see different values.
     */
    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String getAmt() {
        return amt;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getPrid() {
        return prid;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }
}
