package model;

/**
 * One DTH plan with its prices per period.
 */
public class DthPlan {

    private String type;
    private String name;
    private String description;
    private String oneMonth;
    private String threeMonths;
    private String sixMonths;
    private String oneYear;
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
}
