/*
 * Replays an element move by applying a stored start or end snapshot to the element at a fixed
 * index. Callers set the two snapshots; undo applies the start one and redo applies the end one.
 * Each apply first looks up the element at the index again. It then calls applyMoveSnapShot and
 * refresh only if the element has an attached view.
 */
package com.huawei.hinote.edit.undoredo.executor;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.processor.ElementPosProcessor;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;

/**
 * 元素移动的撤销重做执行器<br>
 *
 */
public class MoveUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "MoveUndoRedoExecutor";

    private final ElementPosProcessor<NoteManager> posProcessor;

    /**
     * Last element found at the index; a failed lookup keeps the previous one.
     */
    private NoteElement element;

    /**
     * -1 means no target, and canUndo and canRedo then report false.
     */
    private int index = -1;

    private MoveSnapShot endSnapShot;

    private MoveSnapShot startSnapShot;

    /**
     * 元素移动的撤销重做执行器的构造器
     *
     * @param index       index
     * @param noteManager NoteManager
     */
    public MoveUndoRedoExecutor(int index, @NonNull NoteManager noteManager) {
        Logger.info(TAG, "MoveUndoRedoExecutor index is {0}", index);
        this.index = index;
        this.posProcessor = new ElementPosProcessor<>(noteManager);
    }

    private boolean applySnapShot(MoveSnapShot snapShot) {
        // The lookup runs on every apply, so the element matches the list as it is now.
        findTargetElement();
        // Fails when no element has ever been found or it has no attached view.
        if (!isValidityCheckPass() || snapShot == null) {
            Logger.warn(TAG, "doUndo -> isValidityCheckPass fail.");
            return false;
        }
        return restoreElement(snapShot);
    }

    private void findTargetElement() {
        if (this.posProcessor == null) {
            Logger.warn(TAG, "findTargetElement -> mProcessor is null");
            return;
        }
        // If nothing is at the index, the element field is left as it was.
        this.posProcessor.getTargetElement(index).ifPresent(this::setElement);
    }

    private boolean hasAttachedView() {
        return element.getView() != null;
    }

    private boolean isValidityCheckPass() {
        if (element == null) {
            return false;
        }

        return hasAttachedView();
    }

    private void setElement(NoteElement noteElement) {
        this.element = noteElement;
    }

    private boolean restoreElement(MoveSnapShot snapShot) {
        element.applyMoveSnapShot(snapShot);
        element.refresh();
        return true;
    }

    @Override
    public boolean canUndo() {
        return this.index != -1;
    }

    @Override
    public void setStatus(UndoRedoStatus status) {
    }

    @Override
    public boolean canRedo() {
        return this.index != -1;
    }

    public <T extends BaseSnapShot> void setEndSnapShot(T endSnapShot) {
        // Snapshots of any other type are ignored and the previous value stays.
        if (endSnapShot instanceof MoveSnapShot) {
            this.endSnapShot = (MoveSnapShot) endSnapShot;
            Logger.info(TAG, "mEndSnapShot is {0}", this.endSnapShot.toString());
        }
    }

    public <T extends BaseSnapShot> void setStartSnapShot(T startSnapShot) {
        if (startSnapShot instanceof MoveSnapShot) {
            this.startSnapShot = (MoveSnapShot) startSnapShot;
            Logger.info(TAG, "mStartSnapShot is {0}", this.startSnapShot.toString());
        }
    }

    @Override
    public boolean redo() {
        // Without an end snapshot redo does nothing and returns false.
        if (this.endSnapShot == null) {
            Logger.warn(TAG, "redo snapshot null");
            return false;
        }
        Logger.info(TAG, "redo param is{0}", this.endSnapShot.toString());
        return applySnapShot(this.endSnapShot);
    }

    @Override
    public boolean undo() {
        // Undo restores the state captured before the move.
        if (this.startSnapShot == null) {
            Logger.warn(TAG, "undo snapshot null");
            return false;
        }
        Logger.info(TAG, "redo param is{0}", this.startSnapShot.toString());
        return applySnapShot(this.startSnapShot);
    }
}
