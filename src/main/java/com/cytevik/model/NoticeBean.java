/*
 * Pairs a notice's message text with its type string. Both are set through setters without checks
 * and read back as null until set.
 */
package com.cytevik.model;

/**
 * One notice from the login reply.
 */
public class NoticeBean {

    private String message;
    private String type;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}
