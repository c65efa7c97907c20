/*
 * Pairs an ImportAttachmentTask with an int progress value; both are plain fields, so the task is
 * null and progress 0 until set.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.edit.convert.manager.ImportAttachmentTask;

public class ImportAttachmentParam {
    private ImportAttachmentTask attachmentTask;
    private int progress;

    public int getProgress() {
        return progress;
    }

    public ImportAttachmentTask getImportAttachmentTask() {
        return attachmentTask;
    }

    public void setProgress(int value) {
        progress = value;
    }

    public void setImportAttachmentTask(ImportAttachmentTask task) {
        attachmentTask = task;
    }
}
