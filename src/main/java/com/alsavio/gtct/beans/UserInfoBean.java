/*
 * Holds one user's account: id, name, contact number with its country code, password, a remember
 * flag, the country with its currency settings, and the ids of the user's state, district, taluk
 * and location. Every field has a getter and a setter and is stored exactly as set, with no checks
 * or derived values.
 */
package com.alsavio.gtct.beans;


/**
 * The account of a user.
 */
public class UserInfoBean {
    private int id;
    private String name;
    /**
     * contactNo is a String and contactCountryCode is a separate int, so the full number is never
     * joined here; callers combine the two as needed.
     */
    private String contactNo;
    private int contactCountryCode;
    private String password;
    /**
     * Defaults to false when never set.
     */
    private boolean remember;
    private int countryId;
    private String countryName;
    /**
     * currency and currencySeparator are plain strings taken as set, and this class does no
     * formatting with them.
     */
    private String currency;
    private String currencySeparator;
    /**
     * stateId, districtId, talukId and locationId default to 0 when unset, and nothing checks that
     * they belong to countryId or to each other.
     */
    private int stateId;
    private int districtId;
    private int talukId;
    private int locationId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public int getContactCountryCode() {
        return contactCountryCode;
    }

    public void setContactCountryCode(int contactCountryCode) {
        this.contactCountryCode = contactCountryCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySeparator() {
        return currencySeparator;
    }

    public void setCurrencySeparator(String currencySeparator) {
        this.currencySeparator = currencySeparator;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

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
}
