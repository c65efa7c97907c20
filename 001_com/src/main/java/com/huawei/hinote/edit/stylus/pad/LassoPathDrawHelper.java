package com.huawei.hinote.edit.stylus.pad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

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
        // The animator is made on the first start: one dash period (24 on plus 24 off) every
        // 500 ms, repeated without end, so each restart lands on the same pattern.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "phase", 0, 48);
            animator.setDuration(500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        // Replaces any earlier update listener rather than adding to it.
        if (animator != null) {
            Logger.logInfoFormatted(TAG, "startAnimator");
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(listener);
            animator.start();
        }
    }
}
