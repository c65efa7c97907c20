/*
 * Holds no members; the private constructor blocks creating instances.
 */
package com.huawei.hinote.edit.constants;

/**
 * 批量分享用的常量类
 *
 */
public class BatchShareNums {
    private BatchShareNums() {}
}
