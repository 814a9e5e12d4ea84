/*
 * Holds one account or transfer row as eleven private strings that start empty, with getters and
 * setters. Some accessor pairs share a field: getBank, getBankname, setBank and setBankname all
 * use bankName, and getAccountNumber, getAccountNo and their setters all use accountNumber. Getter
 * and setter names also differ for some fields: getId reads accountId, getOpTxnId reads opTxn, and
 * getTid reads transactionId.
 */
package bank.model;

import com.cytevik.model.BaseSerializable;

import com.google.gson.annotations.Expose;

/**
 * Data model class for storing bank account details.
 * All fields are initialized with empty string values.
 * It also carries the settlement accounts {id, accountno, bank, ifsc} and the Eko transfer
 * history rows {acno, ifsc, bank, optxn, status, amount, timestamp, t_id}; setBank and getBank
 * use the bank name field.
 */
public class BankAccount extends BaseSerializable {

    @Expose
    private String accountId = "";

    @Expose
    private String holderName = "";

    @Expose
    private String accountType = "";

    @Expose
    private String ifscCode = "";

    @Expose
    private String amount = "";

    @Expose
    private String bankName = "";

    @Expose
    private String status = "";

    @Expose
    private String timestamp = "";

    @Expose
    private String accountNumber = "";

    @Expose
    private String opTxn = "";

    @Expose
    private String transactionId = "";

    public String getHolderName() {
        return holderName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * This reads the same field as getBank, so a value set through setBank appears here too.
     */
    public String getBankname() {
        return bankName;
    }

    /**
     * This returns accountId; setId is its only setter.
     */
    public String getId() {
        return accountId;
    }

    public String getIfsc() {
        return ifscCode;
    }

    public void setBankname(String bankName) {
        this.bankName = bankName;
    }

    public void setId(String accountId) {
        this.accountId = accountId;
    }

    public void setIfsc(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is an alias of getBankname on bankName.
     */
    public String getBank() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Both this and getAccountNumber read accountNumber, and setAccountNo and setAccountNumber
     * both write it.
     */
    public String getAccountNo() {
        return accountNumber;
    }

    /**
     * This reads opTxn, which setOpTxn writes.
     */
    public String getOpTxnId() {
        return opTxn;
    }

    /**
     * This reads transactionId, which setTransactionId writes; there is no setTid.
     */
    public String getTid() {
        return transactionId;
    }

    public void setBank(String bankName) {
        this.bankName = bankName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountNo(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setOpTxn(String opTxn) {
        this.opTxn = opTxn;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
