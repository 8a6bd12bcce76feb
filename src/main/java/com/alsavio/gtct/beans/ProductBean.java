/*
 * Describes one catalogue item, which may be linked to an offer. Gson fills the annotated fields
 * from a product JSON object, and matches the five unannotated fields to keys spelled like their
 * field names. For Parcelable, writeToParcel flattens all 28 fields in one fixed order, and the
 * protected constructor, reached through CREATOR, reads them back in that same order.
 * SortByPriority orders products by ascending priority and treats non-positive values as 1000.
 */
package com.alsavio.gtct.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class ProductBean implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a ProductBean from parcel data and newArray to
     * allocate typed arrays; the Parcelable contract requires the field to be named CREATOR.
     */
    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
    /**
     * Sub-category and brand ids and names are copied straight from the JSON; an absent int key
     * leaves 0.
     */
    @SerializedName("SubCategoryID")
    private int subCategoryId;
    @SerializedName("SubCategoryName")
    private String subCategoryName;
    @SerializedName("brand_id")
    private int brandId;
    @SerializedName("brand_Name")
    private String brandName;
    @SerializedName("ItemID")
    private int id;
    /**
     * Kept apart from id (ItemID), so a product can carry both its own item id and an offer item
     * id.
     */
    @SerializedName("offerItemID")
    private int offerItemId;
    @SerializedName("ItemName")
    private String name;
    @SerializedName("RegLanguage")
    private String regionalItemName;
    @SerializedName("OfferName")
    private String offerName;
    @SerializedName("RegionalOfferName")
    private String regionalOfferName;
    @SerializedName("ItemUnit")
    private int unitId;
    @SerializedName("UnitName")
    private String unitName;
    @SerializedName("ItemImagePath")
    private String imageUrl;
    /**
     * Image timestamps stay as raw strings; nothing here parses them.
     */
    @SerializedName("img_updated_at")
    private String imageCreatedAt;
    @SerializedName("OfferImagePath")
    private String offerImageUrl;
    @SerializedName("offerImageUpdatedAt")
    private String offerImageCreatedAt;
    @SerializedName("isOfferImage")
    private boolean isOfferImage;

    @SerializedName("Stock")
    private double stock;
    @SerializedName("SRate")
    private double salesRate;
    /**
     * Stored as a string, unlike the numeric stock and price fields, so any arithmetic on it needs
     * parsing first.
     */
    @SerializedName("Minimumreportingquantity")
    private String minimumReportingQty;
    /**
     * Read from DummyPrice alongside salesRate from SRate; this class enforces no relation between
     * the two.
     */
    @SerializedName("DummyPrice")
    private double dummyPrice;
    @SerializedName("OfferDiscountPercentage")
    private double offerDiscountPercentage;
    @SerializedName("OfferAmount")
    private double offerAmount;

    /**
     * No annotation here, so Gson fills these five only from keys named exactly priority, rating,
     * purchaseCount, isOffer and offerStatus, and otherwise leaves 0, false or null. They are
     * still written to and read from the parcel like the rest.
     */
    private int priority;
    private double rating;
    private int purchaseCount;
    private boolean isOffer;
    private String offerStatus;

    /**
     * Leaves every field at its default; Gson uses this no-argument constructor when it parses
     * JSON.
     */
    public ProductBean() {

    }

    /**
     * A Parcel is a flat stream with no field names, so reads must follow writeToParcel's order
     * exactly. Adding, dropping or moving a field on only one side shifts every later read and
     * gives wrong values.
     */
    protected ProductBean(Parcel in) {
        this.subCategoryId = in.readInt();
        this.subCategoryName = in.readString();
        this.brandId = in.readInt();
        this.brandName = in.readString();
        this.id = in.readInt();
        this.offerItemId = in.readInt();
        this.name = in.readString();
        this.regionalItemName = in.readString();
        this.offerName = in.readString();
        this.regionalOfferName = in.readString();
        this.unitId = in.readInt();
        this.unitName = in.readString();
        this.imageUrl = in.readString();
        this.imageCreatedAt = in.readString();
        this.offerImageUrl = in.readString();
        this.offerImageCreatedAt = in.readString();
        // A boolean comes back from a single byte: any non-zero byte means true.
        this.isOfferImage = in.readByte() != 0;
        this.stock = in.readDouble();
        this.salesRate = in.readDouble();
        this.minimumReportingQty = in.readString();
        this.dummyPrice = in.readDouble();
        this.offerDiscountPercentage = in.readDouble();
        this.offerAmount = in.readDouble();
        this.priority = in.readInt();
        this.rating = in.readDouble();
        this.purchaseCount = in.readInt();
        this.isOffer = in.readByte() != 0;
        this.offerStatus = in.readString();
    }

    /**
     * flags is not consulted, because every field is a primitive or a String written directly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subCategoryId);
        dest.writeString(this.subCategoryName);
        dest.writeInt(this.brandId);
        dest.writeString(this.brandName);
        dest.writeInt(this.id);
        dest.writeInt(this.offerItemId);
        dest.writeString(this.name);
        dest.writeString(this.regionalItemName);
        dest.writeString(this.offerName);
        dest.writeString(this.regionalOfferName);
        dest.writeInt(this.unitId);
        dest.writeString(this.unitName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageCreatedAt);
        dest.writeString(this.offerImageUrl);
        dest.writeString(this.offerImageCreatedAt);
        // Encoded as one byte, 1 for true and 0 for false, which the constructor decodes with !=
        // 0.
        dest.writeByte((byte) (this.isOfferImage ? 1 : 0));
        dest.writeDouble(this.stock);
        dest.writeDouble(this.salesRate);
        dest.writeString(this.minimumReportingQty);
        dest.writeDouble(this.dummyPrice);
        dest.writeDouble(this.offerDiscountPercentage);
        dest.writeDouble(this.offerAmount);
        dest.writeInt(this.priority);
        dest.writeDouble(this.rating);
        dest.writeInt(this.purchaseCount);
        dest.writeByte((byte) (this.isOffer ? 1 : 0));
        // The last value in the stream; a new field belongs after this write and after the
        // matching read at the end of the constructor.
        dest.writeString(this.offerStatus);
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(int offerItemId) {
        this.offerItemId = offerItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionalItemName() {
        return regionalItemName;
    }

    public void setRegionalItemName(String regionalItemName) {
        this.regionalItemName = regionalItemName;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getRegionalOfferName() {
        return regionalOfferName;
    }

    public void setRegionalOfferName(String regionalOfferName) {
        this.regionalOfferName = regionalOfferName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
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

    public String getOfferImageUrl() {
        return offerImageUrl;
    }

    public void setOfferImageUrl(String offerImageUrl) {
        this.offerImageUrl = offerImageUrl;
    }

    public String getOfferImageCreatedAt() {
        return offerImageCreatedAt;
    }

    public void setOfferImageCreatedAt(String offerImageCreatedAt) {
        this.offerImageCreatedAt = offerImageCreatedAt;
    }

    public boolean isOfferImage() {
        return isOfferImage;
    }

    public void setOfferImage(boolean offerImage) {
        isOfferImage = offerImage;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(double salesRate) {
        this.salesRate = salesRate;
    }

    public String getMinimumReportingQty() {
        return minimumReportingQty;
    }

    public void setMinimumReportingQty(String minimumReportingQty) {
        this.minimumReportingQty = minimumReportingQty;
    }

    public double getDummyPrice() {
        return dummyPrice;
    }

    public void setDummyPrice(double dummyPrice) {
        this.dummyPrice = dummyPrice;
    }

    public double getOfferDiscountPercentage() {
        return offerDiscountPercentage;
    }

    public void setOfferDiscountPercentage(double offerDiscountPercentage) {
        this.offerDiscountPercentage = offerDiscountPercentage;
    }

    public double getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(double offerAmount) {
        this.offerAmount = offerAmount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public boolean isOffer() {
        return isOffer;
    }

    public void setOffer(boolean offer) {
        isOffer = offer;
    }

    public String getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(String offerStatus) {
        this.offerStatus = offerStatus;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this method
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ascending order, so priority 1 comes first.
     */
    public static class SortByPriority implements Comparator<ProductBean> {
        @Override
        public int compare(ProductBean o1, ProductBean o2) {
            int priorityA = o1.getPriority();
            int priorityB = o2.getPriority();
            // Unset (non-positive) priorities sort after all set ones
            priorityA = priorityA > 0 ? priorityA : 1000;
            // Two unset products both become 1000 and compare equal, so a stable sort such as
            // Collections.sort keeps their existing order.
            priorityB = priorityB > 0 ? priorityB : 1000;
            // Example: priorities 2 and 0 become 2 and 1000, giving -998, so the priority-2
            // product comes first. A set priority such as 1500 gives 500 against an unset one and
            // sorts after it.
            return priorityA - priorityB;
        }
    }

}
