/*
 * Carries the string properties of one font entry plus a sequence number. It has no logic beyond
 * getters and setters, and BeautyAll holds a list of these while WordThinkAll holds a single one.
 */
package com.huawei.hinote.edit.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class BeautyFont {

    /**
     * Every field starts null and is assigned only through its setter.
     */
    private String fontAll;
    private String fontId;
    private String fontName;
    private String fontRadius;
    private String fontSquare;
    private String fontTTF;
    /**
     * A boxed Integer, so it can be null. Unboxing an unset value into an int throws
     * NullPointerException.
     */
    private Integer seq;

    public String getFontAll() {
        return this.fontAll;
    }

    public String getFontId() {
        return this.fontId;
    }

    public String getFontName() {
        return this.fontName;
    }

    public String getFontRadius() {
        return this.fontRadius;
    }

    public String getFontSquare() {
        return this.fontSquare;
    }

    public String getFontTTF() {
        return this.fontTTF;
    }

    public Integer getSeq() {
        return this.seq;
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
