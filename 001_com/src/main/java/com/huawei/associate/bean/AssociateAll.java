/*
 * Groups two holders of plain string fields, one with two fields and one with five, under a single
 * object whose getters return the held references as they are.
 */
package com.huawei.associate.bean;

public class AssociateAll {

    /**
     * Null until setFont is called; getFont hands back this same instance, so changes made through
     * it show here too.
     */
    private FontBean font;
    private ModelBean model;

    public FontBean getFont() {
        return font;
    }

    public ModelBean getModel() {
        return model;
    }

    public void setFont(FontBean font) {
        this.font = font;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    /**
     * Static nested, so it can be built without an AssociateAll instance, unlike
     * BeautyAll.BeautyModel, which needs an enclosing object.
     */
    public static class FontBean {

        private String fontSquare;
        private String fontAll;

        public String getFontSquare() {
            return fontSquare;
        }

        public String getFontAll() {
            return fontAll;
        }

        public void setFontSquare(String fontSquare) {
            this.fontSquare = fontSquare;
        }

        public void setFontAll(String fontAll) {
            this.fontAll = fontAll;
        }
    }

    /**
     * Also static; it carries the same four string fields as BeautyAll.BeautyModel plus
     * strokeClsModel, but the two are separate types, so values move between them only field by
     * field.
     */
    public static class ModelBean {

        private String mean;
        private String meanStrokesOrder;
        private String mspaintAll;
        private String mspaintStyle;
        private String strokeClsModel;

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

        public String getStrokeClsModel() {
            return strokeClsModel;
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
