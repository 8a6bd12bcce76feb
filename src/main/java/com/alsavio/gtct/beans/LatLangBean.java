package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A latitude and longitude, as the maps web service writes them.
 */
public class LatLangBean {
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;

    public double getLatitude() {
        return lat;
    }

    public void setLatitude(double lat) {
        this.lat = lat;
    }

    public double getLongitude() {
        return lng;
    }

    public void setLongitude(double lng) {
        this.lng = lng;
    }
}
