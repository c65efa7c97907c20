package com.huawei.hinote.edit.editor.page.callback;

/**
 * 笔记元素添加失败回调
 *
 */
public interface AddElementFailCallback {
    /**
     * 添加笔记元素失败
     * @param code 错误码
     */
    void onAddElementFailed(int code);
}
