/*
 * Two undo or redo status values, INPROCESS and OUTPROCESS, coded 0 and 1.
 */
package com.huawei.hinote.edit.undoredo.status;

/**
 * 撤销或者重做的状态
 */
public enum UndoRedoStatus {
    INPROCESS(0),
    OUTPROCESS(1);

    private final int value;

    UndoRedoStatus(int value) {
        this.value = value;
    }
}
