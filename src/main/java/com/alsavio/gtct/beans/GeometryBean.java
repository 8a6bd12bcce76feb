/*
 * Gson target whose nested JSON object under "location" becomes a LatLangBean; if that key is
 * absent, the field stays null.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

public class GeometryBean {
    @SerializedName("location")
    private LatLangBean latLangBean;

    public LatLangBean getLatLangBean() {
        return latLangBean;
    }

    public void setLatLangBean(LatLangBean latLangBean) {
        this.latLangBean = latLangBean;
    }
}
