/*
 * Wraps one non-null page of the current note for outline management; the page is fixed at
 * construction and only read afterwards.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 管理目录时携带当前笔记的page数据
 *
 */
public class ManageOutlineMessage {

    private final NotePageEntity page;

    public ManageOutlineMessage(@NonNull final NotePageEntity page) {
        this.page = page;
    }

    public NotePageEntity getPage() {
        return page;
    }
}
