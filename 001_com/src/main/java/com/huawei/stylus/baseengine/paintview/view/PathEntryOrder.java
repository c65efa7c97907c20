/*
 * A comparator that sorts paths by the top of their point bounds, then by the left. Bounds are
 * computed again on every comparison, and only paths with exactly the same top are ordered by
 * left.
 */
package com.huawei.stylus.baseengine.paintview.view;

import java.util.Comparator;

/**
 * The reading order of paths: from the top of the page down, and from left to right on one line.
 */
public final class PathEntryOrder {
    private PathEntryOrder() {
    }

    public static Comparator<PathEntry> comparator() {
        return (first, second) -> {
            int byTop = Float.compare(first.getBounds().top, second.getBounds().top);
            return byTop != 0 ? byTop : Float.compare(first.getBounds().left, second.getBounds().left);
        };
    }
}
