/*
 * Base for elements whose moves are recorded as undo/redo steps. It holds the last saved
 * MoveSnapShot and wraps the subclass's saveSnapShot between the undo manager's startMove and
 * stopMove.
 */
package com.huawei.hinote.edit.note;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.executor.MoveUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;

public abstract class EleUndoRedoStack {

    /**
     * Last saved state; subclasses create and fill it in saveSnapShot.
     */
    protected MoveSnapShot snapShot;

    private static final String TAG = "EleUndoRedoStack";

    /**
     * 自我更新元素Undo/Redo执行器
     *
     * @param noteElement 元素对象
     */
    public void pushTask(NoteElement noteElement) {
        if (noteElement == null) {
            Logger.logWarnWithTag(TAG, "pushTask -> noteElement null");
            return;
        }
        Logger.logDebugFormatted(TAG, "pushTask");
        UndoRedoTaskManager undoRedoTaskManager = noteElement.getUndoRedoManager();
        if (undoRedoTaskManager == null) {
            Logger.logWarnWithTag(TAG, "pushTask > undoRedoTaskManager is null");
            return;
        }
        NoteManager noteManager = undoRedoTaskManager.getNoteManager();
        if (noteManager == null) {
            Logger.logWarnWithTag(TAG, "addUndoRedoTask > noteManager is null");
            return;
        }
        // The element's position in the replica list identifies it in the task, and indexOf gives
        // -1 if it is absent. startMove receives the snapshot as it was before saving, and
        // stopMove the one held afterwards.
        int index = noteManager.getReplicaElements().indexOf(noteElement);
        MoveUndoRedoExecutor moveUndoRedoExecutor = undoRedoTaskManager.startMove(index, snapShot);
        saveSnapShot();
        undoRedoTaskManager.stopMove(moveUndoRedoExecutor, snapShot);
    }

    /**
     * 保存快照
     */
    public abstract void saveSnapShot();
}
