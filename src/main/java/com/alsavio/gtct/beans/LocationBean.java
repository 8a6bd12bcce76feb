/*
 * Gson target describing one location entry. Keys such as "LocID", "Status" and "Message" are
 * renamed onto fields with different Java names, and the accessors expose them unchanged. Nothing
 * is parsed or validated, so missing keys leave ints at 0 and Strings null.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class LocationBean {
    @SerializedName("LocID")
    private int locationId;
    @SerializedName("LocationName")
    private String locationName;
    /**
     * The JSON key "Status" lands in shopStatus, so searching the JSON for shopStatus finds
     * nothing; the value is kept as raw text.
     */
    @SerializedName("Status")
    private String shopStatus;
    @SerializedName("Description")
    private String description;
    @SerializedName("DeliveryType")
    private String deliveryType;
    /**
     * Key "Message" fills closedMessage, and "ImagePath" fills imageUrl. Renaming either field
     * does not affect Gson, but changing an annotation string breaks the mapping for that value.
     */
    @SerializedName("Message")
    private String closedMessage;
    @SerializedName("ImagePath")
    private String imageUrl;
    @SerializedName("TalukID")
    private int talukId;
    /**
     * "img_updated_at" is kept as an unparsed String, so whatever text the JSON carries is stored
     * as is.
     */
    @SerializedName("img_updated_at")
    private String imageCreatedAt;


    public int getTalukId() {
        return talukId;
    }

    public void setTalukId(int talukId) {
        this.talukId = talukId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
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

    public String getClosedMessage() {
        return closedMessage;
    }

    public void setClosedMessage(String closedMessage) {
        this.closedMessage = closedMessage;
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
