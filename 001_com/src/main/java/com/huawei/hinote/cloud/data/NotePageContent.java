package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记页内容json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class NotePageContent {
    private String id;

    private Long modifiedTime;

    private String notesId;

    private int pageType;

    private int pageNumber;

    private String background;

    private int cloudSyncState;

    private int isDelete;

    private String guid;

    private int lastPageTag;

    private Long createTime;

    private String unStructUuid;

    private String chapterNumber;

    private float pageRatio;

    private int pageOrientation;

    private int pageColor;

    private String bkgAttachmentId;

    private int bkgAttachmentIndex;

    private String data1;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLastPageTag(int lastPageTag) {
        this.lastPageTag = lastPageTag;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setBkgAttachmentId(String bkgAttachmentId) {
        this.bkgAttachmentId = bkgAttachmentId;
    }

    public void setBkgAttachmentIndex(int bkgAttachmentIndex) {
        this.bkgAttachmentIndex = bkgAttachmentIndex;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setPageElement(List<PageElement> pageElement) {
        this.pageElement = pageElement;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }
}
