/*
 * Holds font type, font weight progress, beautify progress, font color and a bitmap path as plain
 * mutable fields with getters and setters. Equality and hashing use only fontType and
 * beautifyProgress. Two instances that differ only in weight, color or bitmap path therefore
 * compare equal and share a hash code.
 */
package com.huawei.hinote.edit.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.Objects;

@NotObfuscationPointCut
public class BeautifyInfo {
    /**
     * Every field starts at its default (0 or null) and changes only through its setter.
     */
    private int fontType;

    private int fontWeightProgress;

    private int beautifyProgress;

    private int fontColor;

    private String bitmapPath;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof BeautifyInfo)) {
            return false;
        }
        BeautifyInfo that = (BeautifyInfo) obj;
        // Only these two fields decide equality, so adding a field here also requires adding it to
        // hashCode.
        return this.fontType == that.fontType && this.beautifyProgress == that.beautifyProgress;
    }

    public int getBeautifyProgress() {
        return this.beautifyProgress;
    }

    public String getBitmapPath() {
        return this.bitmapPath;
    }

    public int getFontColor() {
        return this.fontColor;
    }

    public int getFontType() {
        return this.fontType;
    }

    public int getFontWeightProgress() {
        return this.fontWeightProgress;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always produce equal hashes.
        // Example: fontType 1 and beautifyProgress 50 give the same hash whatever the color is.
        return Objects.hash(Integer.valueOf(this.fontType), Integer.valueOf(this.beautifyProgress));
    }

    public void setBeautifyProgress(int beautifyProgress) {
        this.beautifyProgress = beautifyProgress;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setFontWeightProgress(int fontWeightProgress) {
        this.fontWeightProgress = fontWeightProgress;
    }
}
