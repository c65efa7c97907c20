/*
 * A mutable point with float coordinates and an int index. The shorter constructors chain to the
 * three-argument one, so the index defaults to 0 and the no-argument point sits at the origin.
 */
package com.huawei.graphicengine.api;

public class PointF {
    public float x;

    public float y;

    public int index;

    public PointF() {
        this(0, 0);
    }

    public PointF(float _x, float _y) {
        this(_x, _y, 0);
    }

    public PointF(float _x, float _y, int _index) {
        x = _x;
        y = _y;
        index = _index;
    }

    public int getIndex() {
        return index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointF{" +
                "x=" + x +
                ", y=" + y +
                ", index=" + index +
                '}';
    }
}
