package app.model;

import s9.a_2;
import s9.c_2;

/**
 * This is a customer inquiry response bound by PascalCase keys. Nothing outside this class can
 * read the fields, because they have no accessors.
 */
public class CustomerInquiry {

    @c_2("SessionID")
    @a_2
    private String sessionId;

    @c_2("TransactionRefNo")
    @a_2
    private String transactionRefNo;

    @c_2("QueryRefNo")
    @a_2
    private String queryRefNo;

    @c_2("ProductCode")
    @a_2
    private String productCode;

    @c_2("Name")
    @a_2
    private String customerName;

    @c_2("FirstName")
    @a_2
    private String firstName;

    /**
     * MiddleName and MotherMaidenName are Object rather than String. The JSON may carry a
     * non-string value such as null, so don't cast them blindly.
     */
    @c_2("MiddleName")
    @a_2
    private Object middleName;

    @c_2("LastName")
    @a_2
    private String lastName;

    @c_2("Gender")
    @a_2
    private String gender;

    @c_2("Mobile")
    @a_2
    private String mobile;

    @c_2("Email")
    @a_2
    private String email;

    @c_2("Address1")
    @a_2
    private String address1;

    @c_2("Address2")
    @a_2
    private String address2;

    @c_2("MotherMaidenName")
    @a_2
    private Object motherMaidenName;

    @c_2("City")
    @a_2
    private String city;

    @c_2("State")
    @a_2
    private String state;

    @c_2("PinCode")
    @a_2
    private String pinCode;

    @c_2("DateOfBirth")
    @a_2
    private String dateOfBirth;

    @c_2("TransactionStatus")
    @a_2
    private String transactionStatus;

    @c_2("AvailLimit")
    @a_2
    private String availLimit;

    @c_2("ResponseCode")
    @a_2
    private String responseCode;

    @c_2("ResponseMessage")
    @a_2
    private String responseMessage;

}
