package com.huawei.hinote.edit.note;

/**
 * pop up operation call back
 *
 */
public interface NoteOperateCallBack {
    /**
     * 保存
     */
    void onSave();

    /**
     * 剪切
     */
    void onCut();

    /**
     * 拷贝
     */
    void onCopy();

    /**
     * 编辑
     */
    void onEdit();

    /**
     * 删除
     */
    void onDelete();
}
