package com.huawei.hinote.edit.wavewheel.callback;

/**
 * 隔空点击
 *
 */
public interface HoverClickListener {
    /**
     *
     * 悬空点击菜单
     *
     * @param cx x轴
     * @param cy y轴
     * @param percentage 百分比
     * @param animal 是否有动画
     * @param visible 是否可见
     */
    void onHoverClick(float cx, float cy, float percentage, boolean animal, boolean visible);
}
