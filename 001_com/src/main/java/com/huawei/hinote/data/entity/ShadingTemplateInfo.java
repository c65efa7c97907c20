/*
 * Shading template that adds a "filePath" JSON key to the ShadingInfo fields.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 底纹模板实体
 *
 */
@NotObfuscationPointCut
public class ShadingTemplateInfo extends ShadingInfo {

    /**
     * Only this constructor is declared; it sets id through TemplateInfo's setter and pdf through
     * ShadingInfo's.
     */
    public ShadingTemplateInfo(String id, String pdf) {
        super();
        this.setId(id);
        this.setPdf(pdf);
    }

    @JSONField(name = "filePath")
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    @JSONField(name = "filePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
