/*
 * Carries current stock and price figures for one item. Gson fills the annotated fields from keys
 * that ProductBean also uses, such as ItemID, SRate, DummyPrice and Stock, but
 * OfferDiscountPercentage lands in discountPercentage here. isOffer and isAvailable have no
 * annotation, so Gson sets them only from keys with those exact names; otherwise they stay false.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class StockPriceBean {
    @SerializedName("ItemID")
    private int itemId;
    @SerializedName("ItemName")
    private String itemName;
    /**
     * Kept as a string, as in ProductBean, not as a number.
     */
    @SerializedName("Minimumreportingquantity")
    private String minimumReportingQty;
    /**
     * The field name starts with a capital S, so setSalesRate assigns it without this; the JSON
     * key is SRate.
     */
    @SerializedName("SRate")
    private double SalesRate;
    @SerializedName("DummyPrice")
    private double dummyPrice;
    @SerializedName("Stock")
    private double stock;
    @SerializedName("OfferDiscountPercentage")
    private double discountPercentage;
    /**
     * Both flags default to false until a matching key or a setter changes them.
     */
    private boolean isOffer;
    private boolean isAvailable;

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

    public String getMinimumReportingQty() {
        return minimumReportingQty;
    }

    public void setMinimumReportingQty(String minimumReportingQty) {
        this.minimumReportingQty = minimumReportingQty;
    }

    public double getSalesRate() {
        return SalesRate;
    }

    public void setSalesRate(double salesRate) {
        SalesRate = salesRate;
    }

    public double getDummyPrice() {
        return dummyPrice;
    }

    public void setDummyPrice(double dummyPrice) {
        this.dummyPrice = dummyPrice;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public boolean isOffer() {
        return isOffer;
    }

    public void setOffer(boolean offer) {
        isOffer = offer;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

}
