/*
 * Immutable pair of a record id and its modified time, both set once by the constructor and read
 * through Lombok getters; the time is boxed and may be null.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;

/**
 * The id and modified time of a record, as kept in a note's list of page times.
 */
@NotObfuscationPointCut
@Getter
public class ModifiedTimeInfo {
    private final String id;

    private final Long modifiedTime;

    public ModifiedTimeInfo(String id, Long modifiedTime) {
        this.id = id;
        this.modifiedTime = modifiedTime;
    }
}
