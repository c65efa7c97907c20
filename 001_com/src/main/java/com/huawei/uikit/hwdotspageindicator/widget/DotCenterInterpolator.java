package com.huawei.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;

/**
 * An {@link ValueAnimator.AnimatorUpdateListener} that interpolates a batch
 * of dot center coordinates between two arrays based on an animator. On each
 * update the listener computes the intermediate positions for all dots using
 * the interpolator in {@link HwDotsPageIndicatorAnimation.Options} and then
 * notifies the update listener of those options, if any.
 */
class DotCenterInterpolator implements ValueAnimator.AnimatorUpdateListener {
    // Animation that owns this listener.
    final HwDotsPageIndicatorAnimation animation;

    // Configuration providing the interpolator and update listener.
    final HwDotsPageIndicatorAnimation.Options options;

    // Starting coordinates for all dots in the animation.
    final float[] startValues;

    // Ending coordinates for all dots in the animation.
    final float[] endValues;

    DotCenterInterpolator(HwDotsPageIndicatorAnimation animation, HwDotsPageIndicatorAnimation.Options options,
        float[] startValues, float[] endValues) {
        this.animation = animation;
        this.options = options;
        this.startValues = startValues;
        this.endValues = endValues;
    }

    /**
     * Called when the animator progress changes. Applies the interpolator to the
     * animated value and then calculates intermediate positions for all dots.
     * The resulting array is dispatched to the registered update listener
     * if available.
     *
     * @param animator Animator providing the current progress value.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // Retrieve the animated progress fraction.
        float value = ((Float) animator.getAnimatedValue()).floatValue();

        // Apply the interpolator from the options to the fraction.
        float fraction = options.getInterpolator().getInterpolation(value);

        // Prepare an array to hold the interpolated positions of all dots.
        float[] positions = new float[startValues.length];

        // Linearly interpolate each dot's coordinate between its start and end.
        for (int index = 0; index < startValues.length; ++index) {
            float start = startValues[index];
            // Fraction 0 gives the start, 1 the end; an overshooting interpolator can go past
            // either, e.g. start 10, end 20, fraction 1.2 gives 22.
            positions[index] = start + (endValues[index] - start) * fraction;
        }

        // Notify the external listener of the current dot positions.
        if (options.getUpdateListener() != null) {
            options.getUpdateListener().onDotCenterChanged(positions);
        }
    }
}
