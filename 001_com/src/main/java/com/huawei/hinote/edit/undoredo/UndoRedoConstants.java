package com.huawei.hinote.edit.undoredo;

/**
 * 撤销重做常量类
 *
 */
public class UndoRedoConstants
{
    /**
     * To construct
     */
    private UndoRedoConstants()
    {
    }
}
