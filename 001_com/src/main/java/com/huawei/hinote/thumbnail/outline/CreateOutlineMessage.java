/*
 * Carries what an outline-creation request needs: a required title, a type and an optional
 * associated page id fixed at construction, plus a page, an existing outline node and a list
 * position set afterwards through setters. The fields are package-visible, so classes in this
 * package can read them directly.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 创建目录时携带的信息
 *
 */
public class CreateOutlineMessage {
    String title;

    String associatePageId;

    NotePageEntity page;

    NoteOutlineEntity outline;

    int position;

    int type;

    /**
     * The title is required, while the associated page id may be null; page, outline and position
     * start unset (null, null, 0) and are filled in through the setters.
     */
    public CreateOutlineMessage(@NonNull final String title, final int type,
        final String associatePageId) {
        this.title = title;
        this.type = type;
        this.associatePageId = associatePageId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Derives the note id from whatever context was attached: the page's note id wins when a page
     * is set, otherwise the outline's note id, and an empty string when neither is set.
     */
    public String resolveNoteId() {
        if (page != null) {
            return page.getNotesId();
        }
        if (outline != null) {
            return outline.getNoteId();
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    public NoteOutlineEntity getOutline() {
        return outline;
    }

    public NotePageEntity getPage() {
        return page;
    }

    public String getAssociatePageId() {
        return associatePageId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOutline(final NoteOutlineEntity outline) {
        this.outline = outline;
    }

    public void setPage(final NotePageEntity page) {
        this.page = page;
    }
}
