/*
 * Holds one transfer's details as plain strings: a parser fills it through the setters and screens
 * read it through the getters. Several pairs do not share a name: setBankAccountNumber feeds
 * getAccountNumber, setBankIfscode feeds getIfsc, setBankName feeds getBank, setBeneficiaryCode
 * feeds getBenCode and setAckNo feeds getOrgAckNo.
 */
package app.model;

/**
 * One RBL transfer from the RBL history (gethistory).
 */
public class Transaction {

    /**
     * Every field starts null and stays so until its setter runs; nothing here checks or converts
     * a value.
     */
    private String accountNumber;
    private String ifsc;
    private String bank;
    private String utr;
    private String status;
    /**
     * Amount and timestamp stay as received text, so any arithmetic, sorting or date formatting
     * must parse them first.
     */
    private String amount;
    private String timestamp;
    private String tranid;
    private String ackNo;
    private String transfertype;
    private String beneficiaryCode;

    public String getStatus() {
        return status;
    }

    public String getTranId() {
        return tranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBenCode() {
        return beneficiaryCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getTransferType() {
        return transfertype;
    }

    public String getOrgAckNo() {
        return ackNo;
    }

    public void setBankAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankIfscode(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bank) {
        this.bank = bank;
    }

    public void setUtr(String utr) {
        this.utr = utr;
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

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setTransfertype(String transfertype) {
        this.transfertype = transfertype;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
