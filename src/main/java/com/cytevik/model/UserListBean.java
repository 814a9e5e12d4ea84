/*
 * Holds one user row, with both wallet balances as Strings, filled by setters and returned
 * unchanged, with null for anything unset.
 */
package com.cytevik.model;

/**
 * One downline user from the users / searchuser lists.
 */
public class UserListBean {

    private String username;
    private String name;
    /**
     * balance and dmrbalance are text, so parse them before comparing or summing; as Strings, "9"
     * sorts after "10".
     */
    private String balance;
    private String dmrbalance;
    private String userid;

    /**
     * getUsername and getUserName both read the same username field, so either spelling gives the
     * same value.
     */
    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String getBalance() {
        return balance;
    }

    public String getName() {
        return name;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }
}
