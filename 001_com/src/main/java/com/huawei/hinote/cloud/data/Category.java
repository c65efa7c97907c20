package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 分类实体。
 */
@NotObfuscationPointCut
public class Category {
    private CategoryContent content;

    /**
     * No-argument constructor lets the JSON mapper create the entity before filling content.
     */
    public Category() {
    }

    public CategoryContent getContent() {
        return content;
    }

    public void setContent(CategoryContent content) {
        this.content = content;
    }
}
