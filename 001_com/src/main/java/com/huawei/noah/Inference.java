/*
 * Fronts a native model loaded from the mspaint library together with a shared C++ runtime and an
 * OpenMP library. The constructor builds the model from several weight buffers and stores the
 * native handle in modelAddr. run passes that handle with the caller's inputs and returns the
 * resulting strokes, logging an error and returning null when the handle is 0. resetData swaps
 * data inside the existing model, and release frees it once and zeroes the handle.
 */
package com.huawei.noah;

import android.util.Log;

import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;

public final class Inference {
    static {
        // As in loadLibrary below, a failed load is only printed, so it surfaces later as an
        // UnsatisfiedLinkError on the first native call.
        loadLibrary("mspaint");
        loadLibrary("c++_shared");
        loadLibrary("omp");
    }

    /**
     * Holds 0 after a failed construction or after release(); it is public, so outside code can
     * also overwrite it.
     */
    public long modelAddr;

    private native long InferenceConstructor(int image_size, boolean residual, byte[] decppl_weight,
            byte[] shangda_deppl_weight, float[][] word2vec_weight, byte[] decoder_weights,
            byte[] imageweights, byte[] glyph_weights, byte[] recognition_weights, int[] shape,float[][][] score);

    private native ArrayList<Stroke> InferenceRun(long modelAddr,float[][] pre_input,
                    int[][] i2wChinese, int eos_id, double[][] last_points, float[][] i2wNoise,
            String[] pinyins, int[] recognition_inputs, double[][][][][] glyph_history_points_inputs,
            double[][][][] zhdhhw_history_points_inputs, double[][] recognition_history_points_inputs,
            double[][]  recognition_last_points,float[] spms);

    private native void InferenceDestructor(long modelAddr);

    private native void ResetYhzhpData(long modelAddr,byte[] allGlyphMixed, byte[] decppl_weight, byte[] shangda_deppl_weight);
    private static native float[][] ByteArrToFloat(byte[] fileData);

    public static void loadLibrary(String string) {
        try {
            System.loadLibrary(string);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public Inference(int image_size, boolean residual, byte[] decppl_weight, byte[] shangda_deppl_weight,
            float[][] word2vec_weight, byte[] decoder_weights, byte[] imageweights, byte[] glyph_weights,
            byte[] recognition_weights, int[] shape,float[][][] score) {
        this.modelAddr = InferenceConstructor(image_size, residual, decppl_weight, shangda_deppl_weight,
                word2vec_weight, decoder_weights, imageweights, glyph_weights, recognition_weights,
                shape,score);
    }

    public static float[][] toFloatMatrix(byte[] fileData) {
        return ByteArrToFloat(fileData);
    }

    public final ArrayList<Stroke> run(float[][] pre_input, int[][] i2wChinese, int eos_id, double[][] last_points, float[][] i2wNoise, String[] pinyins,
            int[] recognition_inputs, double[][][][][] glyph_history_points_inputs, double[][][][] zhdhhw_history_points_inputs,
            double[][] recognition_history_points_inputs, double[][] recognition_last_points,float[] spms) {
        // This branch is also taken after release() has zeroed the handle.
        if (0 == this.modelAddr) {
            Log.e("inference", "Run: this.modelAddr is 0");
            return null;
        }
        return InferenceRun(this.modelAddr,pre_input, i2wChinese, eos_id, last_points, i2wNoise, pinyins, recognition_inputs,
                glyph_history_points_inputs, zhdhhw_history_points_inputs, recognition_history_points_inputs,
                recognition_last_points,spms);
    }

    public final void release() {
        if (0 != this.modelAddr) {
            InferenceDestructor(this.modelAddr);
            // Zeroing makes a second release a no-op and makes later run calls return null.
            this.modelAddr = 0L;
        }
    }

    public final void resetData( byte[] allGlyphMixed, byte[] decppl_weight, byte[] shangda_deppl_weight) {
        // Unlike run, this passes modelAddr without a 0 check, so after release the native code
        // receives 0.
        ResetYhzhpData(modelAddr, allGlyphMixed,decppl_weight,shangda_deppl_weight);
    }
}
