/*
 * Plain holder for one beneficiary. Each getter returns what its setter last stored; the strings
 * are null and impsScheduled is false until set, and nothing is checked or converted.
 */
package app.model;

/**
 * One Eko beneficiary (recipient) shown in the beneficiary list.
 */
public class BeneficiaryBean {

    private String id;
    private String name;
    private String mobileNumber;
    private String accountNumber;
    private String bank;
    private String ifsc;
    /**
     * Changed only through setImpsScheduled; false until then.
     */
    private boolean impsScheduled;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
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

    public boolean isImpsScheduled() {
        return impsScheduled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImpsScheduled(boolean impsScheduled) {
        this.impsScheduled = impsScheduled;
    }
}
