/*
 * Models recognized text as rows of characters with a version string defaulting to "1", for Gson
 * mapping of JSON keys.
 */
package com.galnolia.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NAITextBean {

    private String version = "1";
    /**
     * Gson reads the JSON key "rows" into this list of rows, each row a list of characters.
     */
    @SerializedName(value = "rows")
    private List<List<OneChar>> rowList = new ArrayList<>();

    public List<List<OneChar>> getRowList() {
        return rowList;
    }

    public String getVersion() {
        return version;
    }

    public static class OneChar {
        private String text;

        /**
         * Mapped from the lower-case JSON key "boundingbox".
         */
        @SerializedName(value = "boundingbox")
        private BoundingBox boundingBox;

        public BoundingBox getBoundingBox() {
            return boundingBox;
        }

        public String getText() {
            return text;
        }

        public void setBoundingBox(BoundingBox boundingBox) {
            this.boundingBox = boundingBox;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
