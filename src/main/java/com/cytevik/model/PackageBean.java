/*
 * Holds a package's id and name as Strings, set by setters and returned unchanged; either reads as
 * null until it is set.
 */
package com.cytevik.model;

/**
 * One package offered when creating a user.
 */
public class PackageBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
