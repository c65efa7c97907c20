/*
 * Holds one mutable locked flag, which stays false until setLocked is called.
 */
package com.huawei.hinote.lock.data;

/**
 * 设置加锁状态消息
 */
public class LockedStateMsg {
    private boolean locked;

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
