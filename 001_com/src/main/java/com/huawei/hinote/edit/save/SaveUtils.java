package com.huawei.hinote.edit.save;

/**
 * 保存相关工具类
 *
 */
public final class SaveUtils {
}
