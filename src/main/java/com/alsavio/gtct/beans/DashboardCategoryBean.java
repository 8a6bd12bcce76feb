/*
 * Holds one dashboard category's id, name, key name and image for display.
 */
package com.alsavio.gtct.beans;


/**
 * A category of the town dashboard; its key name selects the shops.
 */
public class DashboardCategoryBean {
    private int id;
    private String name;
    /**
     * Read-only: with no setter, keyName keeps whatever value deserialization gave it, or null.
     */
    private String keyName;
    private String imageUrl;
    /**
     * The image creation time is kept as a String and is not parsed here.
     */
    private String imageCreatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyName() {
        return keyName;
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
