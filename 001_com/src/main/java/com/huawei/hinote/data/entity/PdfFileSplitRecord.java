/*
 * A plain holder of seven independent fields, read and written only through getters and setters,
 * with no logic of its own and no Serializable support.
 */
package com.huawei.hinote.data.entity;

/**
 * pdf file split model
 *
 **/
public class PdfFileSplitRecord {
    /**
     * originalAttachmentId and attachmentId are separate values; nothing here links them or checks
     * that they differ.
     */
    private String originalAttachmentId;
    private String attachmentId;
    private String noteId;
    private String filePath;
    /**
     * startIndex, endIndex and totalPages start at 0 and are never checked against one another, so
     * a start past the end or past totalPages is stored as given.
     */
    private int startIndex;
    private int endIndex;
    private int totalPages;

    public String getAttachmentId() {
        return attachmentId;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getOriginalAttachmentId() {
        return originalAttachmentId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setOriginalAttachmentId(String originalAttachmentId) {
        this.originalAttachmentId = originalAttachmentId;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
