package com.huawei.hinote.edit.wavewheel.callback;

/**
 * 切换底色
 *
 */
public interface SwipeButtonListener {
    /**
     *  滑动
     *
     * @param rotation 旋转角度
     * @param highFrequencyDraw 是否允许绘制
     */
    void onSwipe(float rotation, boolean highFrequencyDraw);
}
