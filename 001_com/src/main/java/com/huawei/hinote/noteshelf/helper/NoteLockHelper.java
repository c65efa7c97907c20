/*
 * Holds a single-method callback, unLockNote, used by note locking code.
 */
package com.huawei.hinote.noteshelf.helper;

/**
 * 笔记加锁
 */
public class NoteLockHelper {
    /**
     * 解锁回调
     */
    public interface UnlockCallback {
        void unLockNote();
    }
}
