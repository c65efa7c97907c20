package com.huawei.hinote.noteshelf.callback;

import android.view.View;

import com.huawei.hinote.data.entity.NoteItem;

/**
 * 双击新建监听
 *
 */
public interface DoubleTapCallback {
    /**
     * 判断是否支持双击
     * @param priority 位置
     * @param noteItem NoteItem
     */
    boolean isSupportDoubleTap(int priority, NoteItem noteItem);

    /**
     * 双击创建
     * @param categoryView View
     */
    void onDoubleTap(View categoryView, int position, NoteItem noteItem);

    /**
     * 单击创建
     * @param categoryView View
     */
    void onSingleTap(View categoryView, int position, NoteItem noteItem);
}
