package com.huawei.hinote.edit.content.dialog;

import android.content.Context;

import com.huawei.hinote.data.entity.NoteItem;

/**
 * 点击下载按钮的回调函数
 */
public interface ConfirmDownloadCallback {
    /**
     * 点击下载按钮的回调函数
     *
     * @param context  上下文
     * @param noteItem 笔记对象
     */
    void onConfirm(Context context,NoteItem noteItem);
}
