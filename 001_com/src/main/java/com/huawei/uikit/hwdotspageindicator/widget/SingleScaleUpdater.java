package com.huawei.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;

/**
 * An animator update listener that forwards the animated scale value of a single
 * dot to the update listener registered in the animation options.
 */
class SingleScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The animation that owns this listener.
     */
    final HwDotsPageIndicatorAnimation animation;

    /**
     * The options object providing the update listener.
     */
    final HwDotsPageIndicatorAnimation.Options options;

    /**
     * Flag passed through to the update listener.
     */
    final boolean forward;

    /**
     * The index of the dot whose scale is being animated.
     */
    final int dotIndex;

    SingleScaleUpdater(HwDotsPageIndicatorAnimation animation,
        HwDotsPageIndicatorAnimation.Options options, boolean forward, int dotIndex) {
        this.animation = animation;
        this.options = options;
        this.forward = forward;
        this.dotIndex = dotIndex;
    }

    /**
     * Callback invoked whenever the animation progress advances. The raw animated
     * value is passed to the update listener if present.
     *
     * @param animator The animator providing the current progress of the animation.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // Obtain the raw value emitted by the animator.
        float value = ((Float) animator.getAnimatedValue()).floatValue();

        // Notify the external update listener with the animated value.
        if (options.getUpdateListener() != null) {
            options.getUpdateListener().onSingleScaled(forward, dotIndex, value);
        }
    }
}
