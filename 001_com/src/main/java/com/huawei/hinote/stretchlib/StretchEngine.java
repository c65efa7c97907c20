/*
 * Loads the native stretchlib library once, when the class loads, and exposes one native
 * bitmap-stretching call.
 */
package com.huawei.hinote.stretchlib;

import android.graphics.Bitmap;

public class StretchEngine {
    static {
        System.loadLibrary("stretchlib");
    }

    public native Bitmap smartStretch(
            Bitmap bitmap, int stretchType,
            double[] widthDistribution, int widthDistribLen,
            double[] heightDistribution
    );
}
