package com.cytevik.model;

/**
 * The OTP value shown on the OTP screen.
 */
public class OTPBean {

    /**
     * With no setter or constructor, otp is only filled by reflection; otherwise it stays null.
     */
    private String otp;

    public String getOtp() {
        return otp;
    }
}
