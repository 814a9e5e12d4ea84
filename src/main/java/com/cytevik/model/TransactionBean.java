/*
 * Holds one transaction found by search as text fields. Each setter stores its value unchanged and
 * each getter returns it, with null for anything unset; nothing is parsed or validated.
 */
package com.cytevik.model;

/**
 * One transaction found by number (tranSearch).
 */
public class TransactionBean {

    private String providername;
    private String mn;
    /**
     * amt is a String, so parse it before summing or sorting; as text, "9" orders after "10".
     */
    private String amt;
    private String optranid;
    private String status;
    /**
     * timestamp is text, so sorting by it follows character order. That matches time only when all
     * values share one fixed-width format.
     */
    private String timestamp;
    private String isrefundrequest;
    private String isrefundprocessed;
    /**
     * reqid and tranid are separate Strings, and the class does not tie one to the other.
     */
    private String reqid;
    private String tranid;

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmt() {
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

    public String getReqid() {
        return reqid;
    }

    public String getTranid() {
        return tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }
}
