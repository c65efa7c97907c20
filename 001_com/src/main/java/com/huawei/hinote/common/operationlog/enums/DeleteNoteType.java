/*
 * Numbers deletion causes 201 to 211 in declaration order, a block apart from insert, update, sync
 * and other events, so a code alone tells which enum it came from.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * A way a note, folder or its data is deleted, for the operation log. Its code is written at the head of the record.
 */
public enum DeleteNoteType implements OperationType {
    DELETE_NOTE_BY_BUTTON(201),
    SOFT_DELETE_BATCH(202),
    HARD_DELETE_BATCH(203),
    SOFT_DELETE_FOLDER_BY_BUTTON(204),
    HARD_DELETE_FOLDER_BY_BUTTON(205),
    DELETE_TEXT(206),
    CLEAN_OLD_NOTE(207),
    DETECT_DIRTY_DATA(208),
    DELETE_DIRTY_DATA(209),
    FROM_CLOUD_STOP_SYNC(210),
    LOGOUT_ACCOUNT(211);

    /**
     * New constants belong inside 2xx to keep the blocks apart.
     */
    private final int invokePath;

    DeleteNoteType(int invokePath) {
        this.invokePath = invokePath;
    }

    @Override
    public int getInvokePath() {
        return invokePath;
    }
}
