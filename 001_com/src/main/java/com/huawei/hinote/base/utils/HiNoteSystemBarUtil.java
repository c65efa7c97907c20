package com.huawei.hinote.base.utils;

/**
 * 文件名: HiNoteSystemBarUtil
 * 描述: SystemBar适配类
 */

public class HiNoteSystemBarUtil {
    private HiNoteSystemBarUtil() {
    }
}
