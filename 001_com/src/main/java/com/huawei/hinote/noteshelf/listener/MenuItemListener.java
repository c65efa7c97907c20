package com.huawei.hinote.noteshelf.listener;

/**
 * 类 功能： 弹框点击事件接口
 *
 */
public interface MenuItemListener {
    /**
     * 编辑
     */
    void onEdit();

    /**
     * 删除
     */
    void onDelete();

    /**
     * 移动
     */
    void onMove();

    /**
     * 分享
     */
    void onShare();
}
