/*
 * Mutable Lombok holder for one recording item in the cloud JSON, tied to its note by noteId and
 * carrying its file, duration and transcript text.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * A handwriting tag of a recording in the cloud JSON.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class RecordItem {
    private int cloudSyncState;

    private String id;

    private String noteId;

    private Long createTime;

    /**
     * Kept as one String, not a list.
     */
    private String attachmentIds;

    private int duration;

    private String filePath;

    /**
     * A primitive long, so it reads 0 when unset, while the boxed times stay null.
     */
    private long index;

    private String transText;

    private int transStatus;

    private int tagOffset;

    private String guid;

    private int isDelete;

    private Long modifiedTime;

    private String name;

    private String unStructUuid;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
