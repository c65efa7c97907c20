package com.huawei.hinote.lock.callback;

/**
 * lock note callback interface
 */
public interface NoteLockCallBack {

    /**
     * lock note
     */
    void lockNote();

    /**
     * unlock note
     */
    void unLockNote();
}
