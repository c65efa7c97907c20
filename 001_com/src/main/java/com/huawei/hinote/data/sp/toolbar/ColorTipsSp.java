/*
 * Keeps two "don't show again" flags for colour tips, one for low alpha and one for the same
 * colour, both defaulting to false. Values are cached at construction from the "color_tips" store,
 * and setters write through only when the value changes.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class ColorTipsSp {
    private static final SpUtils spUtils = SpUtils.newInstance();
    private boolean noTipsLowAlpha;
    private boolean notTipsSameColor;

    public ColorTipsSp() {
        notTipsSameColor = getQuery().getBooleanOrDefault("not_tips_same_color", false);
        noTipsLowAlpha = getQuery().getBooleanOrDefault("no_tips_low_alpha", false);
    }

    private SpEditor getEditor() {
        return spUtils.openEditor("color_tips");
    }

    private SpQuery getQuery() {
        return spUtils.openQuery("color_tips");
    }

    public boolean isNoTipsLowAlpha() {
        return noTipsLowAlpha;
    }

    public boolean isNotTipsSameColor() {
        return notTipsSameColor;
    }

    public void setNoTipsLowAlpha(boolean noTipsLowAlpha) {
        // An unchanged value writes nothing, so repeated calls with the same flag cause no storage
        // access.
        if (this.noTipsLowAlpha != noTipsLowAlpha) {
            this.noTipsLowAlpha = noTipsLowAlpha;
            getEditor().putBoolean("no_tips_low_alpha", this.noTipsLowAlpha);
        }
    }

    public void setNotTipsSameColor(boolean notTipsSameColor) {
        if (this.notTipsSameColor != notTipsSameColor) {
            this.notTipsSameColor = notTipsSameColor;
            getEditor().putBoolean("not_tips_same_color", this.notTipsSameColor);
        }
    }
}
