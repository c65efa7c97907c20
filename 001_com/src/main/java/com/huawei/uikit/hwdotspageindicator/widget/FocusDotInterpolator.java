package com.huawei.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;

/**
 * An {@link ValueAnimator.AnimatorUpdateListener} that interpolates the position of a
 * focused dot between two values. It applies the interpolator from the supplied
 * {@link HwDotsPageIndicatorAnimation.Options} to map the animator progress onto
 * the starting and target locations, passes the animated value to
 * {@link HwDotsPageIndicatorAnimation#updateFocusDot}, and then dispatches the
 * interpolated position to any registered callback.
 */
class FocusDotInterpolator implements ValueAnimator.AnimatorUpdateListener {
    // Animation that owns this listener.
    final HwDotsPageIndicatorAnimation animation;

    // Configuration providing the interpolator and update listener.
    final HwDotsPageIndicatorAnimation.Options options;

    // Starting position of the focus dot.
    final float startLoc;

    // Ending position of the focus dot.
    final float targetLoc;

    FocusDotInterpolator(HwDotsPageIndicatorAnimation animation, HwDotsPageIndicatorAnimation.Options options,
        float startLoc, float targetLoc) {
        this.animation = animation;
        this.options = options;
        this.startLoc = startLoc;
        this.targetLoc = targetLoc;
    }

    /**
     * Callback when the animator progress changes. Computes an interpolated
     * location between {@link #startLoc} and {@link #targetLoc} using the
     * interpolator supplied in the options. It then hands the animated value
     * to the animation and notifies the update listener with the new location.
     *
     * @param animator Animator providing the current progress value.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        // Obtain the interpolated progress based on the configured interpolator.
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        // The interpolated fraction is used only for the location; the animation receives the raw
        // value below.
        float fraction = options.getInterpolator().getInterpolation(value);

        // Compute the new focus dot location from the interpolated progress.
        float location = startLoc + (targetLoc - startLoc) * fraction;

        // Hand the raw animated value to the animation.
        animation.updateFocusDot(animator, value);

        // Notify the update listener if provided.
        if (options.getUpdateListener() != null) {
            // The first argument is always false from this listener.
            options.getUpdateListener().onFocusDotChanged(false, location);
        }
    }
}
