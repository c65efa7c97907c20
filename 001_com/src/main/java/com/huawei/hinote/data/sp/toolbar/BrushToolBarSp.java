/*
 * Holds three brush toolbar switches: toolbar open, eraser pressure, and eraser follows brush.
 * They are read once from the "brush_tool_bar_sp" store at construction and kept in fields.
 * Getters return those fields, so they show only what was stored at construction plus this
 * instance's own changes. Each setter updates its field and writes to storage only when the value
 * actually changes.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class BrushToolBarSp {
    /**
     * Shared by all instances; the store is reopened by name for every read or write.
     */
    private static final SpUtils spUtils = SpUtils.newInstance();
    private boolean isBrushToolBarOpen;
    private boolean isEraserPressureOpen;
    private boolean isEraserFollowBrush;

    public BrushToolBarSp() {
        isBrushToolBarOpen = getQuery().getBooleanOrDefault("is_open_brush_tool_bar", false);
        // When nothing is stored, eraser pressure and follow-brush default to on and the toolbar
        // flag to off.
        isEraserPressureOpen = getQuery().getBooleanOrDefault("is_eraser_pressure_open", true);
        isEraserFollowBrush = getQuery().getBooleanOrDefault("is_eraser_follow_brush", true);
    }

    private SpEditor getEditor() {
        return spUtils.openEditor("brush_tool_bar_sp");
    }

    private SpQuery getQuery() {
        return spUtils.openQuery("brush_tool_bar_sp");
    }

    public boolean isBrushToolBarOpen() {
        return isBrushToolBarOpen;
    }

    public boolean isEraserPressureOpen() {
        return isEraserPressureOpen;
    }

    public void setBrushToolBarOpen(boolean isBrushToolBarOpen) {
        if (this.isBrushToolBarOpen != isBrushToolBarOpen) {
            this.isBrushToolBarOpen = isBrushToolBarOpen;
            getEditor().putBoolean("is_open_brush_tool_bar", this.isBrushToolBarOpen);
        }
    }

    public void setEraserPressureOpen(boolean isEraserPressureOpen) {
        if (this.isEraserPressureOpen != isEraserPressureOpen) {
            this.isEraserPressureOpen = isEraserPressureOpen;
            getEditor().putBoolean("is_eraser_pressure_open", this.isEraserPressureOpen);
        }
    }

    public boolean isEraserFollowBrush() {
        return isEraserFollowBrush;
    }

    public void setEraserFollowBrush(boolean isEraserFollowBrush) {
        if (this.isEraserFollowBrush != isEraserFollowBrush) {
            this.isEraserFollowBrush = isEraserFollowBrush;
            getEditor().putBoolean("is_eraser_follow_brush", this.isEraserFollowBrush);
        }
    }
}
