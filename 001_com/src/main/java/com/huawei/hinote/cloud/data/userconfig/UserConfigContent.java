/*
 * Mutable Lombok holder for a user config row in the cloud JSON, with its items kept by string key
 * in configDetailMap.
 */
package com.huawei.hinote.cloud.data.userconfig;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The user config row in the cloud JSON, with its items by key.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class UserConfigContent {
    private String id;

    private int configType;

    private Map<String, UserConfigItemContent> configDetailMap;

    private String dataVersion;

    /**
     * createTime and modifiedTime are boxed and may be null, while deletedTime is a primitive long
     * that defaults to 0.
     */
    private Long createTime;

    private Long modifiedTime;

    private int isDelete;

    private long deletedTime;

    private int cloudSyncState;

    private String guid;

    private String unStructUuid;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;
}
