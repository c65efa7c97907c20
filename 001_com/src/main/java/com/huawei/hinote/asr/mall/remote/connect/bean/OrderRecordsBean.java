/*
 * Holds one purchase record as the store server returns it. Times, amount and state are all kept
 * as strings and exposed read-only, so any parsing or formatting is left to the caller.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * A purchase of the user: what was bought, when, for how much and till when.
 */
@NotObfuscationPointCut
public class OrderRecordsBean {
    private String skuId;
    private String skuName;
    private String orderTime;
    private String expireTime;
    /**
     * The amount is a string, to be read together with currency.
     */
    private String amount;
    private String currency;
    private String state;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getState() {
        return state;
    }
}
