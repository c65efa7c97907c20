/*
 * Callback with one argument-free method signalling that recording should start.
 */
package com.huawei.hinote.edit.toolbar.hightool.callback;

public interface StartRecordCallback {
    /**
     * 开始录音
     */
    void onStartRecord();
}
