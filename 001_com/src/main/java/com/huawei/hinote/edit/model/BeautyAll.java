/*
 * Groups one BeautyModel with a list of BeautyFont entries. Both are plain mutable holders with no
 * logic of their own, filled through setters. The nested BeautyModel type is also reused by
 * WordThinkAll for its single model field.
 */
package com.huawei.hinote.edit.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class BeautyAll {

    private BeautyModel model;
    /**
     * Stays null until setFonts is called, and the list passed in is stored as the same reference,
     * so later changes by the caller show through.
     */
    private List<BeautyFont> fonts;

    public List<BeautyFont> getFonts() {
        return this.fonts;
    }

    public BeautyModel getModel() {
        return this.model;
    }

    public void setFonts(List<BeautyFont> fonts) {
        this.fonts = fonts;
    }

    public void setModel(BeautyModel model) {
        this.model = model;
    }

    /**
     * Declared as an inner rather than static nested class, so creating one with new needs an
     * enclosing BeautyAll instance.
     */
    @NotObfuscationPointCut
    public class BeautyModel {
        /**
         * All five fields are strings that are null until set and are returned exactly as stored.
         */
        private String mean;

        private String meanStrokesOrder;

        private String mspaintAll;

        private String mspaintStyle;

        private String strokeClsModel;

        public String getMean() {
            return this.mean;
        }

        public String getMeanStrokesOrder() {
            return this.meanStrokesOrder;
        }

        public String getMspaintAll() {
            return this.mspaintAll;
        }

        public String getMspaintStyle() {
            return this.mspaintStyle;
        }

        public String getStrokeClsModel() {
            return this.strokeClsModel;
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

        public void setStrokeClsModel(String strokeClsModel) {
            this.strokeClsModel = strokeClsModel;
        }
    }
}
