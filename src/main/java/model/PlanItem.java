package model;

/**
 * One mobile recharge plan.
 */
public class PlanItem {

    private String type;
    private String price;
    private String validity;
    private String details;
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
}
