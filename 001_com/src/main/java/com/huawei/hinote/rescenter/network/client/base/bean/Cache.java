package com.huawei.hinote.rescenter.network.client.base.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * cache接口
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Cache {
}
