/*
 * Converts between dp and px, capping the scale factor at baseDensity, which is computed once from
 * CommonUtils.getDisplayDensity() divided by 160. Each conversion reads the context's display
 * density and uses whichever is smaller, that density or baseDensity. With a null context it uses
 * baseDensity alone. getDimen is separate: it resolves a dimension resource to pixels.
 */
package com.huawei.hinote.common.utils.resource;

import android.content.Context;

import androidx.annotation.DimenRes;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;

/**
 * dp与px换算工具类，换算时使用的密度不超过设备默认密度
 */
public class DimenUtils {

    /**
     * Computed once at class load. For example, 480 from getDisplayDensity gives 3.0.
     */
    public static final float baseDensity = CommonUtils.getDisplayDensity() / 160.0f;

    private DimenUtils() {
    }

    /**
     * dipToFloatPx
     *
     * @param context  context
     * @param dipValue dp值
     * @return float px值
     */
    public static float dipToFloatPx(Context context, float dipValue) {
        if (context == null) {
            Logger.logError("DimenUtils", "dipToFloatPx: context is null");
            return dipValue * baseDensity;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The cap applies to higher densities. With a context density of 3.5 and a baseDensity of
        // 3.0, 10dp gives 30px, not 35px.
        if (scale > baseDensity) {
            return dipValue * baseDensity;
        }
        return dipValue * scale;
    }

    /**
     * dipToPx
     *
     * @param context  context
     * @param dipValue dp值
     * @return int px值
     */
    public static int dipToPx(Context context, float dipValue) {
        if (context == null) {
            Logger.logError("DimenUtils", "dipToPx: context is null");
            return dipToPxWithBase(dipValue);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale > baseDensity) {
            return dipToPxWithBase(dipValue);
        }
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel. For
        // example, 10dp at a density of 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dipValue * scale + 0.5f);
    }

    private static int dipToPxWithBase(float dipValue){
        return (int) (dipValue * baseDensity + 0.5f);
    }

    /**
     * getDimen
     *
     * @param context context
     * @param resId   dimen资源id
     * @return int 像素值，context为null时返回resId
     */
    public static int getDimen(Context context, @DimenRes int resId) {
        if (context == null) {
            Logger.logError("DimenUtils", "getDimen: context is null");
            // The fallback is the resource ID itself, not a pixel size, so callers can't tell it
            // apart from a real dimension.
            return resId;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * pxToDip
     *
     * @param context context
     * @param pxValue px值
     * @return int dp值
     */
    public static int pxToDip(Context context, int pxValue) {
        if (context == null) {
            Logger.logError("DimenUtils", "pxToDip: context is null");
            return (int) (pxValue / baseDensity + 0.5f);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale > baseDensity) {
            // The same cap in reverse: 30px at a baseDensity of 3.0 gives 10dp.
            return (int) (pxValue / baseDensity + 0.5f);
        }
        return (int) (pxValue / scale + 0.5f);
    }
}
