package com.huawei.hinote.thumbnail.callback;

/**
 * 缩略图拖拽Event，拖拽间距、完成动画
 */
public interface ThumbnailLeftBarDragCallback {
    /**
     * 执行关闭逻辑
     * @param dragDistances 拖拽距离
     */
    void finishDrag(int dragDistances);

    /**
     * 恢复
     * @param dragDistances 左侧栏恢复的宽度
     */
    void restoreDrag(int dragDistances);

    /**
     * 拖拽距离
     * @param dragDistances 当前距离
     * @param isLayoutRtl 为true时重置平移
     */
    void onDragDistance(int dragDistances, boolean isLayoutRtl);

    /**
     * 拖拽开始
     */
    void onStart();
}
