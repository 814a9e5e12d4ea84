/*
 * Holds a recharge or transfer result in plain String fields. Setters store each value unchanged,
 * getters return it, and unset fields stay null.
 */
package com.cytevik.model;

/**
 * Result of a recharge or transfer request: {reqid, status, remark, balance, mn, field1, ec}.
 */
public class RechargeBean {

    private String reqid;
    /**
     * status, remark and ec are free text with no fixed set of values here, so a caller that
     * branches on them must compare strings and handle null.
     */
    private String status;
    private String remark;
    private String balance;
    private String mn;
    private String field1;
    private String ec;

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getBalance() {
        return balance;
    }

    public String getEc() {
        return ec;
    }

    public String getField1() {
        return field1;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }
}
