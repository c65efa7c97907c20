/*
 * Holds one recognized character's position as x, y, width and height in millimetres, plus string
 * tags and a row number, and turns it into Android rectangles. obtainRect scales each edge from
 * millimetres to pixels through mmToPx, while obtainRectF returns the same edges unscaled, in the
 * stored units.
 */
package com.galnolia.common.bean;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * 功能：识别结果，字符的识别坐标
 */

public class BoundingBox implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes Java deserialization of
     * earlier streams fail.
     */
    private static final long serialVersionUID = -5468799758138031232L;
    private String idss = "";
    private String id;
    private float x;
    private float y;
    private float width;
    private float height;
    private int rownum;
    private String lang = "";

    /**
     * Divides by 25.4 to get inches, then multiplies by the system display's xdpi; e.g. 10 mm at
     * xdpi 320 gives 10 / 25.4 * 320 = 125.98.
     */
    public static float mmToPx(double value) {
        return (float) (value / 25.4) * Resources.getSystem().getDisplayMetrics().xdpi;
    }

    public float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIdss() {
        return idss;
    }

    public String getLang() {
        return lang;
    }

    public int getRownum() {
        return rownum;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Each edge is converted and truncated on its own, so x = 10, width = 5 at xdpi 320 gives left
     * 125 and right 188, a width of 63 px.
     */
    public Rect obtainRect() {
        int left = (int) mmToPx(x);
        int top = (int) mmToPx(y);
        int right = (int) mmToPx(x + width);
        int bottom = (int) mmToPx(y + height);
        return new Rect(left, top, right, bottom);
    }

    public RectF obtainRectF() {
        float left = x;
        float top = y;
        float right = x + width;
        float bottom = y + height;
        return new RectF(left, top, right, bottom);
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdss(String idss) {
        this.idss = idss;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "BoundingBox{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
