/*
 * Holds one item image's path and its creation time.
 */
package com.alsavio.gtct.beans;


/**
 * One image of an item.
 */
public class ImagesBean {
    private String imagePath;
    /**
     * Kept as a String exactly as received; nothing here parses it into a date.
     */
    private String imageCreatedAt;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }
}
