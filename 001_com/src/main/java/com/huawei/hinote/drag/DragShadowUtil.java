/*
 * Fits a drag shadow's size between a width limit and a minimum short side.
 */
package com.huawei.hinote.drag;

import android.util.Size;

/**
 * 拖动阴影尺寸: scales an image size, keeping its aspect ratio, so its width is at most maxWidth
 * and its shorter side at least minSize (the width bound wins where both cannot hold).
 */
public final class DragShadowUtil {
    private DragShadowUtil() {
    }

    /**
     * Returns null for an empty size.
     */
    public static Size scaleShadowSize(Size size, int maxWidth, int minSize) {
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        int shorter = Math.min(size.getWidth(), size.getHeight());
        // For example, 200 by 100 with maxWidth 300 and minSize 150 gives scale 1.5, then min(1.5,
        // 1.5), so 300 by 150; 1000 by 50 gives 3, then capped at 0.3, so 300 by 15.
        float scale = Math.max(1.0F, (float) minSize / shorter);
        scale = Math.min(scale, (float) maxWidth / size.getWidth());
        return new Size(Math.max(1, Math.round(size.getWidth() * scale)),
                Math.max(1, Math.round(size.getHeight() * scale)));
    }
}
