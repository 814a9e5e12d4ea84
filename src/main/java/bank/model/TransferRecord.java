/*
 * Holds one transfer's reference, transaction id, IFSC, amount, beneficiary, status, remark and
 * timestamp as eight private strings. Unlike BankAccount, every field starts as null, so each
 * getter returns null until its setter runs. Every field carries Gson's @Expose.
 */
package bank.model;

import com.cytevik.model.BaseSerializable;

import com.google.gson.annotations.Expose;

public class TransferRecord extends BaseSerializable {

    /**
     * The null defaults mean a caller must check a value before calling string methods on it.
     */
    @Expose
    private String referenceId = null;

    @Expose
    private String transactionId = null;

    @Expose
    private String ifscCode = null;

    @Expose
    private String amount = null;

    @Expose
    private String beneficiary = null;

    @Expose
    private String status = null;

    @Expose
    private String remark = null;

    @Expose
    private String timestamp = null;

    public String getReferenceId() {
        return referenceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getRemark() {
        return remark;
    }

    public String getBeneficiary() {
        return beneficiary;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    /**
     * getAmt and setAmt are the accessors of amount.
     */
    public String getAmt() {
        return amount;
    }

    /**
     * This returns ifscCode, which setIfsc writes.
     */
    public String getIfsc() {
        return ifscCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAmt(String amount) {
        this.amount = amount;
    }

    public void setIfsc(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
