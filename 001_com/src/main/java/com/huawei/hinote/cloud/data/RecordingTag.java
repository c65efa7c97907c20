/*
 * JSON bean pairing a RecordingTagContent with a list of Unstruct entries, whose file list getter
 * never returns null.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音索引数据json结构。
 */
@NotObfuscationPointCut
public class RecordingTag {
    private RecordingTagContent content;

    private List<Unstruct> fileList;

    public RecordingTag() {
    }

    public RecordingTagContent getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        // Lazily creates and stores an empty list, so callers can add to the returned list
        // directly, and a null passed to setFileList is replaced on the next read.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public void setContent(RecordingTagContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
