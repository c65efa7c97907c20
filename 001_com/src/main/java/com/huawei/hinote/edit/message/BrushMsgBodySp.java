/*
 * Mutable message body describing a brush by its PenKitBrushType plus raw integers for colour,
 * width, stability and pressure. The three-argument constructor leaves stability and pressure at
 * the int default of 0; the five-argument one delegates to it and then sets both. Every field has
 * a plain getter and setter with no validation.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.enums.edit.PenKitBrushType;

public class BrushMsgBodySp extends MessageBody {
    private PenKitBrushType mBrushType;
    private int mColor;
    private int mWidth;
    private int mStability;
    private int mPressure;

    public BrushMsgBodySp(PenKitBrushType brushType, int color, int width) {
        mBrushType = brushType;
        mColor = color;
        mWidth = width;
    }

    public PenKitBrushType getBrushType() {
        return mBrushType;
    }

    public int getColor() {
        return mColor;
    }

    public int getPressure() {
        return mPressure;
    }

    public int getStability() {
        return mStability;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setBrushType(PenKitBrushType brushType) {
        mBrushType = brushType;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setPressure(int pressure) {
        mPressure = pressure;
    }

    public void setStability(int stability) {
        mStability = stability;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Delegates first so the three shared fields are assigned in one place, then fills in the two
     * extra values.
     */
    public BrushMsgBodySp(PenKitBrushType brushType, int color, int width, int stability, int pressure) {
        this(brushType, color, width);
        mStability = stability;
        mPressure = pressure;
    }
}
