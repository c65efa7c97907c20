/*
 * Mutable Lombok holder for the lock row of a note in the cloud JSON, tied to the note by noteId
 * and nested in NoteContent as noteLock.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * The lock of a note in the cloud JSON (the note lock table row).
 */
@NotObfuscationPointCut
@Getter
@Setter
public class NoteLock {
    private String id;

    private String noteId;

    private int lockedType;

    private int lockedStatus;

    private String originTitle;

    private String userId;

    private String accoutName;

    private int lockedVersion;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
