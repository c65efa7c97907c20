/*
 * Quintic ease-out curve (input - 1)^5 + 1: input 0 gives 0, 0.5 gives 0.96875 and 1 gives 1, so
 * most of the movement happens early.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.view.animation.Interpolator;

/**
 * the DragInterpolator for interpolator
 */
class DragInterpolator implements Interpolator {
    final HwViewDragHelper helper;

    DragInterpolator(HwViewDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public float getInterpolation(float input) {
        input = input - 1.0f;
        return input * input * input * input * input + 1.0f;
    }
}
