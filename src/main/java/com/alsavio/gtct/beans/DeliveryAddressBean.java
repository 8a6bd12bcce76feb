/*
 * Holds a delivery address both as one full text and as separate parts, together with contact
 * details, map coordinates and remarks. It implements Serializable, so it can be written with Java
 * serialization, which Android Bundles accept. Every field is a primitive or a String. No
 * serialVersionUID is declared, so the JVM derives one from the shape of the class, and adding or
 * removing a field changes it.
 */
package com.alsavio.gtct.beans;

import java.io.Serializable;

/**
 * A delivery address of a user.
 */
public class DeliveryAddressBean implements Serializable {
    private int id;
    private String fullName;
    private String deliveryAddress;
    /**
     * Kept as a String, so leading zeros in the number survive.
     */
    private String phoneNo;
    /**
     * The country code is an int, separate from phoneNo. It holds no plus sign, and 0 means unset.
     */
    private int contactCountryCode;
    /**
     * Free-text location information kept beside the coordinates; nothing here derives one from
     * the other.
     */
    private String locationInfo;
    /**
     * Latitude and longitude are doubles that default to 0.0, so an address without coordinates
     * reads as 0, 0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String building;
    private String flat;
    private String road;
    private String block;
    /**
     * A String, so postal codes with leading zeros keep them.
     */
    private String pinCode;
    private String remarks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getContactCountryCode() {
        return contactCountryCode;
    }

    public void setContactCountryCode(int contactCountryCode) {
        this.contactCountryCode = contactCountryCode;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
