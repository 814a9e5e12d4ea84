/*
 * Plain holder for one plan, filled through its setters; every field stays null until it is set.
 */
package model;

/**
 * One mobile recharge plan.
 */
public class PlanItem {

    private String type;
    /**
     * price is kept as text, so formatting or arithmetic is left to the caller.
     */
    private String price;
    private String validity;
    private String details;
    /**
     * Stored as given; no date format is checked.
     */
    private String date;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }

    public String getDetails() {
        return details;
    }

    public String getDate() {
        return date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
