/*
 * Holds the data for one cart item entry, covering identifiers, display names, stock, quantity,
 * rates, totals and an availability flag, and lets Android pass it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. CREATOR is what Android calls to rebuild an instance or to allocate an array. Apart from
 * setNotAvailable, every accessor just reads or replaces one field, so no value is computed or
 * checked here.
 */
package com.alsavio.gtct.beans;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class CartItemBean implements Parcelable {
    private int id, userId, locationId, itemId;
    private boolean isOffer;
    private String itemName, regionalItemName, itemBrand, imagePath;
    private double stock;
    /**
     * Quantity and minReportingQty are kept as text, and this class never parses them, so a
     * non-numeric value is stored and parcelled unchanged.
     */
    private String quantity;
    private double salesRate, dummyRate, discountPercentage, totalAmount;
    private String minReportingQty;
    private boolean isCustomQty;
    private String specialRequest;
    private boolean notAvailable;
    private String notAvailableStatus;

    /**
     * Leaves every numeric field at 0, every boolean false and every String null until setters
     * fill them in.
     */
    public CartItemBean() {

    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. A Parcel has no
     * field names, so swapping two reads, or adding a field to only one side, shifts every later
     * value.
     */
    protected CartItemBean(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        locationId = in.readInt();
        itemId = in.readInt();
        // Booleans travel as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isOffer = in.readByte() != 0;
        itemName = in.readString();
        regionalItemName = in.readString();
        itemBrand = in.readString();
        imagePath = in.readString();
        stock = in.readDouble();
        quantity = in.readString();
        salesRate = in.readDouble();
        dummyRate = in.readDouble();
        discountPercentage = in.readDouble();
        totalAmount = in.readDouble();
        minReportingQty = in.readString();
        isCustomQty = in.readByte() != 0;
        specialRequest = in.readString();
        notAvailable = in.readByte() != 0;
        notAvailableStatus = in.readString();
    }

    /**
     * Writes all twenty fields in declaration order. Null Strings are allowed because
     * Parcel.writeString records null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(locationId);
        dest.writeInt(itemId);
        dest.writeByte((byte) (isOffer ? 1 : 0));
        dest.writeString(itemName);
        dest.writeString(regionalItemName);
        dest.writeString(itemBrand);
        dest.writeString(imagePath);
        dest.writeDouble(stock);
        dest.writeString(quantity);
        dest.writeDouble(salesRate);
        dest.writeDouble(dummyRate);
        dest.writeDouble(discountPercentage);
        dest.writeDouble(totalAmount);
        dest.writeString(minReportingQty);
        dest.writeByte((byte) (isCustomQty ? 1 : 0));
        dest.writeString(specialRequest);
        dest.writeByte((byte) (notAvailable ? 1 : 0));
        dest.writeString(notAvailableStatus);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate beans from a Parcel. For example,
     * newArray(3) returns an array of three null slots.
     */
    public static final Creator<CartItemBean> CREATOR = new Creator<CartItemBean>() {
        @Override
        public CartItemBean createFromParcel(Parcel in) {
            return new CartItemBean(in);
        }

        @Override
        public CartItemBean[] newArray(int size) {
            return new CartItemBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isOffer() {
        return isOffer;
    }

    public void setOffer(boolean offer) {
        isOffer = offer;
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

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public double getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(double salesRate) {
        this.salesRate = salesRate;
    }

    public double getDummyRate() {
        return dummyRate;
    }

    public void setDummyRate(double dummyRate) {
        this.dummyRate = dummyRate;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getMinReportingQty() {
        return minReportingQty;
    }

    public void setMinReportingQty(String minReportingQty) {
        this.minReportingQty = minReportingQty;
    }

    public boolean isCustomQty() {
        return isCustomQty;
    }

    public void setCustomQty(boolean customQty) {
        isCustomQty = customQty;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }

    public boolean isNotAvailable() {
        return notAvailable;
    }

    /**
     * Clearing the flag also drops the status text: with status "x", setNotAvailable(false) leaves
     * the status null and the flag false. Setting the flag to true keeps whatever status was
     * already there. setNotAvailableStatus never touches the flag, so setting the text after
     * clearing the flag still leaves a false flag together with a status.
     */
    public void setNotAvailable(boolean notAvailable) {
        if (!notAvailable) {
            notAvailableStatus = null;
        }
        this.notAvailable = notAvailable;
    }

    public String getNotAvailableStatus() {
        return notAvailableStatus;
    }

    public void setNotAvailableStatus(String notAvailableStatus) {
        this.notAvailableStatus = notAvailableStatus;
    }
}
