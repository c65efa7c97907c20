/*
 * Contains no constants or fields; the private constructor stops code outside the class from
 * instantiating it.
 */
package com.huawei.hinote.cloud.constants;

/**
 * 云空间相关service常量。
 */
public class CloudServiceConstants {
    private CloudServiceConstants() {
    }
}
