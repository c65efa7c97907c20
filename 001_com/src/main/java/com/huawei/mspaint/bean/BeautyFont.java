/*
 * Holds the properties of one font entry, six strings and an Integer sequence value, each set and
 * read through plain accessors with no validation.
 */
package com.huawei.mspaint.bean;

public class BeautyFont {
    private String fontAll;
    private String fontId;
    private String fontName;
    private String fontRadius;
    private String fontSquare;
    private String fontTTF;
    /**
     * Boxed Integer, so it stays null when no sequence value was set.
     */
    private Integer seq;

    public String getFontAll() {
        return fontAll;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontRadius() {
        return fontRadius;
    }

    public String getFontSquare() {
        return fontSquare;
    }

    public String getFontTTF() {
        return fontTTF;
    }

    /**
     * May return null, and unboxing that result into an int throws NullPointerException.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setFontAll(String fontAll) {
        this.fontAll = fontAll;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontRadius(String fontRadius) {
        this.fontRadius = fontRadius;
    }

    public void setFontSquare(String fontSquare) {
        this.fontSquare = fontSquare;
    }

    public void setFontTTF(String fontTTF) {
        this.fontTTF = fontTTF;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
