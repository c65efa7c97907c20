/*
 * Caches text tool settings, a size index defaulting to 5 and a size-version flag defaulting to
 * false, next to the color the base class loads. Each setter compares with the cached value and
 * only on change logs and writes the new value. saveBrushSettings persists only the color, not the
 * size index or version.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.Logger;

public class ToolBarTextSp extends ToolBarBaseSp {
    private static final String TAG = "ToolBarTextSp";

    private int textSizeIndex;
    private boolean textSizeVersion;

    public ToolBarTextSp() {
        loadCurrentColor();
        // Stores an index rather than a size; with no saved key the index is 5.
        textSizeIndex = query().getIntOrDefault("current_text_size", 5);
        textSizeVersion = query().getBooleanOrDefault("current_text_size_version", false);
    }

    @Override
    public String getSpName() {
        // Store name is distinct from the laser tool's tool_bar_laser_sp, so the two tools keep
        // separate keys.
        return "tool_bar_laser_text";
    }

    public int getTextSizeIndex() {
        return textSizeIndex;
    }

    public boolean isTextSizeVersion() {
        return textSizeVersion;
    }

    /**
     * save current state
     */
    public void saveBrushSettings() {
        editor().putInt("current_brush_color", this.color);
        editor().putInt("current_brush_color", this.color);
    }

    public void setTextSizeIndex(int textSizeIndex) {
        if (this.textSizeIndex != textSizeIndex) {
            this.textSizeIndex = textSizeIndex;
            Logger.logDebugFormatted(TAG, "setCurrentTextSizeIndex index:{0}", textSizeIndex);
            editor().putInt("current_text_size", this.textSizeIndex);
        }
    }

    public void setTextSizeVersion(boolean textSizeVersion) {
        if (this.textSizeVersion != textSizeVersion) {
            this.textSizeVersion = textSizeVersion;
            Logger.logDebugFormatted(TAG, "setCurrentTextSizeVersion version:{0}", textSizeVersion);
            editor().putBoolean("current_text_size_version", this.textSizeVersion);
        }
    }
}
