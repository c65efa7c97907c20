package com.huawei.hinote.noteshelf.callback;

/**
 * item 菜单的点击回调
 *
 */
public interface ItemMenuClickCallback {
}
