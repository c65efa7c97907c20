/*
 * Mutable box with an origin, a width and a height, set field by field. getRectF converts it into
 * the left, top, right and bottom form of the graphics API.
 */
package com.huawei.hinote.search.model;

import android.graphics.RectF;

/**
 * 手写识别结果中字词的包围盒
 */
public class BoundingBox {
    private float xPos;

    private float yPos;

    private float width;

    private float height;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public RectF getRectF() {
        // Returns a new RectF on each call. For x 10, y 20, width 30 and height 5, the RectF is
        // (10, 20, 40, 25).
        return new RectF(xPos, yPos, xPos + width, yPos + height);
    }
}
