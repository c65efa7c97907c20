/*
 * Maps an animation fraction onto a curve given as evenly spaced sample values, blending linearly
 * between the two samples around the input; subclasses supply the samples through the constructor.
 */
package com.huawei.uikit.animations.interpolator;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * Piecewise interpolator
 */
abstract class PiecewiseInterpolator implements Interpolator {
    private static final int MIN_VALUE_COUNT = 2;

    private final float[] values;

    private final float segmentLength;

    /**
     * PiecewiseInterpolator
     *
     * @param piecewiseValues piecewise value
     */
    PiecewiseInterpolator(@NonNull float[] piecewiseValues) {
        this.values = piecewiseValues;
        if (piecewiseValues.length > MIN_VALUE_COUNT - 1) {
            // With n samples there are n - 1 equal segments, so 3 samples give segments of width
            // 0.5.
            segmentLength = 1.0f / (piecewiseValues.length - 1);
        } else {
            segmentLength = 0.0f;
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs at or past either end return exactly 1 or 0, whatever the first and last samples
        // hold.
        if (Float.compare(input, 1.0f) >= 0) {
            return 1.0f;
        }
        if (Float.compare(input, 0.0f) <= 0) {
            return 0.0f;
        }
        if (values.length <= MIN_VALUE_COUNT - 1) {
            return values.length > 0 ? values[0] : 0.0f;
        }
        // Example with {0, 0.5, 1} and input 0.75: position 1, t 0.5, result 0.75; the min clamp
        // keeps position + 1 inside the array.
        int position = Math.min((int) (input * (values.length - 1)), values.length - MIN_VALUE_COUNT);
        float quantized = position;
        float t = Float.compare(segmentLength, 0.0f) == 0 ? 0.0f : (input - quantized * segmentLength) / segmentLength;
        return values[position] + t * (values[position + 1] - values[position]);
    }
}
