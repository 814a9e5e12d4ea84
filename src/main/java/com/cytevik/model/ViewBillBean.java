/*
 * Holds a fetched bill's details as Strings. Setters store each value unchanged, getters return
 * it, and any field never set reads as null. No dates or amounts are parsed here.
 */
package com.cytevik.model;

/**
 * A fetched bill (viewbill).
 */
public class ViewBillBean {

    /**
     * dueDate and billdate are text in whatever form they were set, so comparing them as dates
     * needs parsing first.
     */
    private String dueDate;
    /**
     * billAmount and maxBillAmount are text, so checking an entered amount against them needs all
     * of them parsed; as Strings, "900" compares greater than "1000".
     */
    private String billAmount;
    private String statusMessage;
    /**
     * acceptPayment and acceptPartPay are Strings rather than booleans, so a caller decides them
     * by comparing text. A null from an unset value must be handled before calling equals on it.
     */
    private String acceptPayment;
    private String acceptPartPay;
    private String maxBillAmount;
    private String customername;
    private String billnumber;
    private String billdate;
    private String billperiod;
    private String response;

    public String getDueDate() {
        return dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public String getCustomername() {
        return customername;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public String getBilldate() {
        return billdate;
    }

    public String getBillperiod() {
        return billperiod;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public void setBillperiod(String billperiod) {
        this.billperiod = billperiod;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
