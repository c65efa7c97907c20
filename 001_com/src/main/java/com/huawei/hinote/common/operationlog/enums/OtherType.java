/*
 * Numbers its events 501 to 513 in declaration order. LOG_ERROR and LOG_END sit last, and a new
 * constant needs the next free 5xx number, not one of theirs.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * Other events for the operation log: database care, errors and the like. Its code is written at the head of the record.
 */
public enum OtherType implements OperationType {
    OPEN_NOTE(501),
    CLICK_BROKEN_NOTE(502),
    BACKUP_DB(503),
    RESTORE_DB(504),
    UPDATE_DB(505),
    DB_CORRUPTION(506),
    DATA_CLONE(507),
    REMIND_HMW_UPGRADE(508),
    WRITING_FILE_LOAD_ERROR(509),
    WRITING_FILE_EXIT_ERROR(510),
    WRITING_FILE_CONVERT_ERROR(511),
    LOG_ERROR(512),
    LOG_END(513);

    private final int invokePath;

    OtherType(int invokePath) {
        this.invokePath = invokePath;
    }

    @Override
    public int getInvokePath() {
        return invokePath;
    }
}
