/*
 * Records one recently opened note by a fixed id, a title and the time it was last opened. The
 * title is transient, so Gson leaves it out when RecentNoteSpUtil serializes the list. It is
 * refilled from the database after loading.
 */
package com.huawei.hinote.edit.multitab.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class RecentNote {
    private final String noteId;

    private transient String noteTitle;

    private long lastOpenedTime;

    public RecentNote(String noteId) {
        // Delegates with a null title, which stays null until setTitle is called.
        this(noteId, null);
    }

    public long getLastOpenedTime() {
        return this.lastOpenedTime;
    }

    public String getNoteId() {
        return this.noteId;
    }

    public String getTitle() {
        return this.noteTitle;
    }

    public void setLastOpenedTime(long lastOpenedTime) {
        this.lastOpenedTime = lastOpenedTime;
    }

    public void setTitle(String title) {
        this.noteTitle = title;
    }

    public RecentNote(String noteId, String noteTitle) {
        this.noteId = noteId;
        this.noteTitle = noteTitle;
    }
}
