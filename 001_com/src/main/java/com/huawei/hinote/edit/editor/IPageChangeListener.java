package com.huawei.hinote.edit.editor;

import com.huawei.hinote.edit.editor.page.IPageEditor;

/**
 * 页面切换监听器
 */
public interface IPageChangeListener {
    /**
     * 页面切换事件
     *
     * @param page 切换的页面
     */
    void onPageSwitched(IPageEditor page);

    /**
     * 页面增加事件
     *
     * @param page 增加的页面
     */
    void onPageAdded(IPageEditor page);

    /**
     * 页面移除事件
     *
     * @param page 移除的页面
     */
    void onPageRemoved(IPageEditor page);
}
