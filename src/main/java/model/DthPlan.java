/*
 * Plain holder that the setters fill. Every field is a String, and each stays null until it is
 * set. The period prices are stored exactly as given, without being parsed as numbers.
 */
package model;

/**
 * One DTH plan with its prices per period.
 */
public class DthPlan {

    private String type;
    private String name;
    private String description;
    /**
     * The price fields for one month, three months, six months and one year hold text, so an empty
     * or non-numeric price passes through unchanged and any arithmetic is left to the caller.
     */
    private String oneMonth;
    private String threeMonths;
    private String sixMonths;
    private String oneYear;
    /**
     * Stored as given; no date format is checked or applied.
     */
    private String lastUpdate;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOneMonth() {
        return oneMonth;
    }

    public String getThreeMonths() {
        return threeMonths;
    }

    public String getSixMonths() {
        return sixMonths;
    }

    public String getOneYear() {
        return oneYear;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOneMonth(String oneMonth) {
        this.oneMonth = oneMonth;
    }

    public void setThreeMonths(String threeMonths) {
        this.threeMonths = threeMonths;
    }

    public void setSixMonths(String sixMonths) {
        this.sixMonths = sixMonths;
    }

    public void setOneYear(String oneYear) {
        this.oneYear = oneYear;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
