/*
 * Mutable holder for one transform: a type code, a position, a rotation angle, a scale, and a
 * width and height. copy returns an independent instance with its own PointF, so moving the copy's
 * point leaves the original untouched.
 */
package com.huawei.hinote.edit.stylus.lasso;

import android.graphics.PointF;

/**
 * a class to save transform info.
 *
 */
public class TransformInfo {
    private int type;

    private PointF position;

    private float angle;

    private float scale;

    private float height;
    private float width;

    /**
     * get type.
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * get position.
     *
     * @return PointF
     */
    public PointF getPosition() {
        return position;
    }

    /**
     * get a copy.
     *
     * @return TransformInfo
     */
    public TransformInfo copy() {
        // position must be set before copy is called, because PointF.set reads the source's
        // coordinates.
        TransformInfo copy = new TransformInfo();
        copy.setType(type);

        PointF point = new PointF();
        point.set(position);

        copy.setPosition(point);
        copy.setHeight(height);
        copy.setWidth(width);
        copy.setAngle(angle);
        copy.setScale(scale);
        return copy;
    }

    /**
     * get angle.
     *
     * @return float
     */
    public float getAngle() {
        return angle;
    }

    /**
     * get scale.
     *
     * @return float
     */
    public float getScale() {
        return scale;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(PointF position) {
        // Stores the given reference itself, so later changes to the caller's PointF show up here,
        // unlike a point produced by copy.
        this.position = position;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
