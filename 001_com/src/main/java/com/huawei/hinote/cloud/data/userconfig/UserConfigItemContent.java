/*
 * Mutable Lombok holder for one keyed item of a user config in the cloud JSON: its key, its info
 * as text and the paths of the files it refers to.
 */
package com.huawei.hinote.cloud.data.userconfig;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One item of a user config in the cloud JSON.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class UserConfigItemContent {
    private String id;

    private String configKey;

    private String configInfo;

    private List<String> attachmentFilePathList;
}
