package com.huawei.hinote.edit.display;

import android.graphics.RectF;

/**
 * composite background image data ready callback
 *
 */
public interface CompositeBkgReadyCallback {
    /**
     * bitmap is create and background layer is composite enabled
     *
     * @param bitmapRectF bitmap rect
     */
    void onBkgReady(RectF bitmapRectF);
}
