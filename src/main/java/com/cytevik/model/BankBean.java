/*
 * Holds one company bank account's details as plain text fields, each set through its own setter
 * and read back unchanged through the matching getter. Nothing here checks format or presence, so
 * a field that was never set reads back as null.
 */
package com.cytevik.model;

/**
 * One company bank account (banks).
 */
public class BankBean {

    /**
     * Identifier of the account entry, kept as text; nothing in this class makes it unique across
     * entries.
     */
    private String id;
    private String bankname;
    private String accountname;
    private String accountnumber;
    private String branchname;
    /**
     * Stored exactly as given, with no length or pattern check.
     */
    private String ifsc;

    public String getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getBranchname() {
        return branchname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
