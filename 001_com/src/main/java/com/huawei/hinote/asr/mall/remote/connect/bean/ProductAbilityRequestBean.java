/*
 * Builds the JSON body of an ability query. It carries only a header, and the header's type is
 * fixed at construction.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * The JSON body asking the store server for this app's abilities (the services it sells).
 */
@NotObfuscationPointCut
public class ProductAbilityRequestBean {
    private final HagRequestBean.HeaderBean header = new HagRequestBean.HeaderBean();

    public ProductAbilityRequestBean() {
        // Set once here, so every instance serializes as the same query.
        header.setType("Charge.QueryProductAbilityRequest");
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
