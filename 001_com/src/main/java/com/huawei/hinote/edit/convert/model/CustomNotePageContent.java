/*
 * Extends NotePageContent with a list of page bookmark entities.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.cloud.data.NotePageContent;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import java.util.List;

@NotObfuscationPointCut
public class CustomNotePageContent extends NotePageContent {
    //（页实体）书签信息
    private volatile List<NotePageBookMarkEntity> pageBookMarks;

    public List<NotePageBookMarkEntity> getPageBookMarks() {
        return pageBookMarks;
    }

    /**
     * The field is volatile, so a list set on one thread is seen by readers on other threads; the
     * list's own contents get no such guarantee.
     */
    public void setPageBookMarks(List<NotePageBookMarkEntity> pageBookMarks) {
        this.pageBookMarks = pageBookMarks;
    }
}
