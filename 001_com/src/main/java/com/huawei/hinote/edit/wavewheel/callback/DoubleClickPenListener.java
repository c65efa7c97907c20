package com.huawei.hinote.edit.wavewheel.callback;

/**
 * 双击笔切换画笔
 *
 */
public interface DoubleClickPenListener {
    /**
     *
     * 笔类型
     *
     * @param penType 笔类型
     */
    void onDoubleClick(int penType);
}
