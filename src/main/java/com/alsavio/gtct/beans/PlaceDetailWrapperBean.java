/*
 * Wraps a place-details JSON response: Gson puts the object under key result into
 * PlaceDetailsBean, and reads status by its field name, since that field has no annotation.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class PlaceDetailWrapperBean {
    @SerializedName("result")
    private PlaceDetailsBean placeDetailsBean;

    private String status;

    public PlaceDetailsBean getPlaceDetailsBean() {
        return placeDetailsBean;
    }

    public void setPlaceDetailsBean(PlaceDetailsBean placeDetailsBean) {
        this.placeDetailsBean = placeDetailsBean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
