/*
 * Groups several undo/redo tasks so they act as one step. Tasks are kept in the order they were
 * added: redo runs them front to back, and undo runs them back to front. Before either run, if the
 * edit mode is picture and the batch is exactly an insert followed by a delete, the pair is
 * reversed in place so the delete comes first. Status is pushed to every task, and the batch can
 * undo or redo when any one task can. A flag set from outside marks batches that are expected to
 * contain a stylus task.
 */
package com.huawei.hinote.edit.undoredo.executor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.undoredo.UndoRedoTask;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批量撤销重做执行器
 *
 */
public class BatchUndoRedoExecutor implements UndoRedoTask {
    private static final String TAG = "BatchUndoRedoExecutor";

    /**
     * Tasks in the order they were added; addTask drops null tasks, so the list holds no nulls.
     */
    private final List<UndoRedoTask> tasks = new ArrayList<>();

    private final Context context;

    /**
     * 是否需要前端必须包含StylusTask
     */
    private boolean stylusMust = false;

    /**
     * 批量撤销重做执行器
     *
     * @param context, context
     */
    public BatchUndoRedoExecutor(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 图片模式下先插入后删除的两个任务，需颠倒执行顺序
     */
    private void reorderTasks() {
        // Only a batch of exactly two tasks is ever reordered; one, three or more tasks keep their
        // order.
        if (this.tasks.size() != 2) {
            Logger.info(TAG, "number 2 not meets");
            return;
        }
        if (isNeedChangeTaskMode()) {
            Logger.info(TAG, "isNeedChangeTaskMode");
            // The reversal changes the list itself, so later undo and redo calls see the new
            // order; a second check finds delete then insert and leaves it alone.
            Collections.reverse(tasks);
        }
    }

    private boolean isNeedChangeTaskMode() {
        NoteEditMode editMode = EditContext.getInstance(context).getEditMode();
        if (editMode != NoteEditMode.PICTURE) {
            return false;
        }
        UndoRedoTask task0 = tasks.get(0);
        UndoRedoTask task1 = tasks.get(1);
        if (!(task0 instanceof InsertAndDeleteUndoRedoExecutor)
                || !(task1 instanceof InsertAndDeleteUndoRedoExecutor)) {
            Logger.info(TAG, "neither InsertAndDeleteUndoRedoExecutor");
            return false;
        }
        // True only for an insert at position 0 and a delete at position 1, so [insert, delete]
        // becomes [delete, insert].
        return ((InsertAndDeleteUndoRedoExecutor) task0).isInsertOperate()
                && ((InsertAndDeleteUndoRedoExecutor) task1).isDeleteOperate();
    }

    private static boolean isStylusTask(UndoRedoTask task) {
        return task instanceof HwStylusUndoRedoExecutor;
    }

    private static void applyStatus(UndoRedoStatus status, UndoRedoTask task) {
        task.setStatus(status);
    }

    @Override
    public boolean canUndo() {
        // An empty batch cannot undo; otherwise one undoable task is enough.
        return !this.tasks.isEmpty() && this.tasks.stream().anyMatch(UndoRedoTask::canUndo);
    }

    @Override
    public void setStatus(UndoRedoStatus status) {
        tasks.forEach(task -> applyStatus(status, task));
    }

    @Override
    public boolean canRedo() {
        return this.tasks.stream().anyMatch(UndoRedoTask::canRedo);
    }

    /**
     * 添加撤销重做任务
     *
     * @param task UndoRedoTask
     */
    public void addTask(UndoRedoTask task) {
        if (task != null) {
            this.tasks.add(task);
        }
    }

    /**
     * 获取task个数
     *
     * @return int
     */
    public int size() {
        return this.tasks.size();
    }

    public List<UndoRedoTask> getTasks() {
        // Returns the live list, so changes made through it alter this batch.
        return this.tasks;
    }

    /**
     * True only when the flag is set and no task is a stylus executor; with the flag cleared it
     * returns false even when the batch has no stylus task.
     */
    public boolean isStylusMustWithoutStylusTask() {
        if (!this.stylusMust) {
            return false;
        }
        return this.tasks.stream().noneMatch(BatchUndoRedoExecutor::isStylusTask);
    }

    public void setStylusMust(boolean stylusMust) {
        Logger.debug(TAG, "setStylusMust {0}", stylusMust);
        this.stylusMust = stylusMust;
    }

    @Override
    public boolean redo() {
        reorderTasks();
        this.tasks.forEach(UndoRedoTask::redo);
        // Returns true whatever each task's redo returned.
        return true;
    }

    @Override
    public boolean undo() {
        reorderTasks();
        // Undo walks backwards so the last change applied is the first one reverted.
        for (int i = this.tasks.size() - 1; i >= 0; i--) {
            this.tasks.get(i).undo();
        }
        return true;
    }
}
