/*
 * Holds privacy constants; its private constructor prevents creating instances.
 */
package com.huawei.hinote.edit.asr.privacy;

/**
 * 隐私相关常量类
 *
 */
public class PrivacyConstants {

    private PrivacyConstants() {
    }
}
