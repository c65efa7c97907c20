package com.huawei.hinote.noteshelf.listener;

/**
 * 类 功能： 列表拖拽事件监听器
 *
 */
public interface OnItemDragListener {
}
