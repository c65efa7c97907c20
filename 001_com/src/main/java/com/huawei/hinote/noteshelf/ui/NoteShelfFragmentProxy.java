package com.huawei.hinote.noteshelf.ui;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.callback.CreateNoteCallback;
import com.huawei.hinote.noteshelf.viewmodel.NoteOperateProcessor;

/**
 * NoteShelfFragment代理接口方法
 */
public interface NoteShelfFragmentProxy extends CreateNoteCallback {
    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    Activity getActivity();

    /**
     * 获取NoteOperateProcessor对象
     *
     * @return NoteOperateProcessor对象
     */
    NoteOperateProcessor getNoteOperateProcessor();

    /**
     * 刷新OptionMenu
     *
     * @param item 笔记对象
     */
    void refreshOptionsMenu(NoteItem item);

    /**
     * 更新UI上显示的笔记个数
     */
    void updateUiNoteCount();

    /**
     * 重新加载首页
     */
    void reloadHomeUi();

    /**
     * 更新批量操作的菜单和选中个数
     */
    void updateBatchMenuAndItem();

    /**
     * 恢复笔记
     *
     * @param entity 笔记对象
     */
    void recoverNote(NoteItem entity);

    /**
     * 移除笔记
     *
     * @param entity 笔记对象
     */
    void removeHomeItem(NoteItem entity);

    /**
     * 处理笔记菜单关闭
     *
     * @param item       被选中的笔记
     * @param menuAction 笔记的动作
     */
    void handleNoteMenuDismiss(@NonNull NoteItem item, @NonNull String menuAction);
}
