/*
 * Holds the id shared by all template kinds; fastjson2 maps it to and from the JSON key id through
 * the field and setter annotations.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 模板信息（封面、底纹、背景图的公共部分）
 *
 */
@NotObfuscationPointCut
public class TemplateInfo {
    /**
     * 模板ID
     */
    @JSONField(name = "id")
    private String id;

    public String getId() {
        return id;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }
}
