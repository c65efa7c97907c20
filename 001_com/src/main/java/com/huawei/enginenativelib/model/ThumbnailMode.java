package com.huawei.enginenativelib.model;

/**
 * 缩略图模式
 */
public class ThumbnailMode {

    // 全部笔画
    public static final int ALL             = 0;

    // 只有笔画在TOP的
    public static final int TOP_ONLY        = 1;

    // 只有笔画在BOTTOM的
    public static final int BOTTOM_ONLY     = 2;

}
