/*
 * Keeps one process-wide flag, on by default, that any caller can read or change statically.
 */
package com.huawei.stylus.baseengine.compatible;

public class HighlightConfig {
    public static boolean showHighLight = true;

    public static boolean getShowHighLight() {
        return showHighLight;
    }

    /**
     * 设置是否展示高亮效果
     */
    public static void setShowHighLight(boolean showHighLight) {
        HighlightConfig.showHighLight = showHighLight;
    }
}
