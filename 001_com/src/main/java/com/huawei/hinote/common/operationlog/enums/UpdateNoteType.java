/*
 * Numbers changes 301 to 326, one per constant in declaration order, covering renames, moves,
 * favorites, locks, tags, page edits, undo and redo, imports and upgrades. The codes are stored
 * explicitly, so a constant inserted mid-list must not renumber the ones after it if logged codes
 * are to keep their meaning.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * A change made to a note or folder, for the operation log. Its code is written at the head of the record.
 */
public enum UpdateNoteType implements OperationType {
    RENAME_NOTE(301),
    RENAME_FOLDER(302),
    MOVE_NOTE(303),
    MOVE_FOLDER(304),
    BATCH_MOVE(305),
    BATCH_RECOVER(306),
    FAVORITE_NOTE(307),
    FAVORITE_FOLDER(308),
    PIN_TO_TOP_NOTE(309),
    ADD_LOCK(310),
    REMOVE_LOCK(311),
    LOCK_DATA(312),
    ADD_TAG(313),
    REMOVE_TAG(314),
    ADD_PAGE(315),
    DELETE_PAGE(316),
    CHANGE_PAGE(317),
    CLEAR_PAGE(318),
    CLEAR_STROKE(319),
    SAVE_NOTE(320),
    UNDO_REDO_TEXT(321),
    UNDO_REDO_ELEMENT(322),
    IMPORT_IMAGE_IN_NOTE(323),
    IMPORT_PDF_IN_NOTE(324),
    UPGRADE_NOTE(325),
    BATCH_UPGRADE_NOTE(326);

    private final int invokePath;

    UpdateNoteType(int invokePath) {
        this.invokePath = invokePath;
    }

    @Override
    public int getInvokePath() {
        return invokePath;
    }
}
