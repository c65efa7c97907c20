/*
 * Stores handwriting beautification settings under the store named by getSpName, using the query
 * and editor helpers of the base class. The settings are a collected type, the current colour and
 * a current info string.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.R;

/**
 * 美化
 */
public class BeautificationSp extends ToolBarBaseSp {
    private int currentBeautifyColor;

    public String getCollectBeautifyType() {
        return query().getStringOrDefault("collect_beautify_type", "");
    }

    public int getCurrentBeautifyColor() {
        // Reads storage on every call, falling back to a colour resource, and refreshes the cached
        // field that the setter compares against.
        currentBeautifyColor = query().getIntOrDefault("current_beautify_color", AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
        return currentBeautifyColor;
    }

    public String getCurrentBeautifyInfo() {
        return query().getString("current_beautify_info");
    }

    @Override
    protected String getSpName() {
        return "handwriting_beautification_sp";
    }

    public void setCollectBeautifyType(String collectBeautifyType) {
        editor().putString("collect_beautify_type", collectBeautifyType);
    }

    public void setCurrentBeautifyColor(int currentBeautifyColor) {
        // Writes only when the value differs from the last one read or set by this instance.
        if (this.currentBeautifyColor != currentBeautifyColor) {
            this.currentBeautifyColor = currentBeautifyColor;
            editor().putInt("current_beautify_color", this.currentBeautifyColor);
        }
    }

    public void setCurrentBeautifyInfo(String currentBeautifyInfo) {
        editor().putString("current_beautify_info", currentBeautifyInfo);
    }
}
