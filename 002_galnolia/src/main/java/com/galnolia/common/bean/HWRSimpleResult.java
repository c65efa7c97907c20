/*
 * Carries a recognition result as its raw JSON text, an id and a type, together with a list of
 * candidate strings and their scores that callers fill through the live list returned by
 * getSingleResultList.
 */
package com.galnolia.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：OCR识别结果
 */

public class HWRSimpleResult {

    private String contentJson;

    private long id;

    private String type;

    private List<SingleResult> singleResultList = new ArrayList<>();

    public List<SingleResult> getSingleResultList() {
        return singleResultList;
    }

    /**
     * The JSON is stored as given and not parsed; the candidate list stays empty until callers add
     * to it.
     */
    public HWRSimpleResult(String json, long id, String type) {
        contentJson = json;
        this.id = id;
        this.type = type;
    }

    public String getContentJson() {
        return contentJson;
    }

    public static class SingleResult {
        /**
         * Defaults of 0 and an empty string keep a fresh candidate non-null.
         */
        private double correctRate = 0;
        private String candidate = "";

        public String getCandidate() {
            return candidate;
        }

        public double getCorrectRate() {
            return correctRate;
        }

        public int getValidityCorrectRates() {
            return validityCorrectRates;
        }

        private int validityCorrectRates;

        public void setCandidate(String candidate) {
            this.candidate = candidate;
        }

        public void setCorrectRate(double correctRate) {
            this.correctRate = correctRate;
        }

        public void setValidityCorrectRates(int validityCorrectRates) {
            this.validityCorrectRates = validityCorrectRates;
        }
    }

}
