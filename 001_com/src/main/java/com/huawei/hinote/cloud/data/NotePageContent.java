package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记页内容json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class NotePageContent {
    private String thumbnail;

    private List<Attachment> attachment;

    private List<PageElement> pageElement;

    public String getThumbnail() {
        return thumbnail;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public List<PageElement> getPageElement() {
        return pageElement;
    }
}
