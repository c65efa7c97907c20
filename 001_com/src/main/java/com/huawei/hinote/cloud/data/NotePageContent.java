/*
 * Mutable Lombok holder for one page row in the cloud JSON, nesting the page's elements and
 * attachments and linking to its note through notesId.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The page row in the cloud JSON of a note page, with its attachments and elements.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class NotePageContent {
    private String thumbnail;

    /**
     * Both lists are null until set, so readers must allow for a page with no elements or
     * attachments.
     */
    private List<PageElement> pageElement;

    private List<Attachment> attachment;

    private Long modifiedTime;

    private String notesId;

    private int pageType;

    private int pageNumber;

    private String background;

    private int cloudSyncState;

    private int isDelete;

    private String guid;

    private int lastPageTag;

    /**
     * The times are boxed and may be null, while the int fields default to 0.
     */
    private Long createTime;

    private String unStructUuid;

    private String id;

    private String chapterNumber;

    private float pageRatio;

    private int pageOrientation;

    private int pageColor;

    private String bkgAttachmentId;

    private int bkgAttachmentIndex;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
