/*
 * Maps one predicted place's description, place id and structured text, using Gson names for the
 * snake_case keys.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One place that autocomplete predicts.
 */
public class PlacesPredictionBean {
    private String description;
    /**
     * Gson fills this from the key place_id, and getPlaceId exposes it under a camel-case name.
     */
    @SerializedName("place_id")
    private String place_id;
    /**
     * A nested object read from the key structured_formatting; it is null if that key is absent.
     */
    @SerializedName("structured_formatting")
    private PredictionContent predictionContent;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return place_id;
    }

    public PredictionContent getPredictionContent() {
        return predictionContent;
    }

    /**
     * The main and secondary text of a prediction.
     */
    public static class PredictionContent {
        /**
         * Neither text has a setter, so both come only from the keys main_text and secondary_text
         * through Gson.
         */
        @SerializedName("main_text")
        private String mainText;
        @SerializedName("secondary_text")
        private String secondaryText;

        public String getMainText() {
            return mainText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }
    }
}
