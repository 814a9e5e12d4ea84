/*
 * Holds one transfer as ten string fields, each with a plain setter and getter and no checks or
 * conversion between them.
 */
package transaction;

/**
 * One SPaisa transfer from getTransactionHistory (transdetails).
 */
public class TransactionDetail {

    /**
     * Every field starts null and stays null until its setter runs. Amounts and date-times are
     * kept as text, and nothing here parses or formats them.
     */
    private String agentTransId;
    private String mrTransId;
    private String topupTransId;
    private String transDateTime;
    private String amount;
    private String status;
    private String reinitiate;
    private String benefAccNo;
    private String originalTransId;
    private String remark;

    /**
     * Setters store the argument as given, null or empty included, and any field can be set again.
     */
    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Getters return the stored reference directly, or null for a field never set.
     */
    public String getAgentTransId() {
        return agentTransId;
    }

    public String getMrTransId() {
        return mrTransId;
    }

    public String getTopupTransId() {
        return topupTransId;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getReinitiate() {
        return reinitiate;
    }

    public String getBenefAccNo() {
        return benefAccNo;
    }

    public String getOriginalTransId() {
        return originalTransId;
    }

    public String getRemark() {
        return remark;
    }
}
