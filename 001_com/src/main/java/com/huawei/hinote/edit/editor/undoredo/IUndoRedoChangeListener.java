package com.huawei.hinote.edit.editor.undoredo;

/**
 * Callback fired whenever the undo or redo step counts change, reporting both counts and the step
 * now selected.
 */
public interface IUndoRedoChangeListener {
    /**
     * 当前步骤发生改变触发事件
     *
     * @param undoSize 可以撤销的步骤数量
     * @param redoSize 可以重做的步骤数量
     * @param currentStep 当前记录切换的数据点
     */
    void onUndoRedoChanged(int undoSize, int redoSize, int currentStep);
}
