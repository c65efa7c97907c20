/*
 * Passes ViewPager2 scroll events to InfinityLooperHelper: it remembers the last scroll state,
 * asks for an edge correction on each scroll frame while the user drags, and checks the boundary
 * once scrolling goes idle.
 */
package com.huawei.hinote.rescenter.ui.common.infinity;

import androidx.viewpager2.widget.ViewPager2;

/**
 * InfinityLooperOnPageChangeCallback
 *
 */
public class InfinityLooperOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * The value -1 matches no ViewPager2 scroll state, so no drag-time correction runs until the
     * first state change arrives.
     */
    private int scrollState = -1;

    private final InfinityLooperHelper<?, ?> helper;

    InfinityLooperOnPageChangeCallback(InfinityLooperHelper<?, ?> helper) {
        this.helper = helper;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        scrollState = state;
        // 坐标修正通常发生在 SCROLL_STATE_IDLE
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            helper.checkBoundary();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // 在 SCROLL_STATE_DRAGGING 阶段修正无限循环坐标
        if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
            helper.handlePosition(position);
        }
    }
}
