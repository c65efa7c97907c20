/*
 * View that draws a page's focus border as its background. The drawable is looked up in a static
 * table by the current dark-mode state and the page color. The constructor applies the default
 * page color, setPageColor swaps the drawable when the color changes, and setFocused shows or
 * hides the view.
 */
package com.huawei.hinote.edit.editor.pad.focusborder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.edit.base.PageColorUtil;

import java.util.HashMap;
import java.util.Map;

public class PageFocusBorder extends View {
    /**
     * The color last applied; setPageColor compares against it to skip repeat work.
     */
    private int pageColor;

    public PageFocusBorder(Context context) {
        this(context, null);
    }

    public PageFocusBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageFocusBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultBackground();
    }

    private Drawable getPageBorderDrawable(int pageColor) {
        // Dark mode is read on each call, so the drawable matches the theme at that moment.
        boolean darkMode = ThemeUtils.isDarkMode(getContext());
        int resId = DrawableResIdHolder.getDrawableResId(darkMode, pageColor);
        return AppCompatResources.getDrawable(getContext(), resId);
    }

    private void applyDefaultBackground() {
        // getPageColor(2) seeds both the stored color and the first drawable; the same call keys
        // an entry in each table.
        this.pageColor = PageColorUtil.getPageColor(2);
        applyBackground(getPageBorderDrawable(pageColor));
    }

    private void applyBackground(Drawable drawable) {
        setBackground(drawable);
    }

    public void setFocused(boolean focused) {
        // INVISIBLE rather than GONE keeps the border's layout space while the page is unfocused.
        int targetVisibility = focused ? View.VISIBLE : View.INVISIBLE;
        if (getVisibility() != targetVisibility) {
            setVisibility(targetVisibility);
        }
    }

    public void setPageColor(int pageColor) {
        // Equal colors return early even if dark mode changed since the last call, so the drawable
        // is not resolved again in that case.
        if (pageColor == this.pageColor) {
            return;
        }
        this.pageColor = pageColor;
        // The drawable is resolved on the calling thread; only setBackground is posted to the UI
        // thread.
        Drawable drawable = getPageBorderDrawable(pageColor);
        ThreadUtils.runOnUiThread(() -> this.applyBackground(drawable));
    }

    /**
     * Static lookup tables built once at class load, one per theme, mapping a page color value to
     * a border drawable id.
     */
    private static class DrawableResIdHolder {
        private static final Map<Integer, Integer> lightResIds = new HashMap<>();
        private static final Map<Integer, Integer> darkResIds = new HashMap<>();

        static {
            // getPageColor(2), (4) and (1) share page_focus_border_light_light while (3) gets
            // page_focus_border_light_dark; the dark table follows the same split.
            lightResIds.put(PageColorUtil.getPageColor(2), R.drawable.page_focus_border_light_light);
            lightResIds.put(PageColorUtil.getPageColor(4), R.drawable.page_focus_border_light_light);
            lightResIds.put(PageColorUtil.getPageColor(1), R.drawable.page_focus_border_light_light);
            lightResIds.put(PageColorUtil.getPageColor(3), R.drawable.page_focus_border_light_dark);

            darkResIds.put(PageColorUtil.getPageColor(2), R.drawable.page_focus_border_dark_light);
            darkResIds.put(PageColorUtil.getPageColor(4), R.drawable.page_focus_border_dark_light);
            darkResIds.put(PageColorUtil.getPageColor(1), R.drawable.page_focus_border_dark_light);
            darkResIds.put(PageColorUtil.getPageColor(3), R.drawable.page_focus_border_dark_dark);
        }

        static int getDrawableResId(boolean isDark, int pageColor) {
            return findDrawableResId(isDark, pageColor);
        }

        private static int findDrawableResId(boolean isDark, int pageColor) {
            Map<Integer, Integer> maps;
            if (isDark) {
                maps = darkResIds;
            } else {
                maps = lightResIds;
            }
            Integer resId = maps.get(pageColor);
            if (resId == null) {
                // Colors missing from the table fall back to the light-theme drawable, in dark
                // mode as well.
                return R.drawable.page_focus_border_light_light;
            }
            return resId;
        }
    }
}
