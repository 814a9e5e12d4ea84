package com.cytevik.model;

/**
 * A role that can be given to a new user: its code and display name.
 */
public class RoleTypeBean {

    private String role;
    private String rolename;

    /**
     * role is the code and rolename the display text; both are fixed once built, with no setters.
     */
    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
