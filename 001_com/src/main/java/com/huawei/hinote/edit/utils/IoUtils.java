/*
 * Forwards quiet closing of a Closeable to FileUtils.
 */
package com.huawei.hinote.edit.utils;

import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.Closeable;

/**
 * 流关闭工具
 */
public class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        FileUtils.closeQuietly(closeable);
    }
}
