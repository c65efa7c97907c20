/*
 * Holds no fields or constants, and its private constructor keeps other classes from instantiating
 * it.
 */
package com.huawei.hinote.cloud.constants;

/**
 * hinote 私有的一些数字常量
 */
public class CloudNumConstants {
    private CloudNumConstants() {
    }
}
