/*
 * Mutable holder for the outline node to delete; it starts null and is filled through setOutline.
 */
package com.huawei.hinote.thumbnail.outline;

import com.huawei.hinote.data.entity.NoteOutlineEntity;

/**
 * 删除一个目录节点需要携带的数据
 *
 */
public class DeleteOutlineMessage {

    NoteOutlineEntity outline;

    public NoteOutlineEntity getOutline() {
        return outline;
    }

    public void setOutline(final NoteOutlineEntity outline) {
        this.outline = outline;
    }
}
