/*
 * Mutable Lombok holder for one element placed on a page in the cloud JSON: its place as x, y and
 * an integer z order, its size, angle and scale, its text, html or file, and an optional
 * transcript in transtext.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * An element placed on a page (picture, text box, audio ...) in the cloud JSON.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class PageElement {
    private String id;

    private String notePageId;

    private int elementType;

    private float positionX;

    private float positionY;

    private int positionZ;

    private float width;

    private float height;

    private float angle;

    private String contentText;

    private String html;

    private String filePath;

    private int playbackProgress;

    private int cloudSyncState;

    /**
     * The times are boxed and may be null.
     */
    private Long createTime;

    private Long modifiedTime;

    private int isDelete;

    private String unStructUuid;

    private float scale;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;

    private Transtext transtext;
}
