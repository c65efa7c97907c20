/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.huawei.hinote.edit.constants;

/**
 * 分享上报的常量定义
 *
 */
public class ShareReportConstants {

    private ShareReportConstants() {
    }
}
