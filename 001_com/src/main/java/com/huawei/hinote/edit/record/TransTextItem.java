/*
 * Mutable holder for a single create-time value, set through its setter.
 */
package com.huawei.hinote.edit.record;

public class TransTextItem {
    private long createTime;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
