/*
 * Stand-in for com.huawei.uikit.hwprogressbutton.widget.HwProgressButton (vendor UI kit the tree lacks): a
 * FrameLayout holding a horizontal progress bar with a percentage text centred over it.
 */
package com.huawei.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HwProgressButton extends FrameLayout {
    private final ProgressBar progressBar;

    private final PercentageTextView percentage;

    public HwProgressButton(Context context) {
        this(context, null);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        percentage = new PercentageTextView(context);
        percentage.setGravity(Gravity.CENTER);
        addView(percentage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public PercentageTextView getPercentage() {
        return percentage;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void incrementProgressBy(int diff) {
        progressBar.incrementProgressBy(diff);
    }

    /**
     * The text shown over the progress bar.
     */
    public static class PercentageTextView extends TextView {
        public PercentageTextView(Context context) {
            super(context);
        }

        /**
         * Sets the text size in scaled pixels.
         *
         * @param size text size
         */
        public void setAutoTextSize(float size) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
