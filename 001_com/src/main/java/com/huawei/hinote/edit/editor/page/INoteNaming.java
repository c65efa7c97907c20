package com.huawei.hinote.edit.editor.page;

/**
 * 负责重命名的接口
 *
 */
public interface INoteNaming {
    /**
     * 笔记命名
     */
    void naming();
}
