package com.huawei.hinote.edit.toolbar.hightool.callback;

/**
 * Reports a toolbar item click as an integer item type.
 */
public interface ToolItemClickCallback {
    /**
     * 高频工具栏选项点击
     * @param itemType 被点击选项的类型
     */
    void onToolItemClick(int itemType);
}
