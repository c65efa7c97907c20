/*
 * Stores a path's points with a deleted flag; a path is visible while it is not deleted. Bounds
 * come from the points and can be widened by half the pen width, which is taken from the first
 * point's style. The path cells and the reading order both rely on these bounds.
 */
package com.huawei.stylus.baseengine.paintview.view;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One path of a document: its points, and whether it has been deleted.
 */
public class PathEntry {
    public final List<PathPoint> points = new ArrayList<>();

    public boolean deleted;

    public int pointCount() {
        return points.size();
    }

    public boolean isVisible() {
        return !deleted;
    }

    /**
     * Half the width of the pen of the path (width times page scale), 0 for a path without points.
     */
    public float getHalfWidth() {
        // Only the first point's style counts: width 4 at scale 1.5 gives 3. No points or no style
        // gives 0, so the bounds are not widened.
        if (points.isEmpty() || points.get(0).style == null) {
            return 0f;
        }
        PathStyle style = points.get(0).style;
        return style.getWidth() * style.getScale() / 2;
    }

    /**
     * The bounds of the points.
     */
    public RectF getBounds() {
        return computeBounds(new RectF(), false);
    }

    /**
     * Sets the given rectangle to the bounds of the points, grown by half the pen width when asked.
     */
    public RectF computeBounds(RectF bounds, boolean withWidth) {
        // The given rectangle is reset first, so it can be reused; with no points it stays all
        // zeros.
        bounds.setEmpty();
        for (int i = 0; i < points.size(); i++) {
            PathPoint point = points.get(i);
            if (i == 0) {
                // Starting from the first point keeps the origin out of the bounds, which union on
                // the zeroed rectangle would pull in.
                bounds.set(point.x, point.y, point.x, point.y);
            } else {
                bounds.union(point.x, point.y);
            }
        }
        if (withWidth) {
            float half = getHalfWidth();
            // A negative inset grows every side by half the width.
            bounds.inset(-half, -half);
        }
        return bounds;
    }
}
