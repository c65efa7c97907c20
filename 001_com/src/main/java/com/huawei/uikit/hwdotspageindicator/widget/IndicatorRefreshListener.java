package com.huawei.uikit.hwdotspageindicator.widget;

/**
 * An animation state listener that refreshes the indicator once an animation
 * ends, if the {@code refresh} flag given at construction time is set.
 */
class IndicatorRefreshListener extends HwDotsPageIndicatorAnimation.AnimationStateListener {
    // The indicator to refresh after the animation.
    final HwDotsPageIndicator indicator;

    // Whether to refresh the indicator when the animation completes.
    final boolean refresh;

    IndicatorRefreshListener(HwDotsPageIndicator indicator, boolean refresh) {
        this.indicator = indicator;
        this.refresh = refresh;
    }

    /**
     * Called when the animation ends.
     * Refreshes the indicator if requested.
     */
    @Override
    void onEnd() {
        // With refresh false this listener does nothing on end.
        if (refresh) {
            indicator.refreshDots();
        }
    }
}
