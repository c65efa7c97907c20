/*
 * Mutable Lombok holder for one recording tag row in the cloud JSON, tied to an attachment and a
 * page by id and placed by x, y and an integer z order.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * The recording tag row in the cloud JSON of a recording tag.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class RecordingTagContent {
    private String id;

    private String attachmentId;

    private String notePageId;

    /**
     * tagProgress, like tagNum, is kept as text rather than a number.
     */
    private String tagProgress;

    private float positionX;

    private float positionY;

    private int positionZ;

    private String filePath;

    private int isDelete;

    private int cloudSyncState;

    private Long createTime;

    private Long modifiedTime;

    private String guid;

    private String unStructUuid;

    private String tagNum;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
