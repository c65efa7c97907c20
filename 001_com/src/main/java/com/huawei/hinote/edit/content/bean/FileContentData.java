/*
 * Holds the font name, file type and unique file id that describe one file to download, set
 * together through the constructor and changeable afterwards through setters.
 */
package com.huawei.hinote.edit.content.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 下载文件请求信息
 */
@NotObfuscationPointCut
public class FileContentData {
    private String fontName;
    private String fileType;
    private String fileUniqueId;

    /**
     * There is no no-argument constructor, so every instance is built with all three values at
     * once; null arguments are stored as given.
     */
    public FileContentData(String fontName, String fileType, String fileUniqueId) {
        this.fontName = fontName;
        this.fileType = fileType;
        this.fileUniqueId = fileUniqueId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
