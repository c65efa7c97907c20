/*
 * Pairs an element type code with a count. Both are ints that start at 0, and the setters store
 * any value, negatives included, without checks.
 */
package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 页面元素计数
 *
 **/
@NotObfuscationPointCut
public class PageElementCount {

    private int elementType;

    private int elementCount;

    public int getElementCount() {
        return elementCount;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }
}
