/*
 * Pairs an anchor path with the paths to insert after it; both getters return the stored
 * references as they are.
 */
package com.huawei.stylus.baseengine.paintview.path;

import com.huawei.stylus.baseengine.paintview.view.PathEntry;

import java.util.List;

/**
 * Paths to insert together after an anchor path.
 */
public class PathGroup {
    private PathEntry anchor;

    private List<PathEntry> entries;

    public PathEntry getAnchor() {
        return anchor;
    }

    public List<PathEntry> getEntries() {
        return entries;
    }
}
