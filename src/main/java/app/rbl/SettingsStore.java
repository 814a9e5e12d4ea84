/*
 * Holds one set of transfer limits and messages as strings, written through setters and read
 * through getters, with no checks or conversion.
 */
package app.rbl;

/**
 * RBL DMR limits and messages from the rbldmr block of getsettings.
 */
public class SettingsStore {

    private String name;
    /**
     * The minimum and maximum amounts are text; a caller must parse both before comparing an
     * amount against them, and either stays null if never set.
     */
    private String minamt;
    private String maxamt;
    private String displaymessage;
    private String validationmessage;

    public String getMinamt() {
        return minamt;
    }

    public String getMaxamt() {
        return maxamt;
    }

    public String getDisplaymessage() {
        return displaymessage;
    }

    public String getValidationmessage() {
        return validationmessage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }
}
