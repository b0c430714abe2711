/*
 * Holds one img string; the constructor takes it, and setImg replaces it later.
 */
package com.example.psygarden.bean;

public class ImageUpload {
    private String img;

    public ImageUpload(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
