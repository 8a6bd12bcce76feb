/*
 * Holds one category's id, name, image and priority. A nested comparator orders categories by
 * priority and puts unset ones after the set ones.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;

/**
 * A category of a shop.
 */
public class CategoryBean {
    private int id;
    private String name;
    private String imageUrl;
    private String imageCreatedAt;
    /**
     * SortByPriority treats 0 or a negative value as unset.
     */
    private int priority;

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
    public static class SortByPriority implements Comparator<CategoryBean> {
        @Override
        public int compare(CategoryBean o1, CategoryBean o2) {
            // A priority of 0 or below becomes 1000, so priorities 3, -1 and 1 sort as 1, 3 and
            // then the unset one. A value above 1000 sorts after unset categories, and exactly
            // 1000 ties with them.
            int priorityA = o1.priority > 0 ? o1.priority : 1000;
            int priorityB = o2.priority > 0 ? o2.priority : 1000;
            // Both operands are positive, so the difference cannot overflow an int.
            return priorityA - priorityB;
        }
    }
}
