/*
 * Holds one shop's id, name, delivery type, status and closed message as set; shopId has a getter
 * but no setter.
 */
package com.alsavio.gtct.beans;


/**
 * The details of one shop.
 */
public class ShopBean {
    private int shopId;
    private String shopName;
    private String deliveryType;
    private String status;
    /**
     * closedMessage is a separate field from status, and nothing here links it to any status
     * value.
     */
    private String closedMessage;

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
}
