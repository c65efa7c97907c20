/*
 * Helpers for view appearance: grey-scale mourning mode and its reversal through a saturation
 * colour filter, dp to pixel conversion, status bar height lookup, system bar colours and
 * rounded-corner clipping. The mourning methods share setViewSaturation, and setRoundCornerDp
 * converts to pixels before calling setRoundCorner.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.VersionCompare;

public class UiUtils {
    private UiUtils() {
    }

    /**
     * 关闭悼念模式
     *
     * @param view 需要取消黑白模式的控件
     */
    public static void clearMourningMode(View view) {
        // Saturation 1 leaves colours as drawn, undoing the 0 set by setViewMourningMode while
        // keeping the hardware layer.
        setViewSaturation(view, 1.0f);
    }

    /**
     * dpToPx
     *
     * @param dp dp
     * @return px
     */
    public static int dpToPx(float dp) {
        // Uses the system density rather than a context's and truncates, so 10 dp at density 2.75
        // gives 27 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 当前上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources localResources = context.getResources();
        if (localResources == null) {
            return 0;
        }
        // Looks up the framework's status bar dimension by name; a result of 0 means it is absent,
        // and 0 is returned.
        int statusBarId = localResources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            return localResources.getDimensionPixelSize(statusBarId);
        }
        return 0;
    }

    /**
     * 设置 RC 界面窗口效果
     *
     * @param context 当前上下文
     * @param window 当前window
     * @param windowColor 窗口颜色
     */
    public static void applyWindowTheme(Context context, Window window, int windowColor) {
        if (window == null) {
            Logger.warn("UiUtils", "setWindowTranslate window null");
            return;
        }
        View contentView = window.getDecorView();
        if (contentView == null) {
            Logger.warn("UiUtils", "setWindowTranslate view null");
            return;
        }
        int systemUISetting;
        // In dark mode the light-status-bar flag is left out so status icons stay light; both
        // branches let content draw under the status bar.
        if (DarkModeUtils.isDarkMode(context)) {
            systemUISetting = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            systemUISetting = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        contentView.setSystemUiVisibility(systemUISetting);
        window.setStatusBarColor(windowColor);
        window.setNavigationBarColor(windowColor);
    }

    /**
     * The colour filter is applied through a hardware layer, so it affects everything the view and
     * its children draw.
     */
    private static void setViewSaturation(View view, float saturationNum) {
        if (view == null) {
            Logger.warn("UiUtils", "setViewMourningMode view is null");
            return;
        }
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturationNum);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * 修改控件圆角
     *
     * @param view view
     * @param radius 圆角半径
     */
    public static void setRoundCorner(View view, int radius) {
        if (view == null) {
            return;
        }
        // On devices without outline support the view is left unchanged and no corners are
        // rounded.
        if (VersionCompare.isOutlineSupported()) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new RoundCornerOutlineProvider(radius));
        }
    }

    /**
     * 修改控件圆角
     *
     * @param view view
     * @param radiusDp 圆角半径（dp）
     */
    public static void setRoundCornerDp(View view, int radiusDp) {
        if (view == null) {
            return;
        }
        // Uses the view's own display density, so 8 dp at density 3.0 becomes a 24-pixel radius.
        float density = view.getResources().getDisplayMetrics().density;
        setRoundCorner(view, (int) (density * radiusDp));
    }

    /**
     * 设置悼念模式
     *
     * @param view 需要设置黑白模式的控件
     */
    public static void setViewMourningMode(View view) {
        setViewSaturation(view, 0.0f);
    }
}
