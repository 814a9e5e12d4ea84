/*
 * Gson fills all six fields from their PascalCase keys, and code can also write three of them
 * through setters. SessionID, ResponseCode and ResponseMessage come only from JSON binding. AckNo
 * can be set but has no getter, so only the reference and beneficiary code come back out.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The RBL beneficiary registration acknowledgement. Its transaction reference and beneficiary
 * code are read back when the OTP screen opens.
 */
public class ConfigStore {

    @SerializedName("SessionID")
    @Expose
    private String sessionId;

    @SerializedName("TransactionRefNo")
    @Expose
    private String transactionRefNo;

    @SerializedName("AckNo")
    @Expose
    private String ackNo;

    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;

    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

}
