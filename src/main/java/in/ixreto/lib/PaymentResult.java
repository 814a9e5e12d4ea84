/*
 * Holds the five string fields of a finished payment. It converts to and from JSON through a
 * shared Gson instance, and toString shows only the transaction id and the amount.
 */
package in.ixreto.lib;

import com.google.gson.Gson;

/**
 * Simple transfer object for a payment result.
 */
public final class PaymentResult {

    public final String transactionId;
    public final String clientTransactionId;
    public final String amount;  // decimal-rupees string
    public final String provider;
    public final String time;

    public PaymentResult(String transactionId,
                         String clientTransactionId,
                         String amount,
                         String provider,
                         String time) {
        this.transactionId  = transactionId;
        this.clientTransactionId  = clientTransactionId;
        this.amount         = amount;
        this.provider       = provider;
        this.time           = time;
    }

    /* ----- helpers ---------------------------------------------------- */

    public static final Gson gson = new Gson();

    /**
     * Gson fills fields by matching their names to JSON keys, so a key missing from the JSON
     * leaves that field null.
     */
    public static PaymentResult fromJson(String json) {
        return gson.fromJson(json, PaymentResult.class);
    }

    /**
     * Each instance field becomes a JSON key of the same name; Gson skips the static gson field by
     * default.
     */
    public String toJson() { return gson.toJson(this); }

    @Override public String toString() {
        // For example, transactionId "T1" and amount "10.50" give "PaymentResult{T1, ₹10.50}".
        return "PaymentResult{" +
                transactionId + ", ₹" + amount + '}';
    }
}
