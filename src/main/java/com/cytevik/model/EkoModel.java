/*
 * Holds the name, amount limits and two messages of one settings block, all as text stored through
 * setters.
 */
package com.cytevik.model;

/**
 * Eko DMR limits and messages from the ekodmr block of getsettings.
 */
public class EkoModel {

    private String name;
    /**
     * The limits are text, so comparing them with an entered amount needs parsing; only minamt has
     * a getter here.
     */
    private String minamt;
    private String maxamt;
    private String displaymessage;
    /**
     * Read back through getValidationmessage; it is null until set.
     */
    private String validationmessage;

    public String getDisplaymessage() {
        return displaymessage;
    }

    public String getMinamt() {
        return minamt;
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
