package com.huawei.hinote.edit.constants;

/**
 * 页面内容操作类型
 *
 */
public enum NoteElementOperationType {
    /**
     * 添加操作
     */
    ADD,

    /**
     * 删除操作
     */
    DELETE,

    /**
     * 修改操作
     */
    UPDATE,
    /**
     * 失去焦点,需要保存内容，并且释放编辑区
     */
    DEFOCUS
}
