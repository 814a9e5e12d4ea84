/*
 * Holds one transaction-history row as plain text fields. Each setter stores its value unchanged
 * and each getter returns it, with no parsing, checks or defaults, so a field never set reads as
 * null. Any arithmetic, sorting or formatting is left to the code that reads the row.
 */
package com.cytevik.model;

/**
 * One row of the recharge transaction history (transactions).
 */
public class HistoryBean {

    private String summary;
    private String deduction;
    /**
     * amt, deduction and balance are Strings, so parse them before any numeric comparison or sum:
     * compared as text, "9" sorts after "10".
     */
    private String amt;
    private String balance;
    private String status;
    /**
     * timestamp is text, so sorting rows by it follows character order. That matches time order
     * only when every value has the same fixed-width format.
     */
    private String timestamp;
    private String isrefundrequest;
    private String isrefundprocessed;
    private String opname;
    private String mn;
    private String tranid;
    private String optranid;

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmt() {
        return amt;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getOpname() {
        return opname;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getSummary() {
        return summary;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public String getMn() {
        return mn;
    }

    public String getTranid() {
        return tranid;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }
}
