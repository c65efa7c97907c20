package com.huawei.uikit.hwdotspageindicator.widget;

/**
 * A state listener that triggers a spring animation once the animation
 * progress surpasses a configured threshold. It decides the spring start and
 * target positions based on the drag direction and delegates the actual spring
 * startup to {@link HwDotsPageIndicator#startSpring}.
 */
class SpringBackStarter extends HwDotsPageIndicatorAnimation.AnimationStateListener {
    /** Indicator instance that hosts the spring logic and configuration. */
    final HwDotsPageIndicator indicator;

    /** Progress above which the spring is started. */
    final float threshold;

    /** Whether the drag direction is forward. */
    final boolean forward;

    /** Target position for a forward drag. */
    final float forwardTarget;

    /** Target position for a backward drag. */
    final float backwardTarget;

    SpringBackStarter(HwDotsPageIndicator indicator, float threshold, boolean forward,
        float forwardTarget, float backwardTarget) {
        this.indicator = indicator;
        this.threshold = threshold;
        this.forward = forward;
        this.forwardTarget = forwardTarget;
        this.backwardTarget = backwardTarget;
    }

    /**
     * Callback when the animation progress changes.
     *
     * @param progress Current animation progress.
     */
    @Override
    void onProgress(final float progress) {
        // Strict comparison, so a progress exactly equal to the threshold does not start the
        // spring; the running check keeps repeated progress callbacks from starting a second
        // spring.
        if (progress > threshold && !indicator.isSpringAnimationRunning()) {
            // The current animation is cancelled before the spring starts so the two never drive
            // the dots at the same time.
            indicator.mAnimator.cancel();
            boolean horizontal = indicator.mIsHorizontal;
            // A forward drag springs from the end edge of the content bounds and a backward drag
            // from the start edge; in RTL these edges are swapped by the options.
            float startLoc = forward ? indicator.mOptions.getEndX() : indicator.mOptions.getStartX();
            float targetLoc = forward ? forwardTarget : backwardTarget;
            DotIndicatorPanel panel = indicator;
            indicator.startSpring(horizontal, startLoc, targetLoc, panel.mSpringStiffness, panel.mSpringDamping);
        }
    }
}
