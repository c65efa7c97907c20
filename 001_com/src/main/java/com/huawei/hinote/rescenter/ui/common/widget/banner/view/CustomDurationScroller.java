/*
 * Scroller that multiplies the duration of each scroll it starts by a settable factor, 1 by
 * default, so a caller can lengthen chosen scrolls.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义ViewPager滑动速度
 */
public class CustomDurationScroller extends Scroller {
    private double mScrollDurationFactor = 1;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollDurationFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With a factor of 5, a 250 ms request runs for 1250 ms; the product is truncated to int.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollDurationFactor));
    }
}
