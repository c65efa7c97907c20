/*
 * Holds a single-method callback, requestUnlock, used to ask for a note to be unlocked.
 */
package com.huawei.hinote.noteshelf.helper;

/**
 * 笔记解锁
 */
public class NoteUnlockHelper {
    /**
     * 解锁回调
     */
    public interface UnlockCallback {
        void requestUnlock();
    }
}
