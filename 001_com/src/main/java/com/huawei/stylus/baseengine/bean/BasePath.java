/*
 * A mutable holder for one styled stroke path: its list of points, its bounding rectangle, a point
 * count and pen attributes (type, colour, width). CombinePath extends it.
 */
package com.huawei.stylus.baseengine.bean;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入到后处理，经过渲染策略，最终生成的带有style信息的笔迹路径信息
 *
 */
public class BasePath {
    /**
     * Starts empty and non-null, so add() works on a fresh instance; setBasePoint replaces the
     * list by reference.
     */
    private List<BasePoint> mBasePoint = new ArrayList<BasePoint>(0);// 笔迹设备实际点集合
    private RectF mRect;// 笔迹路径外接矩形

    /**
     * Kept separately from the list: add() and setBasePoint never update it, so it changes only
     * through setPointCount.
     */
    private int mPointCount; // 笔迹点数量
    private int mPenType; // 笔类型
    private int mPenColor; // 笔迹颜色
    private float mPenWidth; // 画笔宽度

    public BasePath() {

    }

    public void setPointCount(int mPointCount) {
        this.mPointCount = mPointCount;
    }

    public void setPenType(int mPenType) {
        this.mPenType = mPenType;
    }

    public void setPenColor(int mPenColor) {
        this.mPenColor = mPenColor;
    }

    public void setPenWidth(float mPenWidth) {
        this.mPenWidth = mPenWidth;
    }

    public void setContentRect(RectF mRect) {
        // Stores the caller's RectF itself, so later changes to that object show through
        // getContentRect.
        this.mRect = mRect;
    }

    public void setBasePoint(List<BasePoint> mBasePoint) {
        this.mBasePoint = mBasePoint;
    }

    public int getPointCount() {
        return mPointCount;
    }

    public int getPenType() {
        return mPenType;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public float getPenWidth() {
        return mPenWidth;
    }

    public RectF getContentRect() {
        return mRect;
    }

    public List<BasePoint> getBasePoint() {
        return mBasePoint;
    }

    public void add(BasePoint basePoint) {
        // Appends to whichever list is current, which after setBasePoint is the caller's own list.
        mBasePoint.add(basePoint);
    }
}
