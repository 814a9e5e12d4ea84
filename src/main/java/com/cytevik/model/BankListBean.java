package com.cytevik.model;

/**
 * One bank of a DMR bank list: its name, IFSC and bank code.
 */
public class BankListBean {

    private String bankname;
    private String ifsc;
    private String bankcode;

    public String getBankname() {
        return bankname;
    }

    /**
     * This second accessor reads the same field as getBankname, so the two always return the same
     * value.
     */
    public String getBankName() {
        return bankname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBankCode() {
        return bankcode;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * The bean property name here is bankCode, while the field is bankcode.
     */
    public void setBankCode(String bankcode) {
        this.bankcode = bankcode;
    }
}
