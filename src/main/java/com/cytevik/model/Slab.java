/*
 * Holds one slab's bounds as ints, a percent flag and the commission as text, each set by a setter
 * and returned unchanged.
 */
package com.cytevik.model;

/**
 * One commission slab: the amount range and the commission for it.
 */
public class Slab {

    /**
     * min and max start at 0 and ispercent at false until they are set. min and max are stored as
     * given, with no check that min is at most max.
     */
    private int min;
    private int max;
    private boolean ispercent;
    private String commission;

    public boolean getIspercent() {
        return ispercent;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getCommission() {
        return commission;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
