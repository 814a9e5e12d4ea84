/*
 * Carries the account details returned for one beneficiary check, all as strings that stay null
 * until set. Getter names differ from the fields they read: getAccountName returns
 * beneficiaryName, getBank returns bankName, getBranch returns branchName and getAccountNumber
 * returns accountNo.
 */
package app.remit;

/**
 * The result of a SPaisa beneficiary validation: the account as the bank knows it.
 */
public class MoneyRemittance {

    private String message;
    private String beneficiaryName;
    private String accountNo;
    private String ifsc;
    private String bankName;
    private String branchName;
    /**
     * Address, state and city are kept as separate strings with no combined form; a screen showing
     * a full address must join them itself.
     */
    private String address;
    private String state;
    private String city;

    public String getAccountName() {
        return beneficiaryName;
    }

    public String getAccountNumber() {
        return accountNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBank() {
        return bankName;
    }

    public String getBranch() {
        return branchName;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * Setters and getters only store and return references; nothing here trims, validates or
     * defaults a value, so an unset field reads as null.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
