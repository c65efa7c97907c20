package com.huawei.hinote.edit.preview;

/**
 * 超时的回调方法
 *
 */
public interface PreviewBitmapOvertimeCallback {
    /**
     * 超时
     */
    void onOvertime();
}
