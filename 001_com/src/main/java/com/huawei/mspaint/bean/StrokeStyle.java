/*
 * Stores one stroke's drawing settings, fixed at construction since there are no setters, and
 * exposes them as a positional list of untyped values.
 */
package com.huawei.mspaint.bean;

import java.util.ArrayList;
import java.util.List;

public class StrokeStyle {
    private int strokeType;
    private long startTime;
    private int penType;
    private float penWidth;
    private long penColor;
    private float rangeStart;
    private float rangeEnd;
    private boolean isAtBottom;
    private float stability;
    private float offsetJitterX;
    private float offsetJitterY;
    /**
     * Assigned straight from the constructor argument, so the caller and this object share one
     * array, and later edits to it show here.
     */
    private float[] interpParameters;

    public StrokeStyle(int strokeType, long startTime, int penType, float penWidth, long penColor,
                       float rangeStart, float rangeEnd, boolean isAtBottom, float stability,
                       float offsetJitterX, float offsetJitterY, float[] interpParameters) {
        this.strokeType = strokeType;
        this.startTime = startTime;
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.isAtBottom = isAtBottom;
        this.stability = stability;
        this.offsetJitterX = offsetJitterX;
        this.offsetJitterY = offsetJitterY;
        this.interpParameters = interpParameters;
    }

    /**
     * Returns a new twelve-element list in constructor order with primitives autoboxed, so ints
     * become Integer, longs Long, floats Float and the flag Boolean; the last entry is the float[]
     * array itself, not a list of its values.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(strokeType);
        list.add(startTime);
        list.add(penType);
        list.add(penWidth);
        list.add(penColor);
        list.add(rangeStart);
        list.add(rangeEnd);
        list.add(isAtBottom);
        list.add(stability);
        list.add(offsetJitterX);
        list.add(offsetJitterY);
        list.add(interpParameters);
        return list;
    }
}
