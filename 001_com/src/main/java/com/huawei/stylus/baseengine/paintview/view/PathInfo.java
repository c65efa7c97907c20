/*
 * Holds one drawn path's pen samples and pen settings, and apart from them the entries that the
 * path cells sort, with the page ratio and scale. Validity and content bounds come from the
 * samples only, never from the entries.
 */
package com.huawei.stylus.baseengine.paintview.view;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of a page as the path view keeps them: each drawn path with its pen (type, width,
 * colour) and its pen samples, and the entries the path index sorts into cells, with the ratio and
 * scale of the page.
 */
public class PathInfo {
    /**
     * Public and mutable; isValid and getContentRect read it directly.
     */
    public final List<RenderPoint> renderPoints = new ArrayList<>();

    private final List<PathEntry> entries = new ArrayList<>();

    private int penType;

    private float penWidth;

    private int penColor;

    /**
     * Ratio and scale both start at 1.
     */
    private float ratio = 1f;

    private int scale = 1;

    /**
     * A path is kept only when it has a pen sample.
     */
    public boolean isValid() {
        return !renderPoints.isEmpty();
    }

    /**
     * The bounds of the pen samples.
     */
    public RectF getContentRect() {
        // Bounds of the sample positions only, without the pen width; with no samples the
        // rectangle is all zeros.
        RectF rect = new RectF();
        for (int i = 0; i < renderPoints.size(); i++) {
            RenderPoint point = renderPoints.get(i);
            if (i == 0) {
                // Starting from the first sample keeps the origin out of the bounds.
                rect.set(point.getX(), point.getY(), point.getX(), point.getY());
            } else {
                rect.union(point.getX(), point.getY());
            }
        }
        return rect;
    }

    public int getPenType() {
        return penType;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public int getPenColor() {
        return penColor;
    }

    public List<PathEntry> getEntries() {
        return entries;
    }

    public float getRatio() {
        return ratio;
    }

    public int getScale() {
        return scale;
    }
}
