/*
 * Maps stored note type codes to enum constants, each pairing a code with an order value.
 * fromNoteType treats 0 as FOLDER and returns the constant whose code matches. Any unknown code
 * falls back to COMMON_NOTE, e.g. 104 gives COMMON_NOTE.
 */
package com.huawei.hinote.common.enums;

public enum NoteType {
    FOLDER(-1, -1),

    COMMON_NOTE(100, 100),

    //pdf 笔记
    PDF_NOTE(101, 101),

    IMAGE_NOTE(102, 102),

    DOC_NOTE(103, 103);

    private int mNoteType;
    private int mOrder;

    NoteType(int dbRecordNoteType, int order) {
        this.mNoteType = dbRecordNoteType;
        this.mOrder = order;
    }

    public static NoteType fromNoteType(int noteType) {
        if (noteType == 0) {
            return NoteType.FOLDER;
        }
        for (NoteType e : NoteType.values()) {
            if (e.getNoteType() == noteType) {
                return e;
            }
        }
        return NoteType.COMMON_NOTE;
    }

    public int getNoteType() {
        return mNoteType;
    }
}
