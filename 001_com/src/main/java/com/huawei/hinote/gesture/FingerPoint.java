/*
 * Holds a mutable pair of float coordinates, set together by the constructor and read or changed
 * one at a time.
 */
package com.huawei.hinote.gesture;

/**
 * 手指按下时的坐标
 */
public class FingerPoint {
    private float x;

    private float y;

    public FingerPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
