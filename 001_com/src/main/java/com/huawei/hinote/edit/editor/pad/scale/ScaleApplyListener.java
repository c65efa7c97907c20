package com.huawei.hinote.edit.editor.pad.scale;

/**
 * 缩放应用监听器
 *
 */
public interface ScaleApplyListener {

    /**
     * 当缩放就绪时
     *
     * @param scale 实施缩放
     * @param isManual 是否为用户主动触发
     */
    void onScaleApplied(float scale, boolean isManual);

    /**
     * 当需要重置缩放时
     */
    void onScaleReset();
}
