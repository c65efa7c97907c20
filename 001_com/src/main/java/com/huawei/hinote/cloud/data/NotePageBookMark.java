/*
 * Mutable Lombok holder for one named bookmark of a page in the cloud JSON, pointing to its note
 * and page by id, with five spare text fields data1 to data5.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * A page bookmark in the cloud JSON.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class NotePageBookMark {
    private String id;

    private String noteId;

    private String notePageId;

    private String bookMarkName;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
