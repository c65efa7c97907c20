/*
 * Immutable notice naming the id of the outline node whose data changed; the id must be non-null.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;

/**
 * 目录数据产生变化的时候发送的消息
 *
 */
public class OutlineDataChangedMessage {
    private final String outlineId;

    public OutlineDataChangedMessage(@NonNull final String outlineId) {
        this.outlineId = outlineId;
    }

    public String getOutlineId() {
        return outlineId;
    }
}
