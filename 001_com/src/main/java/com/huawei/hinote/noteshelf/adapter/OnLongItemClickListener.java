package com.huawei.hinote.noteshelf.adapter;

import android.view.View;

/**
 * 页面和笔记本的长按接口
 */
public interface OnLongItemClickListener {
    /**
     * 长按点击
     *
     * @param view     view
     * @param noteItem 笔记本的数据项
     * @param position 笔记本或者页的位置
     */
    <T> void onLongItemClick(View view, T noteItem, int position);
}
