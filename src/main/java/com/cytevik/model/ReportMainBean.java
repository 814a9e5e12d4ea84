/*
 * Holds one day's main-wallet figures and the user they belong to, all as Strings. Setters store
 * each value and getters return it unchanged, with no arithmetic, so a figure never set reads as
 * null.
 */
package com.cytevik.model;

/**
 * Today's report for the main wallet (todaysreport).
 */
public class ReportMainBean {

    private String user;
    private String rolename;
    /**
     * The amounts are text, so parse them before summing or comparing; as Strings, "9.50" orders
     * after "10.00".
     */
    private String openingbal;
    private String addbalance;
    private String baltransfer;
    private String addoldrefund;
    private String commission;
    private String surcharge;
    private String totalrecharge;
    private String closingbalance;
    /**
     * expectedclosing and diff are kept as set. The class neither derives them from openingbal and
     * the other figures nor checks that closingbalance matches.
     */
    private String expectedclosing;
    private String diff;

    /**
     * Returns the String stored by setUser, or null if setUser was never called.
     */
    public String getUser() {
        return user;
    }

    public String getOpeningbal() {
        return openingbal;
    }

    public String getClosingbalance() {
        return closingbalance;
    }

    public String getAddbalance() {
        return addbalance;
    }

    public String getBaltransfer() {
        return baltransfer;
    }

    public String getTotalrecharge() {
        return totalrecharge;
    }

    public String getAddoldrefund() {
        return addoldrefund;
    }

    public String getCommission() {
        return commission;
    }

    public String getSurcharge() {
        return surcharge;
    }

    /**
     * Setters take null and empty values as they are, overwriting any earlier value.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setOpeningbal(String openingbal) {
        this.openingbal = openingbal;
    }

    public void setAddbalance(String addbalance) {
        this.addbalance = addbalance;
    }

    public void setBaltransfer(String baltransfer) {
        this.baltransfer = baltransfer;
    }

    public void setAddoldrefund(String addoldrefund) {
        this.addoldrefund = addoldrefund;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setTotalrecharge(String totalrecharge) {
        this.totalrecharge = totalrecharge;
    }

    public void setClosingbalance(String closingbalance) {
        this.closingbalance = closingbalance;
    }

    public void setExpectedclosing(String expectedclosing) {
        this.expectedclosing = expectedclosing;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }
}
