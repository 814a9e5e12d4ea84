package com.cytevik.model;

/**
 * One extra name/value line of a fetched bill.
 */
public class AddInfo {

    /**
     * Both values are stored exactly as given; nothing here trims or validates them.
     */
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
