/*
 * Holds one Markdown note as two strings, a name and a body, each null until its setter runs.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * MD笔记对象
 */
@NotObfuscationPointCut
public class CustomMdContent {
    private String fileNameMdStr;
    private String fileMdStr;

    /**
     * Stores its argument into fileMdStr, not into fileNameMdStr.
     */
    public void setFileMdStr(String title) {
        this.fileMdStr = title;
    }

    public String getFileMdStr() {
        return fileMdStr;
    }

    public String getFileNameMdStr() {
        return fileNameMdStr;
    }

    public void setFileNameMdStr(String fileNamePath) {
        this.fileNameMdStr = fileNamePath;
    }

}
