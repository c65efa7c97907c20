package com.huawei.hinote.padpresetnote;

/**
 *保存笔记回调接口
 */
public interface SavePadPresetNoteCallback {
    /**
     * 保存完成
     */
    void onSaveComplete();
}
