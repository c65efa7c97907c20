/*
 * Numbers creation causes 101 to 107. The numbers are set explicitly rather than taken from
 * ordinal(), so reordering constants leaves logged codes unchanged.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * A way a note or folder comes into being, for the operation log. Its code is written at the head of the record.
 */
public enum InsertNoteType implements OperationType {
    FROM_CREATE_NOTE(101),
    FROM_CREATE_FOLDER(102),
    FROM_COPY_NOTE(103),
    FROM_QUICK_NOTE(104),
    CREATE_NOTE_IMPORT_IMAGE(105),
    CREATE_NOTE_IMPORT_PDF(106),
    GENERATE_PRESET_NOTE(107);

    private final int invokePath;

    InsertNoteType(int invokePath) {
        this.invokePath = invokePath;
    }

    @Override
    public int getInvokePath() {
        return invokePath;
    }
}
