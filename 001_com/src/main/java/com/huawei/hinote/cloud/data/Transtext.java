/*
 * Mutable Lombok holder for a transcript row in the cloud JSON, linked to its attachment by
 * noteAttachmentId and nested in Attachment and PageElement, with its task id and type beside the
 * text.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * The transcript of a recording attachment in the cloud JSON.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class Transtext {
    private String noteAttachmentId;

    private int cloudSyncState;

    private String id;

    private String taskId;

    private int transTextType;

    private String contentText;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
