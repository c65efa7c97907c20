/*
 * Holds the stored toolbar settings for one brush type: width, colour, stability, pressure
 * sensitivity and recent colours, each kept in a preference file chosen by that type. The
 * constructor picks the file, then reads each value with a fallback that depends on the type. The
 * inherited setters write single changes, while saveSettings rewrites all four numeric values at
 * once. The overridden defaultColorsJson gives the base class its recent-colour list when none has
 * been stored.
 */
package com.huawei.hinote.data.sp.toolbar;

import android.content.Context;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Persisted settings of a single brush type.
 */
public class PenSpSetting extends ToolBarBaseSp {
    // Default Brush
    private static final int[] penDefaultColors = {
        R.color.recent_color_default_1, R.color.recent_color_default_2, R.color.recent_color_default_3,
        R.color.recent_color_default_4, R.color.recent_color_default_5, R.color.recent_color_default_6};

    // Default color
    private static final int[] markerDefaultColors = {
        R.color.marker_recent_color_default_1, R.color.marker_recent_color_default_2,
        R.color.marker_recent_color_default_3, R.color.marker_recent_color_default_4,
        R.color.marker_recent_color_default_5, R.color.marker_recent_color_default_6};

    // Default color
    private static final int[] highlighterDefaultColors = {
        R.color.highlighter_recent_color_default_1, R.color.highlighter_recent_color_default_2,
        R.color.highlighter_recent_color_default_3, R.color.highlighter_recent_color_default_4,
        R.color.highlighter_recent_color_default_5, R.color.highlighter_recent_color_default_6};
    /**
     * Fixed at construction; it drives the file name, default width, default colour and default
     * palette.
     */
    private final PenKitBrushType brushType;
    private String spName;

    /**
     * Set the type of brush.
     *
     * @param type Brush type.
     */
    public PenSpSetting(PenKitBrushType type) {
        // Assigned first because defaultColorRes and defaultColorsJson read this field rather than
        // a parameter.
        brushType = type;
        // Must run before any query or loadCurrentColor call, since the base query() opens the
        // file named by getSpName(), which returns spName.
        initSpName(type);
        loadCurrentColor();
        width = query().getIntOrDefault("current_brush_width", defaultWidth(type));
        // Reads the colour key that loadCurrentColor already read, but with this type's fallback
        // colour, so with nothing stored a marker or highlighter starts in its own colour.
        color = query().getIntOrDefault("current_brush_color", AppGlobalContext.getApplication().getColor(defaultColorRes()));
        stability = query().getIntOrDefault("brush_stability", 10);
        // Calligraphy and beautified brushes default to a pressure sensitivity of 50; every other
        // type defaults to 100.
        int pressureSensitivityMax = type == PenKitBrushType.CHINESE_WRITING || type == PenKitBrushType.BEAUTY ? 50 : 100;
        pressureSensitivity = query().getIntOrDefault("brush_pressure_sensitivity", pressureSensitivityMax);
    }

    @Override
    protected String defaultColorsJson() {
        int[] defaultColors;
        if (brushType == PenKitBrushType.MARKER) {
            defaultColors = markerDefaultColors;
        } else if (brushType == PenKitBrushType.HIGHLIGHTER) {
            defaultColors = highlighterDefaultColors;
        } else {
            defaultColors = penDefaultColors;
        }
        // The six resource ids are turned into ARGB ints through the application context, then
        // written as a JSON array.
        Context context = AppGlobalContext.getApplication();
        return JSON.toJSONString(Arrays.stream(defaultColors)
                .boxed()
                .map(context::getColor).collect(Collectors.toList()));
    }

    private int defaultColorRes() {
        switch (brushType) {
            case MARKER:
                // On e-ink screens the marker starts black rather than in its usual palette
                // colour.
                return ScreenUtils.isEInkMode() ? R.color.ink_pen_color_black : R.color.marker_recent_color_default_4;
            case HIGHLIGHTER:
                return R.color.highlighter_recent_color_default_3;
            default:
                return R.color.recent_color_default_6;
        }
    }

    private int defaultWidth(PenKitBrushType type) {
        switch (type) {
            case PEN:
            case PENCIL:
            case TWOB:
            case BALLPOINT:
            case BEAUTY:
                return 4;
            case CHINESE_WRITING:
                return 6;
            // MARKER, HIGHLIGHTER and any type not listed above fall back to 16.
            default:
                return 16;
        }
    }

    private void initSpName(PenKitBrushType brushType) {
        switch (brushType) {
            case PEN:
                spName = "pen_brush_info_sp";
                break;
            case PENCIL:
                spName = "pencil_brush_info_sp";
                break;
            case BALLPOINT:
                spName = "ball_pen_brush_info_sp";
                break;
            case MARKER:
                spName = "tool_bar_marker_sp";
                break;
            case BEAUTY:
                spName = "tool_bar_beauty_sp";
                break;
            case CHINESE_WRITING:
                spName = "tool_bar_chinese_writing_sp";
                break;
            case TWOB:
                spName = "tool_bar_twob_sp";
                break;
            // HIGHLIGHTER and every unlisted type share the highlighter file.
            default:
                spName = "tool_bar_highlighter_sp";
                break;
        }
    }

    @Override
    protected String getSpName() {
        return spName;
    }

    /**
     * Save related Settings.
     */
    public void saveSettings() {
        // Writes all four values every time, unlike the inherited setters, which write only when a
        // value changes.
        editor().putInt("current_brush_width", this.width);
        editor().putInt("current_brush_color", this.color);
        editor().putInt("brush_stability", this.stability);
        editor().putInt("brush_pressure_sensitivity", this.pressureSensitivity);
    }
}
