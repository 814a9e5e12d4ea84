/*
 * Holds a downline user's username and name as text, both set and read back unchanged; either
 * reads null until set.
 */
package com.cytevik.model;

/**
 * One downline user (getdownlineusers).
 */
public class DownLineUserBean {

    private String username;
    private String name;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }
}
