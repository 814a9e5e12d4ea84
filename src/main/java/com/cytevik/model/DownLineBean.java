/*
 * Holds one transaction made by a downline user as a flat set of text fields, filled through
 * setters and read back through getters. Every field, amounts and timestamp included, is a String,
 * so sorting by time or summing amounts needs parsing by the caller, and any field left unset
 * reads as null.
 */
package com.cytevik.model;

/**
 * One downline transaction (getdownlinetransactions).
 */
public class DownLineBean {

    /**
     * username can be set but has no getter here; uname is the one that can be read back.
     */
    private String username;
    private String uname;
    /**
     * amountcharged and amt are kept as two separate texts; nothing in this class relates one to
     * the other.
     */
    private String amountcharged;
    private String mn;
    private String amt;
    private String status;
    private String providername;
    private String providertype;
    /**
     * Three identifiers are kept, optranid, reqid and tranid, and none of them is checked for
     * presence or uniqueness.
     */
    private String optranid;
    private String timestamp;
    private String reqid;
    private String tranid;

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getUname() {
        return uname;
    }

    public String getStatus() {
        return status;
    }

    public String getAmountcharged() {
        return amountcharged;
    }

    public String getMn() {
        return mn;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getAmt() {
        return amt;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAmountcharged(String amountcharged) {
        this.amountcharged = amountcharged;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }
}
