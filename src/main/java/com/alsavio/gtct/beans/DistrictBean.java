/*
 * Holds a district's id and name.
 */
package com.alsavio.gtct.beans;


/**
 * A district of a state.
 */
public class DistrictBean {
    /**
     * The id defaults to 0 and the name to null until they are set.
     */
    private int districtId;
    private String districtName;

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
}
