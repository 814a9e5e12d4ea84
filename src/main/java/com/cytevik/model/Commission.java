/*
 * Groups the per-provider commission entries of one provider type, together with an icon and a
 * provider count, for a commission listing.
 */
package com.cytevik.model;

import java.util.List;

/**
 * The commissions of one provider type.
 */
public class Commission {

    private String providertype;
    private String icon;
    /**
     * Set separately from data; nothing here keeps it equal to the list's size, and it reads 0
     * until set.
     */
    private int providerscount;
    private List<DataOuter> data;

    public String getProvidertype() {
        return providertype;
    }

    public String getIcon() {
        return icon;
    }

    public int getProviderscount() {
        return providerscount;
    }

    public List<DataOuter> getData() {
        return data;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setProviderscount(int providerscount) {
        this.providerscount = providerscount;
    }

    public void setData(List<DataOuter> data) {
        this.data = data;
    }
}
