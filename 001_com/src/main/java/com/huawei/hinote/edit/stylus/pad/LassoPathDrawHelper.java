package com.huawei.hinote.edit.stylus.pad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.annotation.Keep;

import com.huawei.hinote.common.utils.Logger;

/**
 * Drives the phase property through an ObjectAnimator; getPhase and setPhase are kept because the
 * animator reaches them by reflection.
 */
public class LassoPathDrawHelper {
    private static final String TAG = "LassoPathDrawHelper";

    private ObjectAnimator animator;

    @Keep
    public float getPhase() {
        return phase;
    }

    @Keep
    public void setPhase(final float value) {
        this.phase = value;
    }

    private float phase;

    public void startAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        // Does nothing while animator is null, and replaces any earlier update listener rather
        // than adding to it.
        if (animator != null) {
            Logger.logInfoFormatted(TAG, "startAnimator");
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(listener);
            animator.start();
        }
    }
}
