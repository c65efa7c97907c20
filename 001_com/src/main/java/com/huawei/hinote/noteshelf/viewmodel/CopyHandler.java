package com.huawei.hinote.noteshelf.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

/**
 * The type Copy handler.
 */
public class CopyHandler extends Handler {
    private NoteItem noteItem;
    private NoteCopyCallback copyCallback;

    /**
     * Instantiates a new Copy handler.
     *
     * @param looper the looper
     */
    public CopyHandler(Looper looper) {
        super(looper);
    }

    private void copyNote() {
        if (noteItem == null || copyCallback == null) {
            Logger.logErrorFormatted("CopyHandler", "COPY_NOTE::illegal parameter.");
            return;
        }
        long copyStart = System.currentTimeMillis();
        Logger.logInfoFormatted("CopyHandler", "COPY_NOTE::copyStart is {0}", copyStart);
        NoteMainEntity oldNote = noteItem.getNoteEntity();
        // Copies the stored note, gives the copy a fresh id, copy title and unfiled, unsynced
        // state, saves it through NotebookContainer and reports the elapsed milliseconds. Does
        // nothing if setCopyParams has not supplied both a note and a callback.
        NoteMainEntity newNote = oldNote.copy();
        // 在复制后的笔记中生成新的Id
        newNote.setId(StringUtils.generateUuid());
        newNote.setNoteTitle(NoteCreateUtil.getCopyTitle(noteItem));
        // 复制的笔记设置为未入档
        newNote.setIndexId(null);
        // 修改复制笔记为未云同步
        newNote.setCloudSyncState(1);
        newNote.setModifiedTime(System.currentTimeMillis());
        newNote.setOriginDeviceType(oldNote.getOriginDeviceType());
        newNote.setExtendFields(newNote.getExtendFields());
        NoteUtils.prepareNote(newNote);
        // The callback fires only after this call returns, so the new note is already stored when
        // onCopyFinished runs.
        NotebookContainer.getInstance().replaceNote(oldNote, newNote);
        long copyEnd = System.currentTimeMillis();
        Logger.logInfoFormatted("CopyHandler", "COPY_NOTE::copyEnd is {0}", copyEnd);
        long copyTime = copyEnd - copyStart;
        Logger.logInfoFormatted("CopyHandler", "COPY_NOTE::copy note spend time:{0}", copyTime);
        // Runs on the ThreadUtils worker, not the looper thread, so receivers must switch threads
        // before touching views.
        copyCallback.onCopyFinished(oldNote, newNote, copyTime);
    }

    /**
     * Sets the callback and the note item to copy.
     *
     * @param copyCallback the copy callback
     * @param noteItem     the note item
     */
    public void setCopyParams(NoteCopyCallback copyCallback, NoteItem noteItem) {
        // Both fields are read later on a worker thread; calling this again before that worker
        // runs replaces the note it will copy.
        this.copyCallback = copyCallback;
        this.noteItem = noteItem;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Only what == 1 starts a copy; every other message is logged and dropped.
        if (msg == null || msg.what != 1) {
            Logger.logErrorFormatted("CopyHandler", "COPY_NOTE::illegal message.");
            return;
        }
        ThreadUtils.execute(() -> copyNote());
    }
}
