package com.huawei.hinote.edit.save;

/**
 * 笔记信息保存和更新接口
 *
 */
public interface NoteInfoSaver {
    /**
     * 更新笔记信息
     */
    void updateNoteInfo();

    /**
     * 保存笔记信息
     */
    void saveNoteInfo();

    /**
     * Flush 笔记信息
     */
    void flushNoteInfo();
}
