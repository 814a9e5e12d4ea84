package com.cytevik.model;

/**
 * One fixed amount option of an operator (amtcontent).
 */
public class AmtContent {

    /**
     * Name and value are plain strings, so a caller must parse any numeric amount in value.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
