package com.huawei.hinote.lock.observer;

/**
 * 上锁状态变化的回调接口.
 * <p>
 * 实现此接口的实例，将会在锁视图的状态发生变化时被回调
 */
public interface LockViewStateObserver {
    /**
     * 锁视图的状态变化时被回调
     *
     * @param isLocked 如果锁视图显示为上锁状态，为true，否则为false
     */
    void onLockStateChanged(boolean isLocked);
}
