/*
 * Mutable holder for the geometry and look of a moved element, used by undo and redo: rotation
 * angle, uniform and per-axis scale, colour, position, size, bounding rect, bitmap and an index.
 * It has no constructor, so every numeric field starts at zero and rect and bitmap start at null
 * until the matching setter runs. It stores values only and does not read or apply them.
 */
package com.huawei.hinote.edit.undoredo.snapshot;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 移动元素
 */
public class MoveSnapShot extends BaseSnapShot {
    private float angle;
    private float scale;
    private int color;
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * The setter keeps the caller's RectF reference itself, so later changes the caller makes to
     * that object show up in this snapshot.
     */
    private RectF rect;
    private float scaleX;

    private float scaleY;

    /**
     * Also kept by reference; the snapshot neither copies nor recycles it.
     */
    private Bitmap bitmap;
    /**
     * Plain int, set through setIndex; nothing here checks its range.
     */
    private int index;

    public float getAngle() {
        return angle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public float getScale() {
        return scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getIndex() {
        return index;
    }

    public RectF getRect() {
        return rect;
    }

    public int getWidth() {
        return width;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * Prints position, uniform scale, angle, width, both axis scales and colour for logging.
     */
    @Override
    public String toString() {
        return "MoveSnapShot{" +
            "posX=" + posX +
            ", posY=" + posY +
            ", scale=" + scale +
            ", angle=" + angle +
            ", width=" + width +
            ", scaleX=" + scaleX +
            ", scaleY=" + scaleY +
            ", color=" + color +
            '}';
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
