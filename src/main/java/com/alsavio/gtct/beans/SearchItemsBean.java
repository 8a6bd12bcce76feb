/*
 * Holds one item found by a search, with its names, code, image, brand, prices, sub-category and
 * shop details, plus a hidden search-key text. containSearchKey filters on that text by
 * case-insensitive substring. SortByItem orders results by product name, ignoring case.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;

/**
 * An item found by a search, in one shop or in a town.
 */
public class SearchItemsBean {
    private int id;
    private String productName;
    private String regionalProductName;
    private String productCode;
    private String itemImagePath;
    private String imageCreatedAt;
    private String brandName;
    private double salesRate;
    /**
     * dummyPrice sits beside salesRate; both are doubles that default to 0.
     */
    private double dummyPrice;
    private int subCategoryId;
    /**
     * shopId has no setter, so it changes only through deserialization.
     */
    private int shopId;
    private String shopName;
    private String deliveryType;
    /**
     * There is no getter or setter; containSearchKey reads this value, and only deserialization or
     * reflection fills it.
     */
    private String searchKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public String getRegionalProductName() {
        return regionalProductName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getItemImagePath() {
        return itemImagePath;
    }

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public double getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(double salesRate) {
        this.salesRate = salesRate;
    }

    public double getDummyPrice() {
        return dummyPrice;
    }

    public void setDummyPrice(double dummyPrice) {
        this.dummyPrice = dummyPrice;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * True when the item's search keys hold the query.
     */
    public boolean containSearchKey(String query) {
        // Both sides are lower-cased but only the query is trimmed, so the key "Basmati Rice"
        // matches the query " rice ", and a blank query matches every non-null key. A null key
        // returns false, while a null query with a non-null key throws a NullPointerException.
        return searchKey != null && searchKey.toLowerCase().contains(query.toLowerCase().trim());
    }

    /**
     * Sorts by product name.
     */
    public static class SortByItem implements Comparator<SearchItemsBean> {
        @Override
        public int compare(SearchItemsBean a, SearchItemsBean b) {
            // String.valueOf turns a null name into the text "null", so a nameless item sorts as
            // that word, after "Noodles" and before "Oats"; case is ignored throughout.
            return String.valueOf(a.productName).compareToIgnoreCase(String.valueOf(b.productName));
        }
    }
}
