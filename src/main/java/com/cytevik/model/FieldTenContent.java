package com.cytevik.model;

/**
 * One option of an operator's field10 list; id is the operator's providercode.
 */
public class FieldTenContent {

    /**
     * id ties this option to its operator's providercode, and nothing here makes ids unique across
     * options.
     */
    private String id;
    private String name;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
