/*
 * Declares no constants yet; the private constructor prevents creating instances from outside the
 * class.
 */
package com.huawei.hinote.cloud.constants;

/**
 * 云空间相关receiver常量。
 */
public class CloudReceiverConstants {
    private CloudReceiverConstants() {
    }
}
