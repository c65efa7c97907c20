/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.huawei.hinote.dfx.common;

public class DirtyDataConstants {
    // 隐藏默认构造器
    private DirtyDataConstants() {}
}
