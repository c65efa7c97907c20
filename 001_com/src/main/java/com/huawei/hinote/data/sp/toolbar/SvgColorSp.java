/*
 * Keeps the SVG drawing colour in its own preference file and loads it once at construction.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.R;

/**
 * svg Color.
 */
public class SvgColorSp extends ToolBarBaseSp {
    public SvgColorSp() {
        svgColor = query().getIntOrDefault("current_svg_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
    }

    /**
     * This fixed name sends every base-class read and write to this store.
     */
    @Override
    public String getSpName() {
        return "svg_color_sp";
    }
}
