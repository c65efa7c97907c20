/*
 * Pairs a list of BeautyFont entries with one model object of four strings; both start null, and
 * the getters return the stored references, not copies.
 */
package com.huawei.associate.bean;

import java.util.List;

public class BeautyAll {
    /**
     * Stored as given by setFonts, so a caller that later edits its own list also changes this
     * object's fonts.
     */
    private List<BeautyFont> fonts;
    private BeautyModel model;
    /**
     * 艺术字模型
     */
    public class BeautyModel {
        /**
         * BeautyModel is a non-static inner class, so creating one needs an enclosing BeautyAll,
         * as in outer.new BeautyModel(), and each model keeps a hidden reference to that outer
         * object.
         */
        private String mean;
        private String meanStrokesOrder;
        private String mspaintAll;
        private String mspaintStyle;

        public BeautyModel() {
        }

        public String getMean() {
            return mean;
        }

        public String getMeanStrokesOrder() {
            return meanStrokesOrder;
        }

        public String getMspaintAll() {
            return mspaintAll;
        }

        public String getMspaintStyle() {
            return mspaintStyle;
        }

        public void setMean(String mean) {
            this.mean = mean;
        }

        public void setMeanStrokesOrder(String meanStrokesOrder) {
            this.meanStrokesOrder = meanStrokesOrder;
        }

        public void setMspaintAll(String mspaintAll) {
            this.mspaintAll = mspaintAll;
        }

        public void setMspaintStyle(String mspaintStyle) {
            this.mspaintStyle = mspaintStyle;
        }

    }

    public BeautyAll() {
    }

    public List<BeautyFont> getFonts() {
        return fonts;
    }

    public BeautyModel getModel() {
        return model;
    }

    public void setFonts(List<BeautyFont> fonts) {
        this.fonts = fonts;
    }

    public void setModel(BeautyModel model) {
        this.model = model;
    }
}
