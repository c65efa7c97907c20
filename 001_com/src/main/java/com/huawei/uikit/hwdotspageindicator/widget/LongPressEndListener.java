package com.huawei.uikit.hwdotspageindicator.widget;

/**
 * An animation state listener used once a long-press or hot-zone move
 * animation has finished. When the animation completes it updates the
 * indicator's gesture state and notifies the matching external listener.
 * The {@code longPress} flag distinguishes whether the animation was triggered
 * by a long press or by a move in the hot zone.
 */
class LongPressEndListener extends HwDotsPageIndicatorAnimation.AnimationStateListener {
    // Indicator instance that will receive the state update callbacks.
    final HwDotsPageIndicator indicator;

    // Whether the completed animation originated from a long press gesture.
    final boolean longPress;

    LongPressEndListener(HwDotsPageIndicator indicator, boolean longPress) {
        this.indicator = indicator;
        this.longPress = longPress;
    }

    /**
     * Invoked when the animation ends.
     * Updates the gesture state, then notifies the long-press listener if the
     * gesture was a long press, otherwise the hot zone listener.
     */
    @Override
    void onEnd() {
        // The gesture helper is updated before the listeners run, so they see the new gesture
        // state.
        indicator.mGestureHelper.update(indicator.mGestureState);
        if (longPress && indicator.mLongPressListener != null) {
            // Only one of the two listeners is called per end, chosen by the longPress flag; both
            // receive the value 2.
            indicator.mLongPressListener.onLongPress(2);
        }
        if (!longPress && indicator.mHotZoneListener != null) {
            indicator.mHotZoneListener.onMoveInHotZone(2);
        }
    }
}
