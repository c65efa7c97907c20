/*
 * Declares no constants or fields; the private constructor blocks creating instances from outside
 * the class.
 */
package com.huawei.hinote.cloud.constants;

/**
 * 云空间相关文件常量。
 */
public class CloudFileConstants {
    private CloudFileConstants() {
    }
}
