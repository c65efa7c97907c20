/*
 * Draws an animated dashed stroke for a lasso selection path. initAnimator must run before
 * startAnimator, because start and cancel do nothing while no animator exists. The animator
 * repeatedly moves phase from 0 to 48. The caller's update listener is expected to redraw, and
 * createPaint then builds a dash effect from the current phase, so the dashes appear to crawl
 * along the path.
 */
package com.huawei.hinote.edit.lasso;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.EditSettings;

public class LassoPathDrawHelper {
    private ObjectAnimator animator;

    private Paint paint;

    private float phase;

    /**
     * ObjectAnimator finds this getter and setPhase by reflection from the "phase" property name,
     * so renaming either one stops the animation.
     */
    @Keep
    public float getPhase() {
        return phase;
    }

    @Keep
    public void setPhase(float phase) {
        this.phase = phase;
    }

    public void initAnimator() {
        if (animator == null) {
            // 48 is one full dash period (a 24 dash plus a 24 gap), so restarting at 0 lines up
            // seamlessly with the frame at 48.
            animator = ObjectAnimator.ofFloat(this, "phase", 0, 48);
            animator.setDuration(500);
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    public void startAnimator(ValueAnimator.AnimatorUpdateListener updateListener) {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
            animator.start();
        }
    }

    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public Paint createPaint(Context context) {
        // The Paint is built once and reused, but its color and dash effect are reset on every
        // call, so dark mode changes and the current phase are picked up each frame.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAlpha(204);
            paint.setStrokeWidth(4);
        }

        if (EditSettings.getInstance(context).isDarkMode()) {
            paint.setColor(context.getColor(R.color.lasso_select_path_color_dark));
        } else {
            paint.setColor(context.getColor(R.color.lasso_select_path_color_light));
        }

        paint.setPathEffect(new DashPathEffect(new float[]{24f, 24f}, phase));

        return paint;
    }
}
