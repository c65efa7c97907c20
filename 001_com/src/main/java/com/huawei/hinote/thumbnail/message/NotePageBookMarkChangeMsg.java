/*
 * Carries a page entity whose bookmark state changed to the thumbnail part of a note. sendInNote
 * looks up the thumbnail manager registered under the given note key and, only when one exists,
 * calls its bookmark-changed handler with this message. Instances come from obtain, and the entity
 * can be swapped later through the setter.
 */
package com.huawei.hinote.thumbnail.message;

import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInNote;

public class NotePageBookMarkChangeMsg extends MessageBody implements ISendInNote {
    private NotePageEntity pageEntity;

    private NotePageBookMarkChangeMsg(NotePageEntity pageEntity) {
        this.pageEntity = pageEntity;
    }

    /**
     * Obtain
     *
     * @param pageEntity pageEntity
     * @return NotePageBookMarkChangeMsg
     */
    public static NotePageBookMarkChangeMsg obtain(NotePageEntity pageEntity) {
        return new NotePageBookMarkChangeMsg(pageEntity);
    }

    public NotePageEntity getPageEntity() {
        return pageEntity;
    }

    @Override
    public void sendInNote(String classKey) {
        PresenterHelper.getThumbnailManager(classKey).ifPresent(v -> v.onBookMarkChanged(this));
    }

    public void setPageEntity(NotePageEntity pageEntity) {
        this.pageEntity = pageEntity;
    }
}
