/*
 * Mutable Lombok holder for a note row in the cloud JSON, nesting the note's lock and its list of
 * attachments so that one object carries the whole note record.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The note row in the cloud JSON of a note (the notes table), with its attachments and lock.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class NoteContent {
    private String data1;

    private String id;

    private String guid;

    private String extendFields;

    private String bookIntroduction;

    private String categoryId;

    private String noteTitle;

    private int hasCover;

    private float pageRatio;

    private int pageOrientation;

    /**
     * createTime, deleteTime and modifiedTime are boxed and may be null; the int flags such as
     * isTop and deleteTag default to 0.
     */
    private Long createTime;

    private String userId;

    private int isFavorite;

    private int isTop;

    private int cloudSyncState;

    private int deleteTag;

    private Long deleteTime;

    private String background;

    private String unStructUuid;

    private Long modifiedTime;

    private int noteType;

    private String noteTemplate;

    private String noteIcon;

    private int pageColor;

    private String data2;

    private String data3;

    private String data4;

    private String data5;

    private NoteLock noteLock;

    /**
     * Holds a list of Attachment despite the singular name, and is null until set.
     */
    private List<Attachment> attachment;
}
