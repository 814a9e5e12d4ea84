package app.model;

import s9.a_2;
import s9.c_2;

/**
 * This is a beneficiary record bound from JSON by the c_2 keys. Its fields are private, so readers
 * use the getters.
 */
public class Beneficiary {

    @c_2("id")
    @a_2
    private String id;

    @c_2("name")
    @a_2
    private String name;

    @c_2("mobile")
    @a_2
    private String mobile;

    @c_2("account")
    @a_2
    private String account;

    @c_2("bank")
    @a_2
    private String bank;

    @c_2("ifsc")
    @a_2
    private String ifsc;

    @c_2("status")
    @a_2
    private String status;

    /**
     * Some fields, such as imps, mobile and the last_success fields, have setters but no getter.
     * Their values can be written but not read from outside the class.
     */
    @c_2("imps")
    @a_2
    private String imps;

    /**
     * The date is kept as the raw server string. Nothing in this class parses it.
     */
    @c_2("last_success_date")
    @a_2
    private String lastSuccessDate;

    @c_2("last_success_name")
    @a_2
    private String lastSuccessName;

    @c_2("last_success_imps")
    @a_2
    private String lastSuccessImps;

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
}
