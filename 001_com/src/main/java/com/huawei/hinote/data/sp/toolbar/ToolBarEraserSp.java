package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.enums.edit.EraserFuncType;

/**
 * Set up an eraser toolbar.
 */
public class ToolBarEraserSp extends ToolBarBaseSp {
    private static final String logTag = "ToolBarEraserSp";

    /**
     * The type of eraser is currently used.
     */
    private EraserFuncType eraserType;
    private float pressure;
    private BrushToolBarSp brushToolBar;

    /**
     * Constructs an eraser toolbar.
     */
    public ToolBarEraserSp(BrushToolBarSp brushToolBar) {
        eraserType = EraserFuncType.fromValue(
                query().getIntOrDefault("current_eraser_type", EraserFuncType.PIXEL.getValue())
        );
        // Eraser width defaults to 40, shared under the same key name that brushes use, but in the
        // eraser's own file.
        width = query().getIntOrDefault("current_brush_width", 40);
        this.brushToolBar = brushToolBar;
        // Both branches read the same key with a 0.5 default, so e-ink mode makes no difference
        // here.
        if (ScreenUtils.isEInkMode()) {
            pressure = query().getFloat("eraser_pressure", 0.5f);
        } else {
            pressure = query().getFloat("eraser_pressure", 0.5f);
        }
    }

    /**
     * Set the type of currently used eraser.
     *
     * @param type Eraser type.
     */
    public void setEraserType(EraserFuncType type) {
        // Skips the write when the type is unchanged; a null type logs a NullPointerException only
        // when it differs.
        if (eraserType != type) {
            eraserType = type;
            Logger.logDebugFormatted(logTag, "setCurrentEraserType type:{0}", type.getValue());
            editor().putInt("current_eraser_type", eraserType.getValue());
        }
    }

    /**
     * Always writes, even when the pressure is unchanged.
     */
    public void setPressure(float pressure) {
        this.pressure = pressure;
        editor().putFloat("eraser_pressure", pressure);
    }

    /**
     * Kept by the brush toolbar, not in this file; it does nothing when there is no toolbar.
     */
    public void setFollowBrush(boolean isFollow) {
        if (brushToolBar != null) {
            brushToolBar.setEraserFollowBrush(isFollow);
        }
    }

    public void setOnlyHighlighter(boolean isOnly) {
        editor().putBoolean("eraser_only_highlighter", isOnly);
    }

    /**
     * Gets the configuration file name of the tool bar.
     *
     * @return Configuration file of toolbar.
     */
    @Override
    protected String getSpName() {
        return "tool_bar_eraser_sp";
    }

    public EraserFuncType getEraserType() {
        return eraserType;
    }

    public float getPressure() {
        return pressure;
    }

    /**
     * isOnly Whether only delete highlighter.
     *
     * @return Whether only delete highlighter.
     */
    public boolean isOnlyHighlighter() {
        return query().getBooleanOrDefault("eraser_only_highlighter", false);
    }

    /**
     * Whether the thickness of the eraser is consistent with the pen.
     *
     * @return Whether the thickness of the eraser is consistent with the pen.
     */
    public boolean isFollowBrush() {
        // Defaults to true when there is no brush toolbar to ask.
        if (brushToolBar != null) {
            return brushToolBar.isEraserFollowBrush();
        }
        return true;
    }

    /**
     * Writes type, pressure and width even if unchanged; a null eraserType throws here.
     */
    public void saveSettings() {
        editor().putInt("current_eraser_type", this.eraserType.getValue());
        editor().putFloat("eraser_pressure", this.pressure);
        editor().putInt("current_brush_width", this.width);
    }
}
