/*
 * Carries one banner's id, image URL and image creation text for display.
 */
package com.alsavio.gtct.beans;


/**
 * A banner of one shop.
 */
public class BannerBean {
    /**
     * There is no setter, so the id keeps its default of 0 unless something fills it reflectively.
     */
    private int bannerId;
    private String imageUrl;
    private String imageCreatedAt;

    public int getBannerId() {
        return bannerId;
    }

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
