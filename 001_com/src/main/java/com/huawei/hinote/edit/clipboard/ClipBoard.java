/*
 * Holds at most one clip item. Setting a new item replaces the previous one, and clear or a null
 * item makes isEmpty true.
 */
package com.huawei.hinote.edit.clipboard;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.clipboard.data.ClipItem;

/**
 * 剪贴板
 *
 **/
public class ClipBoard<E extends ClipItem> {
    private E item;

    public E getItem() {
        return item;
    }

    public void setItem(E item) {
        this.item = item;
    }

    public void clear() {
        Logger.logInfoFormatted("ClipBoard", "clear");
        this.item = null;
    }

    public boolean isEmpty() {
        return this.item == null;
    }
}
