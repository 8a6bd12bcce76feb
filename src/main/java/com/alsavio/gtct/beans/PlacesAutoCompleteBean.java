/*
 * Holds an autocomplete answer's status text and its list of predictions.
 */
package com.alsavio.gtct.beans;

import java.util.List;

/**
 * Answer of the places autocomplete web service.
 */
public class PlacesAutoCompleteBean {
    private String status;
    /**
     * There is no setter, and the list is null when the answer has no predictions key, so check it
     * before iterating.
     */
    private List<PlacesPredictionBean> predictions;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PlacesPredictionBean> getPredictions() {
        return predictions;
    }
}
