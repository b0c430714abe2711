/*
 * Plain holder for one Discover list row. The fields are public and have setters but no getters,
 * so readers use the fields directly. Every field but type is a String, including downloads, size
 * and ratingBar, so any numeric use needs parsing by the reader.
 */
package com.callatra.bean;

/**
 * A row of the Discover list: a heading (type 1) or an app entry (type 0).
 */
public class Bean {
    /**
     * Defaults to 0, an app entry, when setType is never called.
     */
    public int type;
    public String text;
    public String name;
    public String downloads;
    public String size;
    public String description;
    public String status;
    public String imageurl;
    public String ratingBar;
    public String disUrl;
    public String isOpen;

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setRatingBar(String ratingBar) {
        this.ratingBar = ratingBar;
    }

    public void setDisUrl(String disUrl) {
        this.disUrl = disUrl;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
