package com.huawei.hinote.edit.undoredo;

import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;

/**
 * 撤销重做任务接口
 *
 */
public interface UndoRedoTask
{
    /**
     * 设置任务当前工作状态
     * @param status 状态值
     */
    void setStatus(UndoRedoStatus status);
    
    /**
     * 是否能执行重做
     * @return 如果允许执行，返回结果true，允许返回true，反之返回false
     */
    boolean canRedo();
    
    /**
     * 执行重做
     * @return 如果执行成功，返回结果true，否则返回false
     */
    boolean redo();
    
    /**
     * 能否执行撤销
     * @return 如果允许执行，返回结果true，允许返回true，反之返回false
     */
    boolean canUndo();
    
    /**
     * 执行撤销
     * @return 如果执行成功，返回结果true，否则返回false
     */
    boolean undo();
}
