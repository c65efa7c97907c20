/*
 * Holds one right of a sku, by its id as a string, as read from the store server.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * A right a sku grants, by its id.
 */
@NotObfuscationPointCut
public class SkuRightDefineBean {
    private String rightId;

    public String getRightId() {
        return rightId;
    }
}
