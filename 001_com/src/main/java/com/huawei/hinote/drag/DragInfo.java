/*
 * Immutable record of one drop, passed to the DragService methods that build picture and
 * attachment elements.
 */
package com.huawei.hinote.drag;

import android.content.ClipData;

/**
 * A drop on a page: what was dropped, on which page, and where (x and y as the page reads them).
 */
public class DragInfo {
    private final ClipData clipData;
    /**
     * Compared with a drag's label so a page can tell its own content apart.
     */
    private final String pageId;
    private final float x;
    private final float y;

    public DragInfo(ClipData clipData, String pageId, float x, float y) {
        this.clipData = clipData;
        this.pageId = pageId;
        this.x = x;
        this.y = y;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public String getPageId() {
        return pageId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
