/*
 * Application-wide message carrying a modified note's main entity. obtain stores the given
 * reference as it is, and the field cannot be reassigned afterwards.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.message.send.ISendInApplication;

/**
 * Note modification notify.
 */
public class NoteModifyMsg extends MessageBody implements ISendInApplication {
    private final NoteMainEntity mNoteMain;

    private NoteModifyMsg(NoteMainEntity note) {
        this.mNoteMain = note;
    }

    public static NoteModifyMsg obtain(NoteMainEntity note) {
        return new NoteModifyMsg(note);
    }

    public NoteMainEntity getNoteMain() {
        return mNoteMain;
    }
}
