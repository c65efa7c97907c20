/*
 * Holds one-stroke brush settings: a color loaded through the base class and a width defaulting to
 * 4, which saveBrushSettings writes back together. The pause flag has no cached field and is read
 * from or written to the store on each call, defaulting to true.
 */
package com.huawei.hinote.data.sp.toolbar;

/**
 * Class for Tool Bar One Stroke SharedPreferences
 *
 */
public class ToolBarOneStrokeSp extends ToolBarBaseSp {
    public ToolBarOneStrokeSp() {
        loadCurrentColor();
        width = query().getIntOrDefault("current_brush_width", 4);
    }

    @Override
    public String getSpName() {
        return "tool_bar_one_stroke_sp";
    }

    public boolean isOneStrokePause() {
        return query().getBooleanOrDefault("one_stroke_pause", true);
    }

    /**
     * save current state
     */
    public void saveBrushSettings() {
        editor().putInt("current_brush_width", width);
        editor().putInt("current_brush_color", color);
    }

    public void setOneStrokePause(boolean isOneStrokePause) {
        editor().putBoolean("one_stroke_pause", isOneStrokePause);
    }
}
