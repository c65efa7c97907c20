/*
 * Has no members, and its private constructor blocks instantiation.
 */
package com.huawei.hinote.common.constants;

/**
 * 跨端同步常量
 */
public class HwSyncConstants {
    private HwSyncConstants() {
    }
}
