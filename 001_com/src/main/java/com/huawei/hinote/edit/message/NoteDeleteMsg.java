/*
 * Application-wide message naming a deleted note by its id. obtain is the only way to build it,
 * and the id cannot change afterwards.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.edit.message.send.ISendInApplication;

/**
 * Note deletion message
 */
public class NoteDeleteMsg extends MessageBody implements ISendInApplication {
    private final String mNoteId;

    private NoteDeleteMsg(String id) {
        mNoteId = id;
    }

    public static NoteDeleteMsg obtain(String id) {
        return new NoteDeleteMsg(id);
    }

    public String getNoteId() {
        return mNoteId;
    }
}
