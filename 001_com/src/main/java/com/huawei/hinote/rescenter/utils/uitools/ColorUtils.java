/*
 * Builds a color from another by replacing only its alpha byte.
 */
package com.huawei.hinote.rescenter.utils.uitools;

/**
 * ColorUtils
 */
public class ColorUtils {
    /**
     * 按比例设置颜色透明度
     *
     * @param color 颜色
     * @param ratio 不透明度 0-1
     * @return int
     */
    public static int applyAlpha(int color, float ratio) {
        // The ratio is clamped to 0..255: 0.5 rounds 127.5 to 128 (0x80), so 0xFF123456 becomes
        // 0x80123456, and 1.7 gives 255.
        int alpha = Math.max(0, Math.min(255, Math.round(ratio * 255)));
        return (color & 0x00FFFFFF) | alpha << 24;
    }
}
