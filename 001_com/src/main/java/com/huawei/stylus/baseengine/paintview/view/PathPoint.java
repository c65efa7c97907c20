/*
 * A position on the page with the style it was drawn in; PathEntry reads only the first point's
 * style.
 */
package com.huawei.stylus.baseengine.paintview.view;

/**
 * One point of a path, with the style it was drawn in.
 */
public class PathPoint {
    public float x;

    public float y;

    public PathStyle style;
}
