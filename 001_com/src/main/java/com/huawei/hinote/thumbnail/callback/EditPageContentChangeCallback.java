package com.huawei.hinote.thumbnail.callback;

/**
 * 监听编辑界面内容变更
 */
public interface EditPageContentChangeCallback {
    /**
     * 笔记内容变更，刷新缩略图
     * @param operatePages 操作索引
     */
    void onPageContentChanged(int operatePages);

    /**
     * 页面内容被删除
     * @param currentPosition 操作索引
     */
    void onPageContentRemoved(int currentPosition);
}
