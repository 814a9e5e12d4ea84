/*
 * Holds one customer inquiry reply as plain text fields. Gson binds each field from the PascalCase
 * key named on it, and each setter writes the same field directly, so a value set by code and one
 * bound from JSON end up in the same place. Nothing is parsed or checked: dates, limits and codes
 * stay as the strings the server sent, and an absent key leaves its field null.
 */
package app.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is a customer inquiry response bound by PascalCase keys. The RBL handlers fill it through
 * the setters.
 */
public class CustomerInfo {

    /**
     * No setter here, so only Gson binding fills it.
     */
    @SerializedName("SessionID")
    @Expose
    private String sessionId;

    @SerializedName("TransactionRefNo")
    @Expose
    private String transactionRefNo;

    @SerializedName("QueryRefNo")
    @Expose
    private String queryRefNo;

    @SerializedName("ProductCode")
    @Expose
    private String productCode;

    /**
     * Bound from "Name" but stored as customerName; setName writes it.
     */
    @SerializedName("Name")
    @Expose
    private String customerName;

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    /**
     * Typed Object, so Gson accepts any JSON value here, whether null, text, a number or an
     * object, and a reader must check its type.
     */
    @SerializedName("MiddleName")
    @Expose
    private Object middleName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("Gender")
    @Expose
    private String gender;

    @SerializedName("Mobile")
    @Expose
    private String mobile;

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("Address1")
    @Expose
    private String address1;

    @SerializedName("Address2")
    @Expose
    private String address2;

    /**
     * Object for the same reason as middleName; its setter takes any value.
     */
    @SerializedName("MotherMaidenName")
    @Expose
    private Object motherMaidenName;

    @SerializedName("City")
    @Expose
    private String city;

    @SerializedName("State")
    @Expose
    private String state;

    @SerializedName("PinCode")
    @Expose
    private String pinCode;

    /**
     * Kept as text in whatever form the server uses; nothing here checks it against a date
     * pattern.
     */
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;

    @SerializedName("TransactionStatus")
    @Expose
    private String transactionStatus;

    /**
     * The available limit as text, not a number; any comparison needs it parsed first.
     */
    @SerializedName("AvailLimit")
    @Expose
    private String availLimit;

    /**
     * ResponseCode and ResponseMessage, like SessionID, have no setter here and are filled only by
     * Gson binding.
     */
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;

    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Named after the JSON key "Name", not after the customerName field it writes.
     */
    public void setName(String customerName) {
        this.customerName = customerName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(Object middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setMotherMaidenName(Object motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }

}
