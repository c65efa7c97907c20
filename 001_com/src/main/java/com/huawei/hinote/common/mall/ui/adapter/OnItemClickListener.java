/*
 * Callback that receives the data object of a clicked list item.
 */
package com.huawei.hinote.common.mall.ui.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(T data);
}
