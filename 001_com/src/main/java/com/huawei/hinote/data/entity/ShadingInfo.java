/*
 * Shading record read from and written to JSON with fastjson2. It adds an image id, a pdf value
 * and a title id to TemplateInfo, bound to the keys "img", "pdf" and "title". toString returns the
 * object serialized as JSON.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 底纹信息实体
 *
 */
@NotObfuscationPointCut
public class ShadingInfo extends TemplateInfo {
    @JSONField(name = "img")
    private String imageId;

    @JSONField(name = "pdf")
    private String pdf;

    @JSONField(name = "title")
    private String titleId;

    public String getImageId() {
        return imageId;
    }

    public String getPdf() {
        return pdf;
    }

    public String getTitleId() {
        return titleId;
    }

    /**
     * Each setter repeats its field's key, so deserializing fills the field from the same key that
     * serializing writes.
     */
    @JSONField(name = "img")
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @JSONField(name = "pdf")
    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    @JSONField(name = "title")
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
