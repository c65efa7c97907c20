package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间页面元素json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class PageElement {
    private int elementType;

    private String filePath;

    public int getElementType() {
        return elementType;
    }

    public String getFilePath() {
        return filePath;
    }
}
