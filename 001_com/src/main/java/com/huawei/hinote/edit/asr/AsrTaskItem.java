/*
 * Groups the batch transcription parameters of one note's records under that note's id.
 */
package com.huawei.hinote.edit.asr;

import com.huawei.hinote.asr.batch.AsrBatchTaskParam;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * asr 任务项
 */
@NotObfuscationPointCut
public class AsrTaskItem {
    private String noteId;
    private List<AsrBatchTaskParam> recordAsrTaskItems = new CopyOnWriteArrayList<>();

    /**
     * Copies the given entries into a copy-on-write list, so later changes to the caller's list
     * are not seen here. A null list makes addAll throw.
     */
    public AsrTaskItem(String noteId, List<AsrBatchTaskParam> recordAsrTaskItems) {
        this.noteId = noteId;
        this.recordAsrTaskItems.clear();
        this.recordAsrTaskItems.addAll(recordAsrTaskItems);
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public List<AsrBatchTaskParam> getRecordAsrTaskItem() {
        return recordAsrTaskItems;
    }

    /**
     * Stores the given list itself, replacing the copy-on-write copy.
     */
    public void setRecordAsrTaskItem(List<AsrBatchTaskParam> list) {
        this.recordAsrTaskItems = list;
    }
}
