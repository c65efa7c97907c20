package com.huawei.hinote.edit.wavewheel.callback;

/**
 *  pick color listener
 *
 */
public interface PickColorClickListener {
    /**
     * 设置颜色
     *
     * @param color 颜色
     * @param isPick 是否为取色
     */
    void onColorSelected(int color, boolean isPick);

    /**
     * 选中面板
     *
     */

    void onBack();
}
