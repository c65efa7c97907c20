package com.huawei.hinote.opencvlib;

/**
 * opencv资源类
 */
public final class R {
    private R() {
    }
}
