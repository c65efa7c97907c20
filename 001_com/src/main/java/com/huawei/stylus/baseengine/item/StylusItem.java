package com.huawei.stylus.baseengine.item;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * StylusItem.
 */
public class StylusItem {
    /**
     * type.
     */
    public int type;
    /**
     * penType.
     */
    public int penType;
    /**
     * penColor.
     */
    public int penColor;
    /**
     * penWidth.
     */
    public float penWidth;
    /**
     * bounds.
     */
    public RectF bounds;
    /**
     * points.
     */
    public List<StylusPoint> points;

    /**
     * StylusItem.
     */
    public StylusItem() {
        // -1 marks fields not yet read or set; callers can tell unset values from real zeros.
        type = -1;
        penType = -1;
        penColor = -1;
        penWidth = -1;
        // The placeholder rectangle has all sides at -1, which is empty rather than null, so
        // getBounds never returns null unless setBounds is given null.
        bounds = new RectF(-1f, -1f, -1f, -1f);
        // Starts empty with no preallocated capacity; addPoint grows it.
        points = new ArrayList<StylusPoint>(0);
    }

    /**
     * getBounds.
     *
     * @return RectF the bounds
     */
    public RectF getBounds() {
        // Returns the stored rectangle itself, so changes by the caller change this item.
        return bounds;
    }

    /**
     * set PenWidth.
     *
     * @param width penWidth
     */
    public void setPenWidth(float width) {
        penWidth = width;
    }

    /**
     * set PenColor.
     *
     * @param color penColor
     */
    public void setPenColor(int color) {
        penColor = color;
    }

    /**
     * set Bounds.
     *
     * @param bound Bounds
     */
    public void setBounds(RectF bound) {
        // Stores the reference as given; later changes to the caller's rectangle show up here.
        bounds = bound;
    }

    /**
     * addPoint.
     *
     * @param point point
     */
    public void addPoint(StylusPoint point) {
        // Points keep the order they were added; nulls and duplicates are not rejected.
        points.add(point);
    }

    /**
     * getPenColor.
     *
     * @return penColor
     */
    public int getPenColor() {
        return penColor;
    }

    /**
     * setPenType.
     *
     * @param penTypeParam set pen type
     */
    public void setPenType(int penTypeParam) {
        penType = penTypeParam;
    }

    /**
     * getPenType.
     *
     * @return penType
     */
    public int getPenType() {
        return penType;
    }

    /**
     * setType.
     *
     * @param param setType
     */
    public void setType(int param) {
        type = param;
    }

    /**
     * getPenWidth.
     *
     * @return PenWidth
     */
    public float getPenWidth() {
        return penWidth;
    }

    /**
     * getType.
     *
     * @return type
     */
    public int getType() {
        return type;
    }
}
