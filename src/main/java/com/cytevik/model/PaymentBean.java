/*
 * Holds one statement row as text: setters store each value unchanged and getters return it, with
 * null for anything unset.
 */
package com.cytevik.model;

/**
 * One row of the account statement (mystatementnew).
 */
public class PaymentBean {

    private String id;
    /**
     * credit and debit are separate Strings. The class neither adds them nor checks them against
     * balance, so any running-balance check needs all three parsed first.
     */
    private String credit;
    private String debit;
    private String balance;
    private String summary;
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }

    public String getSummary() {
        return summary;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
