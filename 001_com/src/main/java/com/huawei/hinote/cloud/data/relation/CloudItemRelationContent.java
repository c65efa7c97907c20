/*
 * Mutable Lombok holder for an item relation row in the cloud JSON: relationDataType and
 * relationDataId name the related data, and relationMap groups PairedItemKeyInfo lists by key.
 */
package com.huawei.hinote.cloud.data.relation;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.entity.PairedItemKeyInfo;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The relation row in the cloud JSON of an item relation.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class CloudItemRelationContent {
    private String id;

    private String relationDataType;

    private String relationDataId;

    private Map<String, List<PairedItemKeyInfo>> relationMap;

    /**
     * The times here are primitive long, so a missing value reads as 0, not null.
     */
    private long modifiedTime;

    private int isDeleted;

    private long deletedTime;

    private long createTime;

    private int cloudSyncState;

    private String guid;

    private String unStructUuid;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
