/*
 * Converts between a note background style number and its color. resolvePageColor gives fixed
 * resource colors for styles 2 to 4, the saved custom color for 5, and white for every other
 * value. getPageColorType compares a color against the same resources to recover the style,
 * returning 5 for anything unmatched. getPageColor just delegates to resolvePageColor.
 */
package com.huawei.hinote.edit.base;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.sp.note.PaperColorSp;
import com.huawei.hmf.services.internal.ApplicationContext;

public class PageColorUtil {
    private PageColorUtil() {
    }

    /**
     * getPageColor
     *
     * @param style 笔记背景样式
     * @return 笔记背景色
     */
    public static int getPageColor(int style) {
        return resolvePageColor(style);
    }

    /**
     * getPageColorType
     *
     * @param color 页面颜色
     * @return 笔记背景样式
     */
    public static int getPageColorType(int color) {
        PaperColorSp.paperMoreColorQuery().getIntOrDefault("paper_current_color",
                AppGlobalContext.getApplication().getColor(com.huawei.hinote.edit.R.color.recent_color_default_6));
        // The round trip is not exact. Style 7 resolves to white, which maps back to 1, and a
        // style-5 custom color equal to a fixed resource color maps back to that fixed style
        // instead of 5.
        if (color == ApplicationContext.getContext().getResources()
                .getColor(R.color.note_background_color_mi, null)) {
            return 2;
        } else if (color == ApplicationContext.getContext().getResources()
                .getColor(R.color.note_background_color_dark, null)) {
            return 3;
        } else if (color == ApplicationContext.getContext().getResources()
                .getColor(R.color.note_background_color_soft_light, null)) {
            return 4;
        } else if (color == ApplicationContext.getContext().getResources()
                .getColor(R.color.note_background_color_white, null)) {
            return 1;
        } else {
            return 5;
        }
    }

    /**
     * resolvePageColor
     *
     * @param style 笔记背景样式
     * @return 笔记背景色
     */
    public static int resolvePageColor(int style) {
        switch (style) {
            case 2:
                return ApplicationContext.getContext().getResources().getColor(
                    R.color.note_background_color_mi, null);
            case 3:
                return ApplicationContext.getContext().getResources().getColor(
                    R.color.note_background_color_dark, null);
            case 4:
                return ApplicationContext.getContext().getResources().getColor(
                    R.color.note_background_color_soft_light, null);
            case 5:
                // Style 5 reads the saved paper_current_color preference, falling back to a
                // default resource color when none is stored.
                return PaperColorSp.paperMoreColorQuery()
                        .getIntOrDefault("paper_current_color",
                                AppGlobalContext.getApplication().getColor(
                                    com.huawei.hinote.edit.R.color.recent_color_default_6));
            default:
                return ApplicationContext.getContext().getResources().getColor(
                    R.color.note_background_color_white, null);
        }
    }
}
