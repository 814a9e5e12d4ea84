package app.model;

import s9.a_2;
import s9.c_2;

/**
 * The fields are private and there are no accessors. Values bound from the response cannot be read
 * without adding getters.
 */
public class BeneficiaryAck {

    /**
     * These keys are PascalCase. They must match the response exactly, including "SessionID".
     */
    @c_2("SessionID")
    @a_2
    private String sessionId;

    @c_2("TransactionRefNo")
    @a_2
    private String transactionRefNo;

    @c_2("AckNo")
    @a_2
    private String ackNo;

    @c_2("BeneficiaryCode")
    @a_2
    private String beneficiaryCode;

    @c_2("ResponseCode")
    @a_2
    private String responseCode;

    @c_2("ResponseMessage")
    @a_2
    private String responseMessage;

}
