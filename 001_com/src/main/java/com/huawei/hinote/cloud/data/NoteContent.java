package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间笔记内容json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class NoteContent {
    private String bookIntroduction;

    private String noteTitle;

    private int hasCover;

    private float pageRatio;

    private int pageOrientation;

    private String userId;

    private int isFavorite;

    private int isTop;

    private String background;

    private int noteType;

    private String noteTemplate;

    private String noteIcon;

    private int pageColor;

    private String data1;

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

    public void setId(String id) {
        this.id = id;
    }

    public void setBookIntroduction(String bookIntroduction) {
        this.bookIntroduction = bookIntroduction;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public void setHasCover(int hasCover) {
        this.hasCover = hasCover;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setNoteTemplate(String noteTemplate) {
        this.noteTemplate = noteTemplate;
    }

    public void setNoteIcon(String noteIcon) {
        this.noteIcon = noteIcon;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setExtendFields(String extendFields) {
        this.extendFields = extendFields;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }
}
