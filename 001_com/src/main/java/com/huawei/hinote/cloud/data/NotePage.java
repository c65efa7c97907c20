/*
 * JSON bean pairing a NotePageContent with a list of Unstruct entries; both are null until set,
 * and each getter returns exactly what its setter stored.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记页数据json结构。
 */
@NotObfuscationPointCut
public class NotePage {
    private NotePageContent content;

    private List<Unstruct> fileList;

    public NotePageContent getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        return fileList;
    }

    public void setContent(NotePageContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
