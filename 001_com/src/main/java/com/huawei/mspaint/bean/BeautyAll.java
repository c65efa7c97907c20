/*
 * Carries a list of BeautyFont entries together with one BeautyModel of four string values, all
 * read and written through plain getters and setters with no checks.
 */
package com.huawei.mspaint.bean;

import java.util.List;

public class BeautyAll {
    private List<BeautyFont> fonts;
    private BeautyModel model;

    /**
     * BeautyModel is an inner, non-static class, so each instance must be created through an
     * enclosing BeautyAll, for example outer.new BeautyModel().
     */
    public class BeautyModel {
        private String mspaintAll;
        private String mean;
        private String mspaintStyle;
        private String meanStrokesOrder;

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

    /**
     * Returns the stored list itself, so changes the caller makes to it show in this object; it
     * stays null until setFonts is called.
     */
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
