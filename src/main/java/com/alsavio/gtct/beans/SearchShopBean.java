/*
 * Holds one shop found by a search, with its name, image, status, closed message, description,
 * delivery type and hidden search keys. containSearchKey filters shops on those keys, and
 * SortByShop orders results by name, ignoring case.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;

/**
 * A shop found by a search in a town.
 */
public class SearchShopBean {
    /**
     * There is no setter, so shopId stays 0 unless deserialization fills it.
     */
    private int shopId;
    private String shopName;
    private String imagePath;
    private String imageCreatedAt;
    /**
     * Status and closed message are Strings kept as given; nothing here decides from them whether
     * a shop is open.
     */
    private String status;
    private String closedMessage;
    private String description;
    private String deliveryType;
    /**
     * There is no getter or setter; only containSearchKey reads this value.
     */
    private String searchKey;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClosedMessage() {
        return closedMessage;
    }

    public void setClosedMessage(String closedMessage) {
        this.closedMessage = closedMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * True when the shop's search keys hold the query.
     */
    public boolean containSearchKey(String query) {
        // Works the same way as for items: the key "Fresh Mart Bakery" matches the query "BAKERY
        // ". A null key returns false, a blank query matches any non-null key, and a null query
        // throws a NullPointerException.
        return searchKey != null && searchKey.toLowerCase().contains(query.toLowerCase().trim());
    }

    /**
     * Sorts by shop name.
     */
    public static class SortByShop implements Comparator<SearchShopBean> {
        @Override
        public int compare(SearchShopBean a, SearchShopBean b) {
            // A null shopName compares as the text "null", so it sorts among the names beginning
            // with N.
            return String.valueOf(a.shopName).compareToIgnoreCase(String.valueOf(b.shopName));
        }
    }
}
