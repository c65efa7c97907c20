/*
 * Constant holder with no members; the private constructor blocks instances.
 */
package com.huawei.hinote.common.penkit;

/**
 * 笔接入常量类
 *
 */
public class PenConnectConstants {
    private PenConnectConstants() {
    }
}
