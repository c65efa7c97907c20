/*
 * Holds two static helpers for decoding and page layout. One restricts bitmap decoding to sRGB on
 * displays without wide colour gamut; the other accepts a page ratio only if PageSize recognises
 * it.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import com.huawei.hinote.common.enums.PageSize;

/**
 * Template utils
 *
 **/
public class TemplateUtils {
    private TemplateUtils() {
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, Context context) {
        if (options == null || context == null) {
            return;
        }
        // On wide-gamut screens the options are left untouched, so decoding keeps whatever colour
        // space the options already had.
        if (!context.getResources().getConfiguration().isScreenWideColorGamut()) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public static boolean isValidPageSize(float pageSize) {
        return PageSize.fromRatio(pageSize) != null;
    }

    /**
     * Round border object
     *
     **/
    public static class RoundBorder {
    }
}
