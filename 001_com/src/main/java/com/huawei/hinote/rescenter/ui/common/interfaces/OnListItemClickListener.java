package com.huawei.hinote.rescenter.ui.common.interfaces;

import android.view.View;

import java.util.List;

/**
 * 列表View item点击的listener
 *
 */
public interface OnListItemClickListener<T> {
    /**
     * 点击列表回调方法
     *  @param view 被点击的view
     * @param data 所在位置的数据
     * @param dataList 数据列表
     * @param position 行
     */
    void onListItemClick(View view, T data, List<T> dataList, int position);
}
