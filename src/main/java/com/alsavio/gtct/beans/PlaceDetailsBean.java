/*
 * Holds the geometry object, parsed into GeometryBean, and the formatted_address string of a
 * place-details result; either stays null when its key is absent.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class PlaceDetailsBean {
    @SerializedName("geometry")
    private GeometryBean geometryBean;

    @SerializedName("formatted_address")
    private String address;

    public GeometryBean getGeometryBean() {
        return geometryBean;
    }

    public void setGeometryBean(GeometryBean geometryBean) {
        this.geometryBean = geometryBean;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
