/*
 * Mutable holder for a view change: alpha, from and to coordinates, from, current and to scale,
 * and source and target bounds given as left, top, width and height. Callers fill it through the
 * setters and read it back through the getters. Nothing is computed here, and every field keeps
 * its Java default of 0 until it is set.
 */
package com.huawei.hinote.noteshelf.entity;

/**
 * 位置、缩放与透明度的变化信息
 *
 */
public class ChangeInfo {
    /**
     * A new instance reports alpha 0 and scale 0 until setAlpha and setScale are called.
     */
    private float alpha;
    private int toX;
    private int toY;
    /**
     * Kept apart from fromScale and toScale; getScale returns this field only.
     */
    private float scale;
    private float fromScale;
    private int fromX;
    private int fromY;
    private float toScale;
    /**
     * Source bounds, stored separately from the fromX and fromY coordinates.
     */
    private int sourceLeft;
    private int sourceTop;
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Target bounds, set independently of the toX and toY coordinates.
     */
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;

    public float getAlpha() {
        return alpha;
    }

    public int getToX() {
        return toX;
    }

    public int getToY() {
        return toY;
    }

    public float getScale() {
        return scale;
    }

    public int getFromX() {
        return fromX;
    }

    public int getFromY() {
        return fromY;
    }

    public float getFromScale() {
        return fromScale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setToScale(float toScale) {
        this.toScale = toScale;
    }

    public void setFromX(int fromX) {
        this.fromX = fromX;
    }

    public void setFromY(int fromY) {
        this.fromY = fromY;
    }

    public void setFromScale(float fromScale) {
        this.fromScale = fromScale;
    }

    public int getSourceLeft() {
        return sourceLeft;
    }

    public int getSourceTop() {
        return sourceTop;
    }

    public void setSourceLeft(int sourceLeft) {
        this.sourceLeft = sourceLeft;
    }

    public void setSourceTop(int sourceTop) {
        this.sourceTop = sourceTop;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public void setTargetLeft(int targetLeft) {
        this.targetLeft = targetLeft;
    }

    public void setTargetTop(int targetTop) {
        this.targetTop = targetTop;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }
}
