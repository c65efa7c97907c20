/*
 * Strategy type parameterised by its result type; EMPTY is null, not an object.
 */
package com.huawei.hinote.cloud.strategy;

/**
 * 定义策略
 */
public interface UserConfigStrategy<T> {
    UserConfigStrategy EMPTY = null;
}
