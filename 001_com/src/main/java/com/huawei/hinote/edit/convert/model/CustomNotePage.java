/*
 * Extends NotePage with a CustomNotePageContent field, linking a page to its extended content; the
 * field is null until set.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class CustomNotePage extends NotePage {
    //笔记页内容
    private CustomNotePageContent customNotePageContent;

    public CustomNotePageContent getCustomNotePageContent() {
        return customNotePageContent;
    }

    public void setCustomNotePageContent(CustomNotePageContent customNotePageContent) {
        this.customNotePageContent = customNotePageContent;
    }
}
