/*
 * Extends Note with one extra field holding a CustomNoteContent, so a note and its extended
 * content travel as one object; the field is null until set.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class CustomNote extends Note {
    //笔记内容
    private CustomNoteContent customNoteContent;

    public void setCustomNoteContent(CustomNoteContent customNoteContent) {
        this.customNoteContent = customNoteContent;
    }

    public CustomNoteContent getCustomNoteContent() {
        return customNoteContent;
    }
}
