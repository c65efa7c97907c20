/*
 * Describes one PDF split job: the source file path, the output directory, a temporary base name,
 * the resulting PdfFileSplitRecord list, and the note and attachment ids it belongs to. Every
 * field is a plain string or list, null until its setter runs.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.data.entity.PdfFileSplitRecord;

import java.util.List;

/**
 * pdf分割成多个文件
 */
public class OriginalPdfFileRecord {
    private String originalPath;
    private String outputDir;
    private String tempName;
    private List<PdfFileSplitRecord> splitRecords;
    private String noteId;
    private String attachmentId;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String id) {
        noteId = id;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String id) {
        attachmentId = id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getTempName() {
        return tempName;
    }

    public List<PdfFileSplitRecord> getSplitRecords() {
        return splitRecords;
    }

    public void setOriginalPath(String file) {
        originalPath = file;
    }

    public void setOutputDir(String dir) {
        outputDir = dir;
    }

    public void setTempName(String baseName) {
        tempName = baseName;
    }

    /**
     * Keeps the caller's list itself, so entries added to it later show through getSplitRecords.
     */
    public void setSplitRecords(List<PdfFileSplitRecord> list) {
        splitRecords = list;
    }
}
