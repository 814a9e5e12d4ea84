/*
 * Exposes read-only KYC switches and two display names. With no setters or constructor, values
 * reach the private fields only through Gson's reflection.
 */
package com.cytevik.model;

/**
 * KYC screen settings, parsed by Gson from the stored getsettings reply, so the field names are
 * the JSON keys.
 */
public class Setting {

    /**
     * A key missing from the reply leaves its boolean at false and leaves a name String at null.
     */
    private boolean kycfilesshowgallery;
    private boolean enablekycaadhaarcopy;
    /**
     * kycaadhaarcopyname and kycbusinessproofname are returned as stored, so a caller that shows
     * them as labels must handle null when the key is missing.
     */
    private String kycaadhaarcopyname;
    private boolean enablekyckycbusinessproof;
    private String kycbusinessproofname;
    private boolean enablekycselfie;
    private boolean enablekycpancardcopy;
    private boolean enablekycphotoatshop;
    private boolean enablekycgstcertificate;
    private boolean enablebankpassbook;
    private boolean enablekycpassportphoto;

    /**
     * Each is-getter returns its own field directly; nothing here combines the switches.
     */
    public boolean isKycfilesshowgallery() {
        return kycfilesshowgallery;
    }

    public boolean isEnablekycaadhaarcopy() {
        return enablekycaadhaarcopy;
    }

    public String getKycaadhaarcopyname() {
        return kycaadhaarcopyname;
    }

    public boolean isEnablekyckycbusinessproof() {
        return enablekyckycbusinessproof;
    }

    public String getKycbusinessproofname() {
        return kycbusinessproofname;
    }

    public boolean isEnablekycselfie() {
        return enablekycselfie;
    }

    public boolean isEnablekycpancardcopy() {
        return enablekycpancardcopy;
    }

    public boolean isEnablekycphotoatshop() {
        return enablekycphotoatshop;
    }

    public boolean isEnablekycgstcertificate() {
        return enablekycgstcertificate;
    }

    public boolean isEnablebankpassbook() {
        return enablebankpassbook;
    }

    public boolean isEnablekycpassportphoto() {
        return enablekycpassportphoto;
    }
}
