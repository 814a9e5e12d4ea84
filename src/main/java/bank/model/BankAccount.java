package bank.model;

import com.cytevik.model.BaseSerializable;

import serialization.SerializedField;

/**
 * Data model class for storing bank account details.
 * All fields are initialized with empty string values.
 */
public class BankAccount extends BaseSerializable {

    /**
     * The account id is read and written through getId and setId.
     */
    @SerializedField
    private String accountId = "";

    @SerializedField
    private String holderName = "";

    @SerializedField
    private String accountType = "";

    @SerializedField
    private String ifscCode = "";

    /**
     * Amount is kept as text, so callers must parse it before any arithmetic.
     */
    @SerializedField
    private String amount = "";

    @SerializedField
    private String bankName = "";

    /**
     * Status has a setter but no getter in this class.
     */
    @SerializedField
    private String status = "";

    @SerializedField
    private String timestamp = "";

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
     * The lowercase "name" in getBankname and setBankname must be kept as is by callers that use
     * these names.
     */
    public String getBankname() {
        return bankName;
    }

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
}
