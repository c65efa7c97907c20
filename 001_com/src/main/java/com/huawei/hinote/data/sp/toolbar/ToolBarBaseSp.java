package com.huawei.hinote.data.sp.toolbar;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tool bar.
 */
public abstract class ToolBarBaseSp {
    /**
     * All subclasses share this helper; each opens its own file through getSpName().
     */
    private static final SpUtils sp = SpUtils.newInstance();
    /**
     * Brush thickness.
     */
    protected int width;
    /**
     * Brush stability.
     */
    protected int stability;
    /**
     * Brush pressure sensitivity.
     */
    protected int pressureSensitivity;
    /**
     * Color.
     */
    protected int color;
    /**
     * Written by setSvgColor as "current_svg_color", the key SvgColorSp loads at startup.
     */
    protected int svgColor;
    /**
     * svg Color transparency.
     */
    protected int svgColorAlpha;
    /**
     * Color pick mode.
     */
    protected String colorPickOperator;

    /**
     * Most recently used colors.
     */
    private List<Integer> recentColors = new ArrayList<>();

    /**
     * A null list is logged and ignored, so the cache and storage keep their old contents.
     */
    private void saveRecentColors(List<Integer> colorList) {
        if (colorList == null) {
            Logger.logError("ToolBarBaseSp",
                "saveRecentColorToSp recentColorList is null");
            return;
        }

        // Keeps the caller's list as the cache; getRecentColors hands out copies only.
        recentColors = colorList;

        // Stored as strings.
        editor().putString("recent_color_list_new",
                JSON.toJSONString(recentColors));
    }

    protected SpEditor editor() {
        return sp.openEditor(getSpName());
    }

    /**
     * Get brush transparency.
     *
     * @return Brush transparency.
     */
    public int getBrushAlpha() {
        return Color.alpha(getBrushColor());
    }

    public int getBrushColor() {
        return color;
    }

    /**
     * Get brush pressure sensitivity.
     *
     * @return Brush pressure sensitivity.
     */
    public int getPressureSensitivity() {
        return pressureSensitivity;
    }

    /**
     * Get brush stability.
     *
     * @return Brush stability.
     */
    public int getStability() {
        return stability;
    }

    /**
     * Get brush thickness.
     *
     * @return Brush thickness.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Obtain the color pick mode.
     *
     * @return Color pick mode.
     */
    public String getColorPickOperator() {
        return colorPickOperator;
    }

    /**
     * Six default colors as JSON; PenSpSetting overrides this per brush type.
     */
    protected String defaultColorsJson() {
        List<Integer> defaultColors = new ArrayList<>();
        Context context = AppGlobalContext.getApplication();
        defaultColors.add(context.getColor(R.color.recent_color_default_1));
        defaultColors.add(context.getColor(R.color.recent_color_default_2));
        defaultColors.add(context.getColor(R.color.recent_color_default_3));
        defaultColors.add(context.getColor(R.color.recent_color_default_4));
        defaultColors.add(context.getColor(R.color.recent_color_default_5));
        defaultColors.add(context.getColor(R.color.recent_color_default_6));
        return JSON.toJSONString(defaultColors);
    }

    /**
     * Gets the most recently used colors, migrating the legacy string set if present.
     *
     * @return List of recently used colors.
     */
    public List<Integer> getRecentColors() {
        // Only an empty cache triggers a load, so a stored empty list is reloaded on every call.
        if (recentColors.isEmpty()) {
            // The old format was an unordered string set; it is turned into the JSON list under
            // the new key and then removed, so this step runs once.
            if (query().hasKey("recent_color_list")) {
                Set<String> strSet = query().getStringSet(
                        "recent_color_list", new HashSet<>());
                if (!strSet.isEmpty()) {
                    // Each string must parse as an int; a bad entry throws NumberFormatException.
                    recentColors = strSet.stream().map(Integer::parseInt).collect(Collectors.toCollection(ArrayList::new));
                    editor().putString("recent_color_list_new",
                            JSON.toJSONString(recentColors));
                }
                // Removed even when the set was empty, so an empty old entry falls through to the
                // defaults on the next call.
                editor().remove("recent_color_list");
            } else {
                // With no stored list, the defaults are parsed but not saved until a color is
                // added.
                recentColors = JSONArray.parseArray(query().getStringOrDefault("recent_color_list_new", defaultColorsJson()), Integer.class);
            }
        }
        // Returns a copy so callers cannot change the cache without going through
        // saveRecentColors.
        return new ArrayList<>(recentColors);
    }

    protected void loadCurrentColor() {
        color = query().getIntOrDefault("current_brush_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
    }

    /**
     * Access to the stored preferences of this tool.
     *
     * @return Preference query.
     */
    protected SpQuery query() {
        return sp.openQuery(getSpName());
    }

    /**
     * Set the color and preserve alpha at the same time.
     *
     * @param color Color value.
     */
    public void setColorKeepAlpha(int color) {
        // Keeps the old alpha; how it is combined with the new color is up to
        // ColorUtils.withAlphaMin.
        int oldColor = getBrushColor();
        setBrushColor(ColorUtils.withAlphaMin(color, oldColor));
    }

    /**
     * Set the brush color.
     *
     * @param color Color value.
     */
    public void setBrushColor(int color) {
        Logger.logDebugFormatted("ToolBarBaseSp",
                "setCurrentBrushColor color:{0}", color);
        // Skips the write when the color is unchanged; the debug log still records each call.
        if (this.color != color) {
            this.color = color;
            editor().putInt("current_brush_color", this.color);
        }
    }

    /**
     * Set brush pressure sensitivity.
     *
     * @param pressureSensitivity Brush pressure sensitivity.
     */
    public void setPressureSensitivity(int pressureSensitivity) {
        if (this.pressureSensitivity != pressureSensitivity) {
            this.pressureSensitivity = pressureSensitivity;
            Logger.logDebugFormatted("ToolBarBaseSp",
                    "setCurrentBrushPressureSensitivity pressure:{0}", pressureSensitivity);
            editor().putInt("brush_pressure_sensitivity", this.pressureSensitivity);
        }
    }

    /**
     * Set brush stability.
     *
     * @param stability Brush stability.
     */
    public void setStability(int stability) {
        if (this.stability != stability) {
            this.stability = stability;
            Logger.logDebugFormatted("ToolBarBaseSp",
                    "setCurrentBrushStability stability:{0}", stability);
            editor().putInt("brush_stability", this.stability);
        }
    }

    /**
     * Set brush thickness.
     *
     * @param width Brush thickness.
     */
    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            Logger.logDebugFormatted("ToolBarBaseSp",
                    "setCurrentBrushWidth width:{0}", width);
            editor().putInt("current_brush_width", this.width);
        }
    }

    /**
     * Set the color pick mode.
     *
     * @param operator selected mode.
     */
    public void setColorPickOperator(String operator) {
        Logger.logDebugFormatted("ToolBarBaseSp",
                "setCurrentColorPicker operator:{0}", operator);
        // Null-safe compare; a null operator is written when the current one is not null.
        if (colorPickOperator == null
                || !colorPickOperator.equals(operator)) {
            colorPickOperator = operator;
            editor().putString("colorPick_current_operator", operator);
        }
    }

    /**
     * Set svg color and transparency.
     *
     * @param color Color value.
     * @param alpha Transparency.
     */
    public void setSvgColor(int color, int alpha) {
        Logger.logDebugFormatted("ToolBarBaseSp",
            "setCurrentSvgColor: color {0}, alpha {1}", color, alpha);
        // Color and alpha are compared and written separately, so changing one does not rewrite
        // the other.
        if (svgColor != color) {
            svgColor = color;
            editor().putInt("current_svg_color", svgColor);
        }
        if (svgColorAlpha != alpha) {
            svgColorAlpha = alpha;
            editor().putInt("current_svg_color_alpha", svgColorAlpha);
        }
    }

    /**
     * Add a new color to the list of recently used colors.
     *
     * @param color Color value.
     */
    public void addRecentColor(int color) {
        // Works on a copy; nothing changes in storage until saveRecentColors runs.
        List<Integer> colorList = getRecentColors();
        if (colorList.contains(color)) {
            // The boxed form is needed: remove(int) would remove by index, not by value.
            colorList.remove(Integer.valueOf(color));
            // A color already in the list moves to the front, so the list never holds duplicates.
            colorList.add(0, color);
            saveRecentColors(colorList);
        } else {
            // At most 16 entries: with a full list, the oldest (last) entry is dropped before the
            // new color goes in front.
            if (colorList.size() == 16) {
                colorList.remove(colorList.size() - 1);
            }
            colorList.add(0, color);
            saveRecentColors(colorList);
        }
    }

    /**
     * Each subclass returns its own file name; query() and editor() depend on it.
     */
    protected abstract String getSpName();

    /**
     * Set brush transparency, keeping the color.
     *
     * @param alpha Brush transparency, 0 to 255.
     */
    public void setBrushAlpha(int alpha) {
        int color = getBrushColor();
        setBrushColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
