/*
 * Groups one location path from country down to state, district and town, each stored as an id and
 * name pair. It also carries the country's currency text and currency separator. All fields are
 * plain values with getters and setters, and nothing here checks that the levels belong to one
 * another.
 */
package com.alsavio.gtct.beans;


/**
 * The town a country starts with, and where it lies.
 */
public class DefaultTownBean {
    private int countryId;
    private String countryName;
    /**
     * The currency and its separator are Strings held as given; nothing here formats amounts with
     * them.
     */
    private String currency;
    private String currencySeparator;
    /**
     * Every id at every level is an int that defaults to 0, so an unset level reads as id 0 rather
     * than null.
     */
    private int stateId;
    private String stateName;
    private int districtId;
    private String districtName;
    /**
     * Test the town id against 0 to tell whether a town has been set; the town name is null in
     * that case.
     */
    private int townId;
    private String townName;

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

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
