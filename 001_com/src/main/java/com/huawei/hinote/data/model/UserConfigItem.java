/*
 * Holds one entry of a user configuration's detail data: an id, a config key, its content and the
 * attachment file paths it uses. All fields are mutable through plain getters and setters.
 */
package com.huawei.hinote.data.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户配置明细项：用户配置（UserConfigEntity）的configDetailInfo中以配置键存放的一项
 *
 */
@NotObfuscationPointCut
public class UserConfigItem {
    /**
     * Kept separate from configKey; nothing in this class links the two.
     */
    private String id;

    /**
     * 配置键
     */
    private String configKey;

    /**
     * 配置内容
     */
    private String configInfo;

    /**
     * 配置用到的附件文件路径
     */
    private List<String> attachmentFilePathList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * Returns the live list, not a copy, so additions by the caller change this item. It starts
     * empty and is null only if the setter is given null.
     */
    public List<String> getAttachmentFilePathList() {
        return attachmentFilePathList;
    }

    public void setAttachmentFilePathList(List<String> attachmentFilePathList) {
        this.attachmentFilePathList = attachmentFilePathList;
    }
}
