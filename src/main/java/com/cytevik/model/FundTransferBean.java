/*
 * Holds one fund transfer statement row: credit, debit, balance, payment details, mode,
 * transaction id, time, and a user name and first name, all as text stored and returned unchanged.
 */
package com.cytevik.model;

/**
 * One row of the fund transfer statement.
 */
public class FundTransferBean {

    /**
     * credit and debit are reached through getCREDIT/setCREDIT and getDEBIT/setDEBIT; under
     * JavaBeans naming these accessors name properties CREDIT and DEBIT, not credit and debit.
     */
    private String credit;
    private String debit;
    /**
     * Settable only; the readable user fields are userName and firstName.
     */
    private String userId;
    /**
     * Text as received; nothing here recomputes it from credit and debit, so a caller doing sums
     * must parse all three.
     */
    private String balance;
    private String paymentinfo;
    private String tranid;
    private String timestamp;
    private String paymentMode;
    private String userName;
    private String firstName;

    public String getTimestamp() {
        return timestamp;
    }

    public String getDEBIT() {
        return debit;
    }

    public String getCREDIT() {
        return credit;
    }

    public String getTranid() {
        return tranid;
    }

    public String getUserName() {
        return userName;
    }

    public String getBalance() {
        return balance;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setCREDIT(String credit) {
        this.credit = credit;
    }

    public void setDEBIT(String debit) {
        this.debit = debit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
