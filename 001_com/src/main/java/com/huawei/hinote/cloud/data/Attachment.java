/*
 * Mutable holder, with getters and setters generated by Lombok, for one attachment row in the
 * cloud JSON, linked to its note and page by id and carrying its transcript in transText.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * An attachment of a note or page in the cloud JSON (the attachments table row).
 */
@NotObfuscationPointCut
@Getter
@Setter
public class Attachment {
    private Transtext transText;

    private String unStructUuid;

    private String id;

    private String notesId;

    private String notePageId;

    private int cloudSyncState;

    private int playbackProgress;

    private String contentText;

    private int attachType;

    private String filePath;

    private int isDelete;

    /**
     * The times are boxed, so a missing time stays null, while the int fields default to 0.
     */
    private Long createTime;

    private Long modifiedTime;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
