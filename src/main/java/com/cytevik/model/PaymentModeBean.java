package com.cytevik.model;

/**
 * One payment mode {id, paymentmode}. SessionStore stores the list as Gson JSON and reads it back
 * into this class, so the field names are the stored keys.
 */
public class PaymentModeBean {

    /**
     * Renaming a field changes its stored key, so lists saved under the old name read back with
     * that field null.
     */
    private String id;
    private String paymentmode;

    public String getId() {
        return id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }
}
