/*
 * Wraps a native model from the parse_inkml library that turns a set of strokes and a page width
 * and height into a float array. The handle is private: the constructor creates it, run uses it or
 * returns null when it is 0, and destroy frees it once. finalize calls destroy as a fallback when
 * the object is garbage-collected without an explicit destroy.
 */
package com.huawei.noah;

import android.util.Log;

public class ParseInference {

    private long modelAddr;

    private static void loadLibrary(String libName, boolean quiet) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            // When quiet is true, load failures are silently dropped; both static calls pass
            // false.
            if (!quiet) {
                e.printStackTrace();
            }
        }

    }

    private native long InferenceConstructor(int imageSize, boolean residual, byte[] weights, double[] lastPoints, double[] means, double[] importants, double[] bookkeeper);

    private native float[] InferenceRun(long modelAddr, double[][][] strokes, float pwidth, float pheight);

    private native void InferenceDestructor(long modelAddr);

    static {
        loadLibrary("armadillo", false);
        loadLibrary("parse_inkml", false);
    }

    public ParseInference(int image_size, boolean residual, byte[] recognition_weights, double[] recognition_last_points, double[] recognition_means, double[] recognition_importants, double[] recognition_bookkeeper) {
        this.modelAddr = this.InferenceConstructor(image_size, residual, recognition_weights, recognition_last_points, recognition_means, recognition_importants, recognition_bookkeeper);
    }

    public float[] run(double[][][] strokes, float pwidth, float pheight) {
        if (0L != this.modelAddr) {
            return this.InferenceRun(this.modelAddr, strokes, pwidth, pheight);
        } else {
            Log.e("inference", "Run: this.modelAddr is 0");
            return null;
        }
    }

    /**
     * Being synchronized makes the check, free and zeroing atomic among destroy callers, so two
     * destroy calls cannot free the same handle twice.
     */
    public synchronized void destroy() {
        if (0L != this.modelAddr) {
            this.InferenceDestructor(this.modelAddr);
            this.modelAddr = 0L;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs destroy before the superclass cleanup; the finally block ensures super.finalize
            // is reached even if destroy throws.
            destroy();
        } finally {
            super.finalize();
        }
    }

}
