/*
 * Captures twelve settings for one stroke and flattens them into a list through toList, the only
 * place the private fields are read.
 */
package com.huawei.associate.bean;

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
     * Stored by reference in the constructor, not copied, so later edits to the caller's array
     * show up here and in every list that toList builds.
     */
    private float[] interpParameters;

    public StrokeStyle(int strokeType, long startTime, int penType, float penWidth, long penColor, float rangeStart, float rangeEnd, boolean isAtBottom, float stability, float offsetJitterX, float offsetJitterY, float[] interpParameters) {
        this.strokeType = strokeType;
        this.startTime = startTime;
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.isAtBottom = isAtBottom;
        this.interpParameters = interpParameters;
        this.stability = stability;
        this.offsetJitterX = offsetJitterX;
        this.offsetJitterY = offsetJitterY;
    }

    /**
     * Yields twelve elements in field declaration order. The last element is the float[] itself,
     * not its values spread out, so the list for a stroke with three interpolation values still
     * has size 12.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(this.strokeType);
        list.add(this.startTime);
        list.add(this.penType);
        list.add(this.penWidth);
        list.add(this.penColor);
        list.add(this.rangeStart);
        list.add(this.rangeEnd);
        list.add(this.isAtBottom);
        list.add(this.stability);
        list.add(this.offsetJitterX);
        list.add(this.offsetJitterY);
        list.add(this.interpParameters);
        return list;
    }

}
