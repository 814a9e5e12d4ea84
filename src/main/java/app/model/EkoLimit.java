package app.model;

/**
 * One transfer limit of the Eko customer (an entry of the "limit" list that GetCustomers
 * returns): its status ("1" = usable) and the amount still available on it.
 */
public class EkoLimit {

    /**
     * Both values are text as sent. The amount is not parsed here.
     */
    private String status;
    private String amount;

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
