/*
 * Gson target pairing two ids read from "ItemId" and "OfferItemId". A missing key leaves its field
 * at 0, which looks the same as an explicit 0.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class ItemIdBean {
    @SerializedName("ItemId")
    private int itemId;
    @SerializedName("OfferItemId")
    private int offerItemId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(int offerItemId) {
        this.offerItemId = offerItemId;
    }
}
