/*
 * Holds one beneficiary record in which several setters with different names write the same
 * private field, so one object can be filled from differently named keys. Readers use getters,
 * some of which are also aliases.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is a beneficiary record bound from JSON by the SerializedName keys. Its fields are
 * private, so readers use the getters. The iPay, RBL and SPaisa lists all use this class; their
 * handlers name the same fields differently (account, BankAccountNumber and acnumber all fill
 * account), and the RBL and SPaisa records add a beneficiary code, types and the RBL
 * registration references.
 */
public class Beneficiary {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * mobile and imps are written only by their setters; this class has no getter for either.
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("account")
    @Expose
    private String account;

    @SerializedName("bank")
    @Expose
    private String bank;

    @SerializedName("ifsc")
    @Expose
    private String ifsc;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("imps")
    @Expose
    private String imps;

    /**
     * The last-success fields likewise have setters but no getters.
     */
    @SerializedName("last_success_date")
    @Expose
    private String lastSuccessDate;

    @SerializedName("last_success_name")
    @Expose
    private String lastSuccessName;

    @SerializedName("last_success_imps")
    @Expose
    private String lastSuccessImps;

    /**
     * The fields from here down carry no SerializedName or Expose, so Gson binds them only under
     * keys equal to the Java name, and not at all when unexposed fields are excluded; the setters
     * below fill them instead.
     */
    private String beneficiaryCode;

    private String accountType;

    private String beneficiaryType;

    /**
     * bankBranch and bankCity, like beneficiaryType, are set but never read by this class.
     */
    private String bankBranch;

    private String bankCity;

    private String orgTransRefNum;

    private String orgAckNo;

    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public String getId() {
        return id;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Alias of getName: both return name.
     */
    public String getNickname() {
        return name;
    }

    public String getAccountNumber() {
        return account;
    }

    public String getBankname() {
        return bank;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    /**
     * Returns the same value as getBeneficiaryCode.
     */
    public String getCode() {
        return beneficiaryCode;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Returns orgTransRefNum, the field setOrgTransRefNum writes.
     */
    public String getTransactionRefNo() {
        return orgTransRefNum;
    }

    public String getOrgAckNo() {
        return orgAckNo;
    }

    /**
     * setBank, setBankName and setBankname all write bank, so the last call wins: setBank("A")
     * then setBankname("B") makes getBankname() return "B".
     */
    public void setBankName(String bank) {
        this.bank = bank;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    /**
     * setIfsc, setBankIfsc and setAcifsc all write ifsc.
     */
    public void setBankIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * setAccount, setBankAccountNumber and setAcnumber all write account, which getAccount and
     * getAccountNumber both read.
     */
    public void setBankAccountNumber(String account) {
        this.account = account;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }

    /**
     * Writes name, the field behind getName and getNickname.
     */
    public void setAcnickname(String name) {
        this.name = name;
    }

    /**
     * Writes beneficiaryCode, as setBeneficiaryCode does.
     */
    public void setBenecode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setAcnumber(String account) {
        this.account = account;
    }

    /**
     * The only writer of accountType, which getAccountType reads.
     */
    public void setActype(String accountType) {
        this.accountType = accountType;
    }

    public void setAcifsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankname(String bank) {
        this.bank = bank;
    }
}
