/*
 * Two undo or redo operation kinds, INSERT and DELETE, coded 0 and 1.
 */
package com.huawei.hinote.edit.undoredo.type;

/**
 * 撤销或者重做的操作类型
 */
public enum UndoRedoOperateType {
    INSERT(0),
    DELETE(1);

    private final int value;

    UndoRedoOperateType(int value) {
        this.value = value;
    }
}
