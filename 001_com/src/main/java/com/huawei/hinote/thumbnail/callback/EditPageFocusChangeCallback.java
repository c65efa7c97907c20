package com.huawei.hinote.thumbnail.callback;

/**
 * 编辑页焦点变更回调
 *
 */
@FunctionalInterface
public interface EditPageFocusChangeCallback {
    /**
     * 切换PageView到指定缩略图页面
     * @param targetIndex 页码
     */
    void onPageFocusChanged(int targetIndex);
}
