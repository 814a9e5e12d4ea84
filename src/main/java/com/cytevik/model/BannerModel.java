package com.cytevik.model;

/**
 * One home screen banner: its position and image path.
 */
public class BannerModel {

    private String position;
    /**
     * The image path is stored as given; no base address is added to it here.
     */
    private String bannerurl;

    public String getBannerurl() {
        return bannerurl;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }
}
