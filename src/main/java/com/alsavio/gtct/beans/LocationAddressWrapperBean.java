/*
 * Gson wrapper for a response whose "results" array becomes a list of PlaceDetailsBean, alongside
 * a status string.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationAddressWrapperBean {
    @SerializedName("results")
    private List<PlaceDetailsBean> placeDetailList;
    /**
     * With no annotation, Gson matches this field to the JSON key "status" by its own name. A
     * missing results array leaves the list null, not empty.
     */
    private String status;

    public List<PlaceDetailsBean> getPlaceDetailList() {
        return placeDetailList;
    }

    public void setPlaceDetailList(List<PlaceDetailsBean> placeDetailList) {
        this.placeDetailList = placeDetailList;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
