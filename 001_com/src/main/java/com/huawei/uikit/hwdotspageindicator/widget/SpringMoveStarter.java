package com.huawei.uikit.hwdotspageindicator.widget;

//
// An animation state listener that triggers a spring-based move animation
// once the progress of the current animation has reached a configured
// threshold. It decides the start position (forwards or backwards) according
// to the direction flag and then builds animation options including a damping
// value calculated from the spring damping and an index.
//
class SpringMoveStarter extends HwDotsPageIndicatorAnimation.AnimationStateListener {
    // Indicator instance responsible for starting and tracking spring moves.
    final HwDotsPageIndicator indicator;

    // Progress threshold at which the spring move should be initiated.
    final float threshold;

    // Whether the drag proceeds forward (affects start boundary selection).
    final boolean forward;

    // Index used to compute the effective damping in the generated options.
    final int dampingIndex;

    // Target position of the spring move.
    final float targetLoc;

    // Listener forwarded into the animation options to receive state callbacks.
    final HwDotsPageIndicatorAnimation.AnimationStateListener stateListener;

    SpringMoveStarter(HwDotsPageIndicator indicator, float threshold, boolean forward,
        int dampingIndex, float targetLoc, HwDotsPageIndicatorAnimation.AnimationStateListener stateListener) {
        this.indicator = indicator;
        this.threshold = threshold;
        this.forward = forward;
        this.dampingIndex = dampingIndex;
        this.targetLoc = targetLoc;
        this.stateListener = stateListener;
    }

    /**
     * Called when the animation progress changes.
     * If the progress reaches the threshold and no spring animation is currently running,
     * builds animation options and starts a new spring move.
     *
     * @param progress Current animation progress.
     */
    @Override
    void onProgress(final float progress) {
        // Unlike the spring-back starter this uses >=, so a progress equal to the threshold
        // already starts the move.
        if (progress >= threshold && !indicator.isSpringAnimationRunning()) {
            // The running animation is cancelled first so the new move does not overlap it.
            indicator.mAnimator.cancel();
            float startLoc = forward ? indicator.mOptions.getEndX() : indicator.mOptions.getStartX();
            HwDotsPageIndicatorAnimation.Options.Builder builder = new HwDotsPageIndicatorAnimation.Options.Builder();
            // Damping is derived per index rather than taken directly, so moves with different
            // indices settle differently.
            float damping = DampingCalculator.calculateDamping(indicator.mSpringDamping, dampingIndex);
            HwDotsPageIndicatorAnimation.Options options = builder.setStartLoc(startLoc).setTargetLoc(targetLoc)
                .setStiffness(indicator.mSpringStiffness).setDamping(damping).setUpdateListener(indicator)
                .setStateListener(stateListener).create();
            // The indicator itself is the update listener, and the forwarded state listener
            // receives this move's start and end callbacks.
            indicator.mAnimator.start(indicator.mIsHorizontal, options);
        }

    }
}
