/*
 * Holds one town banner's image and, for a linked banner, the shop's name and delivery type;
 * bannerId and shopId have getters but no setters in this class.
 */
package com.alsavio.gtct.beans;


/**
 * A banner of a town; a shop id other than 0 links it to that shop.
 */
public class TownBannerBean {
    private int bannerId;
    private String imageUrl;
    private int shopId;
    /**
     * shopName and deliveryType are stored apart from shopId, and nothing here keeps them
     * matching.
     */
    private String shopName;
    private String deliveryType;

    public int getBannerId() {
        return bannerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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
}
