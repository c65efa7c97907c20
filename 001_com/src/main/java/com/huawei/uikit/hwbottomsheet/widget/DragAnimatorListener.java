/*
 * Finishes the indicator's return animation by zeroing the drag offsets, redrawing, and
 * re-checking hover, since the view has moved under a still pointer.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.Animator;

/**
 * Resets the indicator offsets when the back animation ends
 */
class DragAnimatorListener implements Animator.AnimatorListener {
    final HwDragImageView dragView;

    DragAnimatorListener(HwDragImageView dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dragView.offsetX = 0.0f;
        dragView.offsetY = 0.0f;
        dragView.checkHoverExit();
        dragView.invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        dragView.checkHoverExit();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
