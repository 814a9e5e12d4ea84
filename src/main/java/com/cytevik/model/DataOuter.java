/*
 * Pairs one provider's name and code with its commission settings: a text commission value, two
 * boolean flags and an optional list of Slab entries with a count. The flags are only stored here,
 * and choosing between the single value and the slabs is left to whoever reads the object.
 */
package com.cytevik.model;

import java.util.List;

/**
 * The commission of one provider, flat or by slabs.
 */
public class DataOuter {

    private String providername;
    private String providercode;
    private boolean ispercent;
    /**
     * Kept as text, so any arithmetic with it needs parsing by the caller.
     */
    private String commission;
    private boolean isslab;
    /**
     * Set apart from the slab list and not kept in step with its size; it reads 0 until set.
     */
    private int slabcount;
    private List<Slab> slab;

    public String getProvidername() {
        return providername;
    }

    public boolean ispercent() {
        return ispercent;
    }

    public String getCommission() {
        return commission;
    }

    public boolean isslab() {
        return isslab;
    }

    public int getSlabcount() {
        return slabcount;
    }

    public List<Slab> getSlab() {
        return slab;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setIsslab(boolean isslab) {
        this.isslab = isslab;
    }

    public void setSlabcount(int slabcount) {
        this.slabcount = slabcount;
    }

    public void setSlab(List<Slab> slab) {
        this.slab = slab;
    }
}
