package com.huawei.hinote.lock.callback;

/**
 * unlock note
 */
public interface NoteUnlockCallBack {
    /**
     * unlock note
     */
    void unlockSuccess();
}
