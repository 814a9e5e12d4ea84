/*
 * A plain holder of five text values, each written only through its own setter and kept exactly as
 * given, with no parsing or checks.
 */
package app.spais;

/**
 * SPaisa DMR limits and messages from the spaisadmr block of getsettings.
 */
public class LimitDetails {

    private String name;
    /**
     * Amounts are kept as strings, so any numeric comparison must parse them first.
     */
    private String minamt;
    private String maxamt;
    private String displaymessage;
    private String validationmessage;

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
