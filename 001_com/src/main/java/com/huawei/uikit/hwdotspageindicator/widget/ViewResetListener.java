package com.huawei.uikit.hwdotspageindicator.widget;

import android.view.View;

/**
 * An {@link HwDotsPageIndicatorAnimation.AnimationStateListener} that resets
 * a {@link View} through its owning panel when an animation starts and ends,
 * by invoking {@link DotIndicatorPanel#resetView} on both callbacks.
 */
class ViewResetListener extends HwDotsPageIndicatorAnimation.AnimationStateListener {
    // The panel that owns the view and provides reset logic.
    final DotIndicatorPanel owner;

    // The view to reset.
    final View view;

    ViewResetListener(DotIndicatorPanel owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    /**
     * Called when the animation starts; resets the view.
     */
    @Override
    void onStart() {
        // The view is reset at both start and end so it holds no leftover state while animating or
        // afterwards.
        owner.resetView(view);
    }

    /**
     * Called when the animation ends; resets the view.
     */
    @Override
    void onEnd() {
        owner.resetView(view);
    }
}
