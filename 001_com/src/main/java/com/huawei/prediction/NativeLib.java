/*
 * Declares the JNI entry points of the "prediction" library, which loads once when the class
 * initializes; HwPredictionEntry calls them to create, use and release its native predictor.
 */
package com.huawei.prediction;

import android.view.MotionEvent;

public class NativeLib {
    /*
     * Load the native prediction library.
     */
    static {
        System.loadLibrary("prediction");
    }

    public static native void allocateNativeObject(final HwPredictionEntry entry);
    public static native void releaseNativeEntry(final long entry);
    public static native float[] getPredictPoint(final HwPredictionEntry entry, final MotionEvent event, long[] timestamps);
    public static native void initialize(final boolean isDebug);
}
