/*
 * Holds no members; the private constructor blocks instantiation elsewhere.
 */
package com.huawei.hinote.rescenter.network.client.base.bean;

/**
 * cache类型
 */
public class CacheType {

    private CacheType() {
    }

}
