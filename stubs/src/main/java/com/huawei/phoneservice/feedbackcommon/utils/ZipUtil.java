/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.ZipUtil (feedback SDK the tree lacks):
 * removes packed logs (a file or a folder) once they are sent.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import java.io.File;

public final class ZipUtil {
    private ZipUtil() {
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteFile(child);
        }
        return file.delete();
    }
}
