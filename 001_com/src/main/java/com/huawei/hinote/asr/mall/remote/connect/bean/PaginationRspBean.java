/*
 * Holds the continuation token of a paged list response. The value is kept as a string; "-1" means
 * there are no more pages.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * Where the next page of a list starts ("-1": no more pages).
 */
@NotObfuscationPointCut
public class PaginationRspBean {
    private String next;

    public String getNext() {
        return next;
    }
}
