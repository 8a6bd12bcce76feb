/*
 * Pairs an item's description text with its list of images.
 */
package com.alsavio.gtct.beans;

import java.util.List;

/**
 * The description of an item and its images.
 */
public class DescriptionBean {
    private String description;
    /**
     * There is no setter, and the list is null until deserialization fills it, so check it before
     * iterating.
     */
    private List<ImagesBean> imageList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ImagesBean> getImageList() {
        return imageList;
    }
}
