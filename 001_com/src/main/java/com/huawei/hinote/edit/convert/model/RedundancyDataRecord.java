/*
 * Holds three string lists, page entity ids, attachment file paths and attachment ids, mapped to
 * and from JSON by fastjson2.
 */
package com.huawei.hinote.edit.convert.model;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class RedundancyDataRecord {
    @JSONField(name = "pageEntityIds")
    private List<String> pageEntityIds;

    @JSONField(name = "attachmentFilePaths")
    private List<String> attachmentFilePaths;

    @JSONField(name = "attachmentIds")
    private List<String> attachmentIds;

    /**
     * Stores the caller's list itself, and null is accepted.
     */
    public void setPageEntityIds(List<String> pageEntityIds) {this.pageEntityIds = pageEntityIds;}

    public void setAttachmentFilePaths(List<String> attachmentFilePaths) {
        this.attachmentFilePaths = attachmentFilePaths;
    }

    public void setAttachmentIds(List<String> attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public List<String> getAttachmentFilePaths() {
        return attachmentFilePaths;
    }

    public List<String> getAttachmentIds() {
        return attachmentIds;
    }

    public List<String> getPageEntityIds() {
        return pageEntityIds;
    }
}
