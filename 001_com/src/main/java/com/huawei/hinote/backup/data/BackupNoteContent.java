/*
 * Holds one note together with its page list and recording tag list, as a single unit of backed-up
 * note content. The three fields are final and set only in the constructor, and the getters return
 * them directly. The lists are stored as passed, without a copy, so changes the caller makes to
 * those lists later show through the getters.
 */
package com.huawei.hinote.backup.data;

import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.cloud.data.RecordingTag;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 备份笔记内容
 *
 */
@NotObfuscationPointCut
public class BackupNoteContent {
    private final Note note;
    private final List<NotePage> notePageList;
    private final List<RecordingTag> recordingTagList;

    public BackupNoteContent(Note note, List<NotePage> notePageList, List<RecordingTag> recordingTagList) {
        this.note = note;
        this.notePageList = notePageList;
        this.recordingTagList = recordingTagList;
    }

    public Note getNote() {
        return note;
    }

    public List<NotePage> getNotePageList() {
        return notePageList;
    }

    public List<RecordingTag> getRecordingTagList() {
        return recordingTagList;
    }
}
