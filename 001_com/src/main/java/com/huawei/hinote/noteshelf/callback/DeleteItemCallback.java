package com.huawei.hinote.noteshelf.callback;

/**
 * Receives the item that was removed; T is whatever element type the list holds.
 */
public interface DeleteItemCallback<T> {
    /**
     * 默认的删除项
     * @param item 删除项
     */
    void onItemRemoved(T item);
}
