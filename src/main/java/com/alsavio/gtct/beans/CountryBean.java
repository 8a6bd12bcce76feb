/*
 * Gson target for one region record. Each @SerializedName maps a JSON key such as "RegionID" or
 * "ContactNoLength" to a field, and the getters and setters just expose those fields.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class CountryBean {
    @SerializedName("RegionID")
    private int id;
    @SerializedName("Region")
    private String name;
    @SerializedName("Currency")
    private String currency;
    /**
     * Parsed as an int, so an absent key leaves 0. A non-numeric value makes Gson fail for the
     * whole object, not just for this field.
     */
    @SerializedName("CountryCode")
    private int countryCode;
    /**
     * An int length that defaults to 0 when the key is missing; nothing here compares it with a
     * phone number.
     */
    @SerializedName("ContactNoLength")
    private int contactNoLength;
    @SerializedName("CurrencySeparator")
    private String currencySeparator;
    @SerializedName("Icon")
    private String icon;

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


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getContactNoLength() {
        return contactNoLength;
    }

    public void setContactNoLength(int contactNoLength) {
        this.contactNoLength = contactNoLength;
    }

    public String getCurrencySeparator() {
        return currencySeparator;
    }

    public void setCurrencySeparator(String currencySeparator) {
        this.currencySeparator = currencySeparator;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
