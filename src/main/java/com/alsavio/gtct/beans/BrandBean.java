/*
 * Holds one brand's id, name, image and priority. A nested comparator orders brands by priority
 * and puts unset ones after the set ones.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;

/**
 * A brand that a shop stocks.
 */
public class BrandBean {
    private int brandId;
    private String brandName;
    private String imageUrl;
    private String imageCreatedAt;
    /**
     * SortByPriority treats 0 or a negative value as unset.
     */
    private int priority;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Sorts in ascending order of priority, lowest positive value first; unset ones go last.
     */
    public static class SortByPriority implements Comparator<BrandBean> {
        @Override
        public int compare(BrandBean o1, BrandBean o2) {
            // A priority of 0 or below becomes 1000, so priorities 2, 0 and 5 sort as 2, 5 and
            // then the unset one. A real priority above 1000, such as 1500, sorts after unset
            // brands, and a priority of exactly 1000 ties with them.
            int priorityA = o1.priority > 0 ? o1.priority : 1000;
            int priorityB = o2.priority > 0 ? o2.priority : 1000;
            // Both operands are positive here, so the subtraction cannot overflow an int.
            return priorityA - priorityB;
        }
    }
}
