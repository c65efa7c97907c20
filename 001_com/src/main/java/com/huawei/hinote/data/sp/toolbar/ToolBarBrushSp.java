package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Persists the toolbar's brush settings.
 */
public class ToolBarBrushSp {
    private static final SpUtils sp = SpUtils.newInstance();
    /**
     * Holds one setting per brush type; getSetting falls back to penSetting for any type not in
     * it.
     */
    private final Map<PenKitBrushType, PenSpSetting> brushSettings = new HashMap<>();
    private final PenSpSetting penSetting;
    private final PenSpSetting ballpointSetting;
    private final PenSpSetting pencilSetting;
    private final PenSpSetting markerSetting;
    private final PenSpSetting highlighterSetting;
    private final PenSpSetting beautySetting;
    private final PenSpSetting chineseWritingSetting;
    private final PenSpSetting twobSetting;
    /**
     * -1 means not loaded yet; the PEN sensitivity is read from storage once, then this cache is
     * used.
     */
    private int cachedPressureSensitivity = -1;
    private PenKitBrushType penType;
    private PenKitBrushType markerPenType;
    private PenKitBrushType pencilType;
    private int currentToolType;
    private boolean markerSelected;

    /**
     * Create a ToolBar.
     */
    public ToolBarBrushSp() {
        // Defaults to BALLPOINT when nothing is stored.
        int storedPenType = query("tool_bar_pen_brush_sp").getIntOrDefault("current_pen_type", PenKitBrushType.BALLPOINT.getValue());
        penType = PenKitBrushType.fromValue(storedPenType);
        // A stored PENCIL pen type is rewritten to BALLPOINT both in storage and in memory, since
        // pencils now have their own slot in pencilType.
        if (storedPenType == PenKitBrushType.PENCIL.getValue()) {
            sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pen_type", PenKitBrushType.BALLPOINT.getValue());
            penType = PenKitBrushType.BALLPOINT;
        }
        markerPenType = PenKitBrushType.fromValue(
                query("tool_bar_pen_brush_sp").getIntOrDefault("current_marker_pen_type", PenKitBrushType.MARKER.getValue()));
        pencilType = PenKitBrushType.fromValue(
                query("tool_bar_pen_brush_sp").getIntOrDefault("current_pencil_type", PenKitBrushType.PENCIL.getValue()));
        currentToolType = query("tool_bar_pen_brush_sp").getIntOrDefault("current_tool_type", 0);
        // Only 0 (common pen) and 11 (pencil) are restored; a stored 1 (marker) or any other value
        // goes back to 0 at startup.
        if (currentToolType != 0 && currentToolType != 11) {
            currentToolType = 0;
        }
        // Each PenSpSetting reads its own file right away, so building this object runs many
        // storage reads.
        penSetting = createSetting(PenKitBrushType.PEN);
        ballpointSetting = createSetting(PenKitBrushType.BALLPOINT);
        pencilSetting = createSetting(PenKitBrushType.PENCIL);
        markerSetting = createSetting(PenKitBrushType.MARKER);
        highlighterSetting = createSetting(PenKitBrushType.HIGHLIGHTER);
        beautySetting = createSetting(PenKitBrushType.BEAUTY);
        chineseWritingSetting = createSetting(PenKitBrushType.CHINESE_WRITING);
        twobSetting = createSetting(PenKitBrushType.TWOB);
        brushSettings.put(PenKitBrushType.BEAUTY, beautySetting);
        brushSettings.put(PenKitBrushType.CHINESE_WRITING, chineseWritingSetting);
        brushSettings.put(PenKitBrushType.TWOB, twobSetting);
        brushSettings.put(PenKitBrushType.BALLPOINT, ballpointSetting);
        brushSettings.put(PenKitBrushType.PEN, penSetting);
        brushSettings.put(PenKitBrushType.PENCIL, pencilSetting);
        brushSettings.put(PenKitBrushType.MARKER, markerSetting);
        brushSettings.put(PenKitBrushType.HIGHLIGHTER, highlighterSetting);
    }

    private PenSpSetting createSetting(PenKitBrushType type) {
        return new PenSpSetting(type);
    }

    private void persistSetting(PenSpSetting setting) {
        if (setting == null) {
            Logger.logWarnWithTag("ToolBarBrushSp", "persistPenSetting :: penSpSetting is null");
            return;
        }
        setting.saveSettings();
    }

    private SpQuery query(String name) {
        return sp.openQuery(name);
    }

    /**
     * Get the pressure sensitivity of a specified pen.
     *
     * @param type Specified brush type.
     * @return Pressure sensitivity.
     */
    public int getPressureSensitivity(PenKitBrushType type) {
        // PEN sensitivity lives in the shared "tool_bar_pen_brush_sp" file with a default of 100,
        // not in penSetting, so the two values can differ.
        if (type == PenKitBrushType.PEN) {
            if (cachedPressureSensitivity == -1) {
                cachedPressureSensitivity = sp.openQuery("tool_bar_pen_brush_sp").getIntOrDefault("brush_pressure_sensitivity", 100);
            }
            return cachedPressureSensitivity;
        } else {
            return getSetting(type).getPressureSensitivity();
        }
    }

    /**
     * Get the stability of the specified brush.
     *
     * @param type Specified brush type.
     * @return Stability of the specified brush.
     */
    public int getStability(PenKitBrushType type) {
        return getSetting(type).getStability();
    }

    /**
     * Get the type of marker brush to be used in the pen.
     *
     * @return type of marker brush.
     */
    public PenKitBrushType getMarkerPenType() {
        return markerPenType;
    }

    /**
     * Get the type of the currently used brush.
     *
     * @return brush type.
     */
    public PenKitBrushType getCurrentPenType() {
        PenKitBrushType type;
        // 1 picks the marker slot, 11 the pencil slot, and anything else the common pen.
        if (currentToolType == 1) {
            type = markerPenType;
        } else if (currentToolType == 11) {
            type = pencilType;
        } else {
            type = penType;
        }
        // markerSelected is only logged here; the type comes from currentToolType alone.
        Logger.logDebugFormatted("ToolBarBrushSp", "getCurrentPenType isMarker={0},type={1}", markerSelected, type);
        return type;
    }

    /**
     * Obtains the type of the common brush setting for the current pen.
     *
     * @return Brush type.
     */
    public PenKitBrushType getPenType() {
        return penType;
    }

    /**
     * Get the type of the pencil brush currently provided.
     *
     * @return brush type.
     */
    public PenKitBrushType getPencilType() {
        return pencilType;
    }

    /**
     * Get the type of tool being used.
     *
     * @return tool type.
     */
    public int getCurrentToolType() {
        return currentToolType;
    }

    /**
     * Obtain the configuration information of the specified brush.
     *
     * @param type Specified brush type.
     * @return Configuration information.
     */
    public PenSpSetting getSetting(PenKitBrushType type) {
        // A null type means the brush now in use.
        if (type == null) {
            return brushSettings.getOrDefault(getCurrentPenType(), penSetting);
        }
        return brushSettings.getOrDefault(type, penSetting);
    }

    /**
     * Obtain the stored straight highlight value.
     *
     * @return Straight highlight value, 0 by default.
     */
    public int getStraightHighlight() {
        return sp.openQuery("tool_bar_pen_brush_sp").getIntOrDefault("straight_highlight", 0);
    }

    /**
     * The configuration of all the paintbrushes are saved.
     */
    public void saveAll() {
        // Each put opens its own editor; whether these writes are batched depends on SpEditor.
        sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pen_type", penType.getValue());
        sp.openEditor("tool_bar_pen_brush_sp").putInt("current_marker_pen_type", markerPenType.getValue());
        sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pencil_type", pencilType.getValue());
        sp.openEditor("tool_bar_pen_brush_sp").putInt("current_tool_type", currentToolType);
        // Writes every brush's width, color, stability and sensitivity, even when nothing changed.
        brushSettings.values().forEach(this::persistSetting);
    }

    /**
     * Set the pressure sensitivity of a specified pen.
     *
     * @param type              Specified brush type.
     * @param pressureSensitive Pressure sensitivity.
     */
    public void setPressureSensitivity(PenKitBrushType type, int pressureSensitive) {
        // Must stay in step with getPressureSensitivity: PEN goes to the shared file and the
        // cache, other types to their own setting.
        if (type == PenKitBrushType.PEN) {
            cachedPressureSensitivity = pressureSensitive;
            sp.openEditor("tool_bar_pen_brush_sp")
                    .putInt("brush_pressure_sensitivity", pressureSensitive);
        } else {
            getSetting(type).setPressureSensitivity(pressureSensitive);
        }
    }

    /**
     * Sets the stability of the specified pen.
     *
     * @param type        Specified brush type.
     * @param newStability Current stability.
     */
    public void setStability(PenKitBrushType type, int newStability) {
        getSetting(type).setStability(newStability);
    }

    /**
     * Set the type of the currently used brush.
     *
     * @param brushType Brush type.
     */
    public void setCurrentPenType(PenKitBrushType brushType) {
        // A null type is logged and ignored, so the current selection stays as it was.
        if (brushType == null) {
            Logger.logError("ToolBarBrushSp", "setCurrentPenType :: penType is null");
            return;
        }
        Logger.logDebugFormatted("ToolBarBrushSp", "setCurrentPenType brushType:{0}", brushType);
        // Selecting a type also switches the tool slot and remembers the type for that slot, so
        // switching slots later brings it back.
        if (PenKitBrushType.BrushType.markerAndHighlighterTypes.contains(brushType)) {
            // Mark pen or highlighter.
            markerSelected = true;
            // This 1 is stored but is turned back into 0 at the next startup by the constructor
            // check.
            currentToolType = 1;
            markerPenType = brushType;
            sp.openEditor("tool_bar_pen_brush_sp").putInt("current_marker_pen_type", brushType.getValue());
        } else if (PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(brushType)){
            // Pencil or pencil 2B.
            markerSelected = false;
            currentToolType = 11;
            pencilType = brushType;
            sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pencil_type", brushType.getValue());
        } else {
            // Common paint brush.
            markerSelected = false;
            currentToolType = 0;
            penType = brushType;
            sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pen_type", brushType.getValue());
        }
    }

    public void setCurrentPencilType(PenKitBrushType brushType) {
        if (brushType == null) {
            Logger.logError("ToolBarBrushSp", "setCurrentPencilType :: penType is null");
            return;
        }
        Logger.logDebugFormatted("ToolBarBrushSp", "setCurrentPencilType brushType:{0}", brushType);
        // Any type outside the pencil group is silently ignored; unlike setCurrentPenType, this
        // does not change the tool type.
        if (PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(brushType)) {
            pencilType = brushType;
            sp.openEditor("tool_bar_pen_brush_sp").putInt("current_pencil_type", brushType.getValue());
        }
    }

    /**
     * Set the type of tool being used.
     *
     * @param toolType tool type.
     */
    public void setCurrentToolType(int toolType) {
        // Any int is accepted and stored; only 0 and 11 survive a restart.
        currentToolType = toolType;
        sp.openEditor("tool_bar_pen_brush_sp").putInt("current_tool_type", currentToolType);
    }

    /**
     * Set whether the marker is selected.
     *
     * @param isMarker Whether it is a pen marker.
     */
    public void setMarkerSelected(boolean isMarker) {
        // Not persisted; used only by the debug log in getCurrentPenType.
        markerSelected = isMarker;
    }

    /**
     * Set whether to highlight the pen to form a straight line.
     *
     * @param straightLine Whether it is straight.
     */
    public void setStraightHighlight(int straightLine) {
        sp.openEditor("tool_bar_pen_brush_sp").putInt("straight_highlight", straightLine);
    }
}
