/*
 * Holds a banner image URL and its creation time, both as plain strings stored as set, with no
 * parsing or checking of either.
 */
package com.alsavio.gtct.beans;


/**
 * A banner of a category on a shop's home.
 */
public class SubCategoryBannerBean {
    private String imageUrl;
    private String imageCreatedAt;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }
}
