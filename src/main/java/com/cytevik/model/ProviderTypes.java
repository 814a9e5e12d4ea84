/*
 * Holds one provider type as text fields, set one by one and read back unchanged.
 */
package com.cytevik.model;

/**
 * One provider type from providertypes.
 */
public class ProviderTypes {

    private String id;
    private String providertype;
    /**
     * usemainwallet and enablepin are Strings, not booleans, so a reader must compare their text
     * to decide the flag. A field never set reads as null, and calling equals on it then throws.
     */
    private String usemainwallet;
    private String timestamp;
    private String enablepin;

    public String getProvidertype() {
        return providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }

    public String getEnablepin() {
        return enablepin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setUsemainwallet(String usemainwallet) {
        this.usemainwallet = usemainwallet;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnablepin(String enablepin) {
        this.enablepin = enablepin;
    }
}
