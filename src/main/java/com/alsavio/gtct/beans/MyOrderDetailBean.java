/*
 * Holds one order line: item id and names, brand, image, quantity with unit, price and a special
 * request. It implements Serializable so it can be written with Java serialization. Every field is
 * a primitive or a String. No serialVersionUID is declared, so the JVM derives one from the shape
 * of the class.
 */
package com.alsavio.gtct.beans;

import java.io.Serializable;

/**
 * One line of an order.
 */
public class MyOrderDetailBean implements Serializable {
    private int itemId;
    private String itemName;
    /**
     * A second item name kept beside itemName; either one may be null.
     */
    private String regionalItemName;
    private String itemBrand;
    private String imagePath;
    private String imageCreatedAt;
    /**
     * A double, so fractional quantities such as 1.5 fit alongside the unit text. Like netPrice,
     * it has no setter and changes only through deserialization.
     */
    private double itemQty;
    private String unit;
    /**
     * A double price carries binary rounding, as in 0.1 + 0.2 giving 0.30000000000000004, so round
     * it before display.
     */
    private double netPrice;
    private String specialRequest;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getRegionalItemName() {
        return regionalItemName;
    }

    public void setRegionalItemName(String regionalItemName) {
        this.regionalItemName = regionalItemName;
    }

    public String getItemBrand() {
        return itemBrand;
    }

    public void setItemBrand(String itemBrand) {
        this.itemBrand = itemBrand;
    }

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

    public double getItemQty() {
        return itemQty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }
}
