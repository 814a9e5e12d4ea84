package com.cytevik.model;

/**
 * A spinner row: its text and image URL.
 */
public class ItemData {

    private String text;
    private String imageurl;

    /**
     * Both values are fixed at construction; imageurl is stored as given and not checked to be a
     * URL.
     */
    public ItemData(String text, String imageurl) {
        this.text = text;
        this.imageurl = imageurl;
    }

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}
