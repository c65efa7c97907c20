/*
 * Shrinks the indicator's drag offsets on each frame of the return animation by multiplying them
 * by the animated value, which runs from 1 to 0.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.ValueAnimator;

/**
 * Scales the drag offsets of the indicator down while the back animation runs
 */
class OffsetAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwDragImageView dragView;

    OffsetAnimationUpdateListener(HwDragImageView dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        if (!(animation.getAnimatedValue() instanceof Float)) {
            return;
        }
        float offsetFactor = (float) animation.getAnimatedValue();
        // Factors compound on already shrunk offsets: 10 with frames 0.5 then 0.25 gives 5 then
        // 1.25.
        dragView.offsetX = dragView.offsetX * offsetFactor;
        dragView.offsetY = dragView.offsetY * offsetFactor;
        dragView.invalidate();
    }
}
