/*
 * Extends NoteContent with two lists, outline entries and recording items, each stored and
 * returned by reference and null until its setter runs.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;

import java.util.List;

@NotObfuscationPointCut
public class CustomNoteContent extends NoteContent {
    //笔记大纲信息
    private List<NoteOutlineEntity> outLineAttachment;
    //录音附件信息
    private List<RecordItemEntity> recordItemEntities;

    /**
     * Replaces the outline list outright; passing null clears it.
     */
    public void setOutLineAttachment(List<NoteOutlineEntity> outLineAttachment) {
        this.outLineAttachment = outLineAttachment;
    }

    public List<NoteOutlineEntity> getOutLineAttachment() {
        return outLineAttachment;
    }

    public List<RecordItemEntity> getRecordItemEntities() {
        return recordItemEntities;
    }

    /**
     * Same rule as the outline list: the stored list is the caller's own object, not a copy.
     */
    public void setRecordItemEntities(List<RecordItemEntity> recordItemEntities) {
        this.recordItemEntities = recordItemEntities;
    }
}
