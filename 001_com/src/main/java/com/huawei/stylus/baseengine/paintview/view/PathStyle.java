/*
 * Pen width and page scale of a point; PathEntry multiplies the two to get the drawn width.
 */
package com.huawei.stylus.baseengine.paintview.view;

/**
 * The pen a path point was drawn with: its width and the scale of the page it was drawn on.
 */
public class PathStyle {
    private float width;

    /**
     * Starts at 1, so a scale that was never set leaves the width unchanged.
     */
    private float scale = 1f;

    public float getWidth() {
        return width;
    }

    public float getScale() {
        return scale;
    }
}
