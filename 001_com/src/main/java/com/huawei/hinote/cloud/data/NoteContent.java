package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记内容json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class NoteContent {
    private String id;

    private String extendFields;

    private List<Attachment> attachment;

    public String getId() {
        return id;
    }

    public String getExtendFields() {
        return extendFields;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }
}
