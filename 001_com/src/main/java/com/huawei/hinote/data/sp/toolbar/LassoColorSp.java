/*
 * Lasso colour settings in "lasso_color_sp": the base class loads the colour, and the width
 * defaults to 4.
 */
package com.huawei.hinote.data.sp.toolbar;

public class LassoColorSp extends ToolBarBaseSp {
    public LassoColorSp() {
        loadCurrentColor();
        width = query().getIntOrDefault("current_brush_width", 4);
    }

    @Override
    public String getSpName() {
        return "lasso_color_sp";
    }
}
