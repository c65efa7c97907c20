/*
 * Carries one outline edit: note id, list position, title and content, all set once in the
 * constructor.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;

/**
 * 修改一条目录时携带的信息：笔记id、位置、标题和内容
 *
 */
public class ModifyOutlineMessage {

    String title;

    String content;

    String noteId;

    int position;

    /**
     * The constructor is package-private, so only classes in this package can create these
     * messages; the three strings are marked non-null.
     */
    ModifyOutlineMessage(@NonNull final String noteId, final int position,
        @NonNull final String title, @NonNull final String content) {
        this.noteId = noteId;
        this.position = position;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public String getNoteId() {
        return noteId;
    }
}
