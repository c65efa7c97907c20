/*
 * Reports whether the default locale lays text out right to left, such as Arabic or Hebrew,
 * regardless of any view's own direction.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class DensityUtils {
    private DensityUtils() {
    }

    /**
     * 判断当前是否是右向左布局
     *
     * @return 是否是右向左布局
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
