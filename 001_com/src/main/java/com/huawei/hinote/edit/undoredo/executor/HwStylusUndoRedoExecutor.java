/*
 * Adapts a stylus view to the undo/redo task interface by forwarding availability checks and undo
 * and redo calls to it. Each method returns false when the view reference is null, and status
 * updates are ignored. An enabled flag is stored and exposed, but none of the undo/redo methods
 * read it.
 */
package com.huawei.hinote.edit.undoredo.executor;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;

/**
 * 画笔处理器<br>
 *
 */
public class HwStylusUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "HwStylusUndoRedoExecutor";

    private final IStylusView stylusView;

    /**
     * Kept only for callers; the undo/redo methods here do not check it.
     */
    private boolean enabled;

    /**
     * 画笔处理器构造器
     *
     * @param stylusView stylusView
     */
    public HwStylusUndoRedoExecutor(@NonNull IStylusView stylusView) {
        this.stylusView = stylusView;
    }

    @Override
    public boolean canUndo() {
        if (stylusView == null) {
            Logger.error(TAG, "checkCanUndo -> HwStylus is null.");
            return false;
        }
        // Whether undo is possible depends entirely on the view's own history.
        boolean checkCanUndo = stylusView.canUndo();
        Logger.info(TAG, "HwStylusUndoRedoExecutor checkCanUndo is {0}", checkCanUndo);
        return checkCanUndo;
    }

    /**
     * Ignores the status; the stylus view keeps its own stroke state.
     */
    @Override
    public void setStatus(UndoRedoStatus status) {
    }

    @Override
    public boolean canRedo() {
        if (stylusView == null) {
            Logger.error(TAG, "checkCanRedo -> HwStylus is null.");
            return false;
        }
        return stylusView.canRedo();
    }

    /**
     * 是否启用
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置是否启用
     *
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean redo() {
        if (stylusView == null) {
            return false;
        }
        Logger.info(TAG, "redo");
        // Returns true once the call is forwarded, without checking whether the view had anything
        // to redo.
        stylusView.redo();
        return true;
    }

    @Override
    public boolean undo() {
        if (stylusView == null) {
            return false;
        }
        Logger.info(TAG, "undo");
        stylusView.undo();
        return true;
    }
}
