/*
 * Holds no members; the private constructor stops instances being created.
 */
package com.huawei.hinote.rescenter.network.client.operation.base;

/**
 * 常量值
 *
 */
public class Const {

    private Const() {
    }
}
