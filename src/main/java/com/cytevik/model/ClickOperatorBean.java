/*
 * Carries six operator tile fields that match the first six fields of GetOperatorBean one for one.
 * Only the code, name and icon can be read back; the SMS code, enabled flag and type are stored
 * through setters and have no getter here.
 */
package com.cytevik.model;

/**
 * An operator tile copied from GetOperatorBean for the operator grid.
 */
public class ClickOperatorBean {

    private String providercode;
    private String providername;
    private String providericon;
    private String providersmscode;
    /**
     * The enabled flag is text, not a boolean, so any test on it is a string comparison made by
     * the caller.
     */
    private String isenabled;
    private String providertype;

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidericon() {
        return providericon;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }
}
