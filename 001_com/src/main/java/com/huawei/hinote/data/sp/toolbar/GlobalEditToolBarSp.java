/*
 * Writes tool settings straight into the named stores that the per-tool settings classes read,
 * without going through those classes. It also reads two flags from the brush toolbar store. Each
 * method opens its store by name on every call and keeps no state of its own, so one shared
 * instance from getInstance serves all callers. resetDefaultBrushInfo restores the factory width
 * and colour for every pen type, plus the eraser width and the laser colour.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 全局保存工具条数据
 */
public class GlobalEditToolBarSp {

    private GlobalEditToolBarSp() {
    }

    /**
     * The class has no instance fields, so all state lives in the stores reached through this
     * shared helper.
     */
    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * 单例模式返回实例
     *
     * @return GlobalEditToolBarSp
     */
    public static GlobalEditToolBarSp getInstance() {
        // The holder class is initialised on first access, which the JVM does exactly once even
        // with several threads, so the instance is created lazily without locking.
        return SingletonHolder.getInstance();
    }

    public int getEraserVersion() {
        SpQuery spQuery = spUtils.openQuery("brush_tool_bar_sp");
        // A missing key reads as 0.
        return spQuery.getIntOrDefault("eraser_version", 0);
    }

    public boolean isFirstCollectedBrush() {
        SpQuery spQuery = spUtils.openQuery("brush_tool_bar_sp");
        // Defaults to true until setFirstCollectedBrush stores false.
        return spQuery.getBooleanOrDefault("is_first_collected_brush", true);
    }

    public void resetDefaultBrushInfo() {
        // Pen, pencil, ball pen and one-stroke widths reset to 4, marker and highlighter to 16,
        // and the eraser to 40. Colours come from resource values, with separate defaults for
        // marker and highlighter. The eraser type and pressure are left unchanged.
        spUtils.openEditor("pen_brush_info_sp").putInt("current_brush_width", 4);
        spUtils.openEditor("pen_brush_info_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
        spUtils.openEditor("pencil_brush_info_sp").putInt("current_brush_width", 4);
        spUtils.openEditor("pencil_brush_info_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
        spUtils.openEditor("ball_pen_brush_info_sp").putInt("current_brush_width", 4);
        spUtils.openEditor("ball_pen_brush_info_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
        spUtils.openEditor("tool_bar_marker_sp").putInt("current_brush_width", 16);
        spUtils.openEditor("tool_bar_marker_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.marker_recent_color_default_3));
        spUtils.openEditor("tool_bar_highlighter_sp").putInt("current_brush_width", 16);
        spUtils.openEditor("tool_bar_highlighter_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.highlighter_recent_color_default_3));
        spUtils.openEditor("tool_bar_eraser_sp").putInt("current_brush_width", 40);
        spUtils.openEditor("tool_bar_one_stroke_sp").putInt("current_brush_width", 4);
        spUtils.openEditor("tool_bar_one_stroke_sp").putInt("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
        // The laser stores the enum's int value, not a colour.
        spUtils.openEditor("tool_bar_laser_sp").putInt("current_color_type", LaserColorType.RED.getValue());
    }

    public void setBallPenBrushColor(int color) {
        spUtils.openEditor("ball_pen_brush_info_sp").putInt("current_brush_color", color);
    }

    public void setBallPenBrushWidth(int width) {
        spUtils.openEditor("ball_pen_brush_info_sp").putInt("current_brush_width", width);
    }

    public void setEraserPressure(float pressure) {
        // Stored as a float in the eraser store, unlike the int widths.
        spUtils.openEditor("tool_bar_eraser_sp").putFloat("eraser_pressure", pressure);
    }

    public void setEraserVersion(int version) {
        spUtils.openEditor("brush_tool_bar_sp").putInt("eraser_version", version);
    }

    public void setFirstCollectedBrush(boolean isFirstCollectedBrush) {
        spUtils.openEditor("brush_tool_bar_sp").putBoolean("is_first_collected_brush", isFirstCollectedBrush);
    }

    public void setMarkerBrushColor(int color) {
        spUtils.openEditor("tool_bar_marker_sp").putInt("current_brush_color", color);
    }

    public void setMarkerBrushWidth(int width) {
        spUtils.openEditor("tool_bar_marker_sp").putInt("current_brush_width", width);
    }

    public void setPenBrushColor(int color) {
        spUtils.openEditor("pen_brush_info_sp").putInt("current_brush_color", color);
    }

    public void setPenBrushWidth(int width) {
        spUtils.openEditor("pen_brush_info_sp").putInt("current_brush_width", width);
    }

    public void setPencilBrushColor(int color) {
        spUtils.openEditor("pencil_brush_info_sp").putInt("current_brush_color", color);
    }

    public void setPencilBrushWidth(int width) {
        spUtils.openEditor("pencil_brush_info_sp").putInt("current_brush_width", width);
    }

    public void setEraserType(EraserFuncType type) {
        // Stored as the enum's int value, so renumbering the enum changes the meaning of saved
        // data.
        spUtils.openEditor("tool_bar_eraser_sp").putInt("current_eraser_type", type.getValue());
    }

    public void setEraserBrushWidth(int width) {
        spUtils.openEditor("tool_bar_eraser_sp").putInt("current_brush_width", width);
    }

    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, on the first getInstance call.
         */
        private static final GlobalEditToolBarSp instance = new GlobalEditToolBarSp();

        static GlobalEditToolBarSp getInstance() {
            return instance;
        }
    }
}
