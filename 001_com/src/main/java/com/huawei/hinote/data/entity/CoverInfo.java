/*
 * Describes one cover entry parsed by fastjson2, adding image, background and title ids, a cloud
 * sync state, a resource path, a cover type and two timestamps to what TemplateInfo holds. Several
 * JSON keys differ from the field names: image, background, title and type map to imageId,
 * backgroundId, titleId and coverType. The annotations on each field and setter carry that
 * mapping. time and createTime are boxed Long, so they stay null when their keys are missing,
 * while cloudSyncState is an int that defaults to 0.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * Note Cover Information
 *
 */
@NotObfuscationPointCut
public class CoverInfo extends TemplateInfo {

    /**
     * ID of the cover image of the book
     */
    @JSONField(name = "image")
    private String imageId;

    /**
     * Book Cover Background ID
     */
    @JSONField(name = "background")
    private String backgroundId;

    /**
     * ID of the title of the book
     */
    @JSONField(name = "title")
    private String titleId;

    /**
     * Cloud sync status
     */
    @JSONField(name = "cloudSyncState")
    private int cloudSyncState;

    /**
     * Book Resource Path
     */
    @JSONField(name = "path")
    private String path;

    /**
     * Book Time
     */
    @JSONField(name = "time")
    private Long time;

    /**
     * Cover Type
     */
    @JSONField(name = "type")
    private String coverType;

    /**
     * Creation Time
     */
    @JSONField(name = "createTime")
    private Long createTime;

    public String getBackgroundId() {
        return backgroundId;
    }

    /**
     * Returns 0 when the "cloudSyncState" key was absent, since the field is a primitive int.
     */
    public int getCloudSyncState() {
        return cloudSyncState;
    }

    public String getCoverType() {
        return coverType;
    }

    /**
     * May return null; unboxing the result into a long without a check throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Same as createTime: null when the "time" key was absent.
     */
    public Long getTime() {
        return time;
    }

    public String getTitleId() {
        return titleId;
    }

    @JSONField(name = "background")
    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    @JSONField(name = "cloudSyncState")
    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    /**
     * The JSON key is "type", not "coverType", so input using the field name would not reach this
     * setter.
     */
    @JSONField(name = "type")
    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    @JSONField(name = "createTime")
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @JSONField(name = "image")
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @JSONField(name = "path")
    public void setPath(String path) {
        this.path = path;
    }

    @JSONField(name = "time")
    public void setTime(Long time) {
        this.time = time;
    }

    @JSONField(name = "title")
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    @Override
    public String toString() {
        // Serializes through fastjson2, including fields inherited from TemplateInfo that
        // fastjson2 can reach.
        return JSON.toJSONString(this);
    }
}
