/*
 * Keeps, for one horizontal band of a page, two lists of paths and a coverage count for each row.
 * add, remove and refresh keep the single-point paths, and insert, erase and update keep the paths
 * crossing the band; add and insert skip entries already held, judged by equals. getCounts counts
 * the rows again from the crossing list on every call, reusing one array until recycle or reset
 * drops it.
 */
package com.huawei.stylus.baseengine.paintview.view;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One horizontal band of a page in the path index: the single-point paths whose point lies in it,
 * the paths that cross it, and how many visible paths cover each of its rows.
 */
public class PathCell {
    private final int top;

    private final int height;

    private final List<PathEntry> points = new ArrayList<>();

    private final List<PathEntry> paths = new ArrayList<>();

    private int[] counts;

    /**
     * Only top and height are kept; rows are numbered from top, so row 0 is the page row equal to
     * top.
     */
    public PathCell(int index, int left, int top, int width, int height, PathInfoIndex pathInfoIndex, String tag) {
        this.top = top;
        this.height = height;
    }

    /** Adds single-point paths. */
    public void add(List<PathEntry> entries) {
        for (PathEntry entry : entries) {
            if (!points.contains(entry)) {
                points.add(entry);
            }
        }
    }

    /** Removes single-point paths. */
    public void remove(List<PathEntry> entries) {
        points.removeAll(entries);
    }

    /** Puts single-point paths in again, as they are now. */
    public void refresh(List<PathEntry> entries) {
        // Removing and then adding moves the given entries to the end, and also adds any that were
        // not yet present.
        points.removeAll(entries);
        points.addAll(entries);
    }

    /** Adds paths that cross the cell. */
    public void insert(List<PathEntry> entries) {
        for (PathEntry entry : entries) {
            if (!paths.contains(entry)) {
                paths.add(entry);
            }
        }
    }

    /** Removes paths that crossed the cell. */
    public void erase(List<PathEntry> entries) {
        paths.removeAll(entries);
    }

    /** Puts paths that cross the cell in again, as they are now. */
    public void update(List<PathEntry> entries) {
        // Like refresh, this moves the given entries to the end and adds those not yet held.
        paths.removeAll(entries);
        paths.addAll(entries);
    }

    public List<PathEntry> getPaths() {
        return paths;
    }

    public int getCount() {
        // Counts all crossing paths, including the invisible ones that getCounts skips.
        return paths.size();
    }

    /**
     * For each row of the cell, the number of visible paths (with their pen width) covering it.
     */
    public int[] getCounts() {
        // The array is made once and zeroed on each call, so the next call overwrites an array
        // already returned.
        if (counts == null) {
            counts = new int[height];
        }
        Arrays.fill(counts, 0);
        for (PathEntry entry : paths) {
            // Deleted paths and paths without points add nothing.
            if (!entry.isVisible() || entry.pointCount() == 0) {
                continue;
            }
            RectF bounds = entry.computeBounds(new RectF(), true);
            // Bounds include half the pen width and are clamped to the band. With top 100, height
            // 50 and bounds 90.4 to 120.2, rows 0 through 21 are counted; a path wholly outside
            // gives from greater than to and is counted nowhere.
            int from = Math.max(0, (int) Math.floor(bounds.top) - top);
            int to = Math.min(height - 1, (int) Math.ceil(bounds.bottom) - top);
            for (int row = from; row <= to; row++) {
                counts[row]++;
            }
        }
        return counts;
    }

    /** Frees the row counts; they are counted again when asked for. */
    public void recycle() {
        counts = null;
    }

    /** Empties the cell. */
    public void reset() {
        points.clear();
        paths.clear();
        counts = null;
    }

    /** Frees all the cell holds. */
    public void release() {
        reset();
    }
}
