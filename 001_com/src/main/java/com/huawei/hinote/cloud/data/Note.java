/*
 * JSON bean pairing a NoteContent with a list of Unstruct entries; both stay null until set, and
 * the getters return the stored references as they are.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记数据json结构。
 */
@NotObfuscationPointCut
public class Note {
    private NoteContent content;

    private List<Unstruct> fileList;

    public NoteContent getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        return fileList;
    }

    public void setContent(NoteContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
